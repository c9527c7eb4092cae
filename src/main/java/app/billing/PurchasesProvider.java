/*
 * Supplies the LiveData list of AugmentedSkuDetails from the local database's upgradeDao, creating
 * the database on the repository first when none is set.
 */
package app.billing;

import androidx.lifecycle.LiveData;
import app.billing.db.AugmentedSkuDetails;
import kotlin.jvm.internal.Lambda;
import java.util.List;
import net.teltanex.seamless.iap.localdb.LocalBillingDb;

public final class PurchasesProvider extends Lambda<LiveData<List<AugmentedSkuDetails>>> implements kotlin.jvm.functions.Function0<LiveData<List<AugmentedSkuDetails>>> {
    public final BillingRepository repository;

    public PurchasesProvider(BillingRepository billingRepository) {
        super(0);
        this.repository = billingRepository;
    }

    @Override // i.p.a.a
    public LiveData<List<AugmentedSkuDetails>> invoke() {
        BillingRepository billingRepository = this.repository;
        // Checks the field directly, so the database is fetched from LocalBillingDb only when the
        // repository has none; otherwise the stored one is reused.
        if (billingRepository.localCacheBillingClient == null) {
            billingRepository.localCacheBillingClient = LocalBillingDb.Companion.getInstance(billingRepository.application);
        }
        return BillingRepository.getLocalCacheBillingClient(this.repository).upgradeDao().getSkuDetails();
    }
}
