package app.billing;

import app.billing.db.PurchaseRecord;
import e.a.a0;
import i.k;
import app.util.arrays.i_2;

@i.m.j.a.e_2(c = "net.teltanex.seamless.iap.BillingRepository$insert$2", f = "BillingRepository.kt", l = {}, m = "invokeSuspend")
public final class InsertPurchaseCoroutine extends i.m.j.a.h_2 implements i.p.a.p<a0, i.m.d<? super k>, Object> {
    public final PurchaseRecord $purchase;
    public final BillingRepository this$0;

    public InsertPurchaseCoroutine(BillingRepository billingRepository, PurchaseRecord purchaseRecord, i.m.d continuation) {
        super(2, continuation);
        this.this$0 = billingRepository;
        this.$purchase = purchaseRecord;
    }

    @Override
    public final i.m.d<k> a(Object value, i.m.d<?> completion) {
        i_2.e(completion, "completion");
        // Each start gets a fresh instance bound to the same repository and the same record
        // reference.
        return (i.m.d<k>) (i.m.d) new InsertPurchaseCoroutine(this.this$0, this.$purchase, completion);
    }

    @Override // i.p.a.p
    public final Object e(a0 coroutineScope, i.m.d<? super k> continuation) {
        i.m.d<? super k> completion = continuation;
        i_2.e(completion, "completion");
        BillingRepository billingRepository = this.this$0;
        PurchaseRecord purchaseRecord = this.$purchase;
        completion.getContext();
        k unit = k.a;
        h.c.b.b.a.o0(unit);
        // Requires the repository's local cache client to be set before this runs.
        BillingRepository.getLocalCacheBillingClient(billingRepository).purchaseDao().insert(purchaseRecord);
        return unit;
    }

    @Override
    public final Object g(Object result) {
        h.c.b.b.a.o0(result);
        BillingRepository.getLocalCacheBillingClient(this.this$0).purchaseDao().insert(this.$purchase);
        return k.a;
    }
}
