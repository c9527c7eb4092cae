/*
 * Supplies the purchase list LiveData from the local database, creating that database on the
 * repository first if none is set yet.
 */
package app.billing;

import androidx.lifecycle.LiveData;
import app.billing.db.PurchaseList;
import kotlin.jvm.internal.Lambda;
import net.teltanex.seamless.iap.localdb.LocalBillingDb;

public final class InventoryProvider extends Lambda<LiveData<PurchaseList>> implements kotlin.jvm.functions.Function0<LiveData<PurchaseList>> {
    public final BillingRepository repository;

    public InventoryProvider(BillingRepository billingRepository) {
        super(0);
        this.repository = billingRepository;
    }

    @Override // i.p.a.a
    public LiveData<PurchaseList> invoke() {
        BillingRepository billingRepository = this.repository;
        // The null check lets this run before anything else has assigned the database; once set,
        // the existing instance is reused.
        if (billingRepository.localCacheBillingClient == null) {
            billingRepository.localCacheBillingClient = LocalBillingDb.Companion.getInstance(billingRepository.application);
        }
        return BillingRepository.getLocalCacheBillingClient(this.repository).purchaseDao().getPurchaseList();
    }
}
