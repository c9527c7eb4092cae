/*
 * Receives SKU detail query results and, on success, stores each SkuDetails in the local database
 * by launching one SkuDetailsCoroutine per entry on the IO dispatcher; failures are only logged.
 */
package app.billing;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsResponseListener;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import app.util.arrays.i_2;
import java.util.List;

public final class SkuDetailsListener implements SkuDetailsResponseListener {
    public final BillingRepository repository;

    public SkuDetailsListener(BillingRepository billingRepository) {
        this.repository = billingRepository;
    }

    @Override // h.a.a.a.i_2
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        i_2.e(billingResult, "billingResult");
        // Any non-zero code logs the debug message with the file and line of stack frame 3 and
        // returns; unlike the other handlers, this log is not gated on DebugLog.enabled.
        if (billingResult.getResponseCode() != 0) {
            String debugMessage = billingResult.getDebugMessage();
            i_2.d(debugMessage, "billingResult.debugMessage");
            i_2.e(debugMessage, "message");
            Thread currentThread = Thread.currentThread();
            i_2.d(currentThread, "Thread.currentThread()");
            StackTraceElement stackTraceElement = currentThread.getStackTrace()[3];
            i_2.d(stackTraceElement, "stackTraceElement");
            Object[] formatArgs = {stackTraceElement.getFileName(), Integer.valueOf(stackTraceElement.getLineNumber())};
            h.a.b.a.a.p(formatArgs, 2, "(%s:%d)", "java.lang.String.format(format, *args)", debugMessage);
            return;
        }
        // A null list is swapped for an empty one, so both null and empty answers launch nothing.
        if (!(list != null ? list : kotlin.collections.CollectionsKt.<SkuDetails>emptyList()).isEmpty() && list != null) {
            for (SkuDetails skuDetails : list) {
                // Each entry gets its own Job and scope, e.g. three details give three independent
                // coroutines, so a failure in one cancels only its own Job; nothing here keeps the
                // scopes, so they cannot be cancelled from this class.
                CompletableJob QPart1 = kotlinx.coroutines.JobKt.Job(null);
                CoroutineDispatcher IOPart2 = Dispatchers.getIO();
                CoroutineScope scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(QPart1.plus(IOPart2));
                kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SkuDetailsCoroutine(skuDetails, null, this));
            }
        }
    }
}
