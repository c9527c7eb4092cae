package app.billing;

import app.billing.db.PurchaseStore;
import com.android.billingclient.api.SkuDetails;
import e.a.a0;
import i.k;
import app.util.arrays.i_2;

/**
 * Writes one SkuDetails entry into the upgrade table through insertOrUpdate.
 */
@i.m.j.a.e_2(c = "net.teltanex.seamless.iap.BillingRepository$querySkuDetailsAsync$1$1$1", f = "BillingRepository.kt", l = {}, m = "invokeSuspend")
public final class SkuDetailsCoroutine extends i.m.j.a.h_2 implements i.p.a.p<a0, i.m.d<? super k>, Object> {
    public final SkuDetails $it;
    public final SkuDetailsListener this$0;

    public SkuDetailsCoroutine(SkuDetails skuDetails, i.m.d continuation, SkuDetailsListener skuDetailsListener) {
        super(2, continuation);
        this.$it = skuDetails;
        this.this$0 = skuDetailsListener;
    }

    @Override
    public final i.m.d<k> a(Object value, i.m.d<?> completion) {
        i_2.e(completion, "completion");
        // A copy carries the same SkuDetails and listener; only the continuation differs.
        return (i.m.d<k>) (i.m.d) new SkuDetailsCoroutine(this.$it, completion, this.this$0);
    }

    @Override // i.p.a.p
    public final Object e(a0 coroutineScope, i.m.d<? super k> continuation) {
        i.m.d<? super k> completion = continuation;
        i_2.e(completion, "completion");
        SkuDetails skuDetails = this.$it;
        SkuDetailsListener skuDetailsListener = this.this$0;
        completion.getContext();
        k unit = k.a;
        h.c.b.b.a.o0(unit);
        // The database is reached through the listener's repository, whose local cache client must
        // already be set.
        PurchaseStore UpgradePart1 = BillingRepository.getLocalCacheBillingClient(skuDetailsListener.repository).upgradeDao();
        i_2.d(skuDetails, "it");
        UpgradePart1.insertOrUpdate(skuDetails);
        return unit;
    }

    @Override
    public final Object g(Object result) {
        h.c.b.b.a.o0(result);
        PurchaseStore UpgradePart1 = BillingRepository.getLocalCacheBillingClient(this.this$0.repository).upgradeDao();
        SkuDetails skuDetails = this.$it;
        i_2.d(skuDetails, "it");
        UpgradePart1.insertOrUpdate(skuDetails);
        return k.a;
    }
}
