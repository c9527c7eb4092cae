/*
 * Coroutine body that inserts one PurchaseList into the local cache's purchase DAO on the shared
 * BillingRepository.
 */
package app.billing;

import app.billing.db.PurchaseList;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import app.util.arrays.i_2;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "net.teltanex.seamless.iap.BillingRepository$insert$2", f = "BillingRepository.kt", l = {}, m = "invokeSuspend")
public final class InsertPurchaseCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<CoroutineScope, kotlin.coroutines.Continuation<? super Unit>, Object> {
    public final PurchaseList $purchase;
    public final BillingRepository this$0;

    // The repository and record are fixed at construction; the continuation goes to the superclass
    // with arity 2.
    public InsertPurchaseCoroutine(BillingRepository billingRepository, PurchaseList purchaseRecord, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.this$0 = billingRepository;
        this.$purchase = purchaseRecord;
    }

    // Builds a fresh instance carrying the same repository and record for the given completion;
    // the value argument is ignored.
    @Override
    public final kotlin.coroutines.Continuation<Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
        i_2.e(completion, "completion");
        return (kotlin.coroutines.Continuation<Unit>) (kotlin.coroutines.Continuation) new InsertPurchaseCoroutine(this.this$0, this.$purchase, completion);
    }

    // Runs the insert directly rather than through create and invokeSuspend; throwOnFailure on
    // Unit never throws, so the insert always runs, and the context read has no effect on the
    // result.
    @Override // i.p.a.p
    public final Object invoke(CoroutineScope coroutineScope, kotlin.coroutines.Continuation<? super Unit> continuation) {
        kotlin.coroutines.Continuation<? super Unit> completion = continuation;
        i_2.e(completion, "completion");
        BillingRepository billingRepository = this.this$0;
        PurchaseList purchaseRecord = this.$purchase;
        completion.getContext();
        Unit unit = Unit.INSTANCE;
        kotlin.ResultKt.throwOnFailure(unit);
        BillingRepository.getLocalCacheBillingClient(billingRepository).purchaseDao().insert(purchaseRecord);
        return unit;
    }

    // Rethrows if the result holds a failure, so a failed resume skips the insert; otherwise it
    // inserts and completes with Unit without suspending.
    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        BillingRepository.getLocalCacheBillingClient(this.this$0).purchaseDao().insert(this.$purchase);
        return Unit.INSTANCE;
    }
}
