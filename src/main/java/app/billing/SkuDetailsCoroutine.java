/*
 * Coroutine body that writes one SkuDetails into the local database through
 * upgradeDao().insertOrUpdate, with one launch per detail from SkuDetailsListener. It holds the
 * listener only to reach that listener's repository.
 */
package app.billing;

import app.common.core.billing.dao.PurchaseStore;
import com.android.billingclient.api.SkuDetails;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import app.util.arrays.i_2;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "net.teltanex.seamless.iap.BillingRepository$querySkuDetailsAsync$1$1$1", f = "BillingRepository.kt", l = {}, m = "invokeSuspend")
public final class SkuDetailsCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<CoroutineScope, kotlin.coroutines.Continuation<? super Unit>, Object> {
    public final SkuDetails $it;
    public final SkuDetailsListener this$0;

    // Parameter order is details, continuation, listener, and create keeps that order when
    // copying.
    public SkuDetailsCoroutine(SkuDetails skuDetails, kotlin.coroutines.Continuation continuation, SkuDetailsListener skuDetailsListener) {
        super(2, continuation);
        this.$it = skuDetails;
        this.this$0 = skuDetailsListener;
    }

    @Override
    public final kotlin.coroutines.Continuation<Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
        i_2.e(completion, "completion");
        return (kotlin.coroutines.Continuation<Unit>) (kotlin.coroutines.Continuation) new SkuDetailsCoroutine(this.$it, completion, this.this$0);
    }

    // Performs the write at once without suspending; throwOnFailure is given Unit, which is never
    // a failure, so the write always runs.
    @Override // i.p.a.p
    public final Object invoke(CoroutineScope coroutineScope, kotlin.coroutines.Continuation<? super Unit> continuation) {
        kotlin.coroutines.Continuation<? super Unit> completion = continuation;
        i_2.e(completion, "completion");
        SkuDetails skuDetails = this.$it;
        SkuDetailsListener skuDetailsListener = this.this$0;
        completion.getContext();
        Unit unit = Unit.INSTANCE;
        kotlin.ResultKt.throwOnFailure(unit);
        // The DAO is looked up on each run rather than held, so it follows whatever database the
        // repository holds at that moment.
        PurchaseStore UpgradePart1 = BillingRepository.getLocalCacheBillingClient(skuDetailsListener.repository).upgradeDao();
        i_2.d(skuDetails, "it");
        UpgradePart1.insertOrUpdate(skuDetails);
        return unit;
    }

    // A failed result is rethrown before the DAO is touched, so no write happens for that run; on
    // success it completes with Unit.
    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        PurchaseStore UpgradePart1 = BillingRepository.getLocalCacheBillingClient(this.this$0.repository).upgradeDao();
        SkuDetails skuDetails = this.$it;
        i_2.d(skuDetails, "it");
        UpgradePart1.insertOrUpdate(skuDetails);
        return Unit.INSTANCE;
    }
}
