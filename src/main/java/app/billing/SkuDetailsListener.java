package app.billing;

import com.android.billingclient.api.SkuDetails;
import e.a.a0;
import e.a.d1;
import e.a.i0;
import e.a.q;
import e.a.y;
import h.a.a.a.g_2;
import app.util.arrays.i_2;
import java.util.List;

public final class SkuDetailsListener implements h.a.a.a.i_2 {
    public final BillingRepository repository;

    public SkuDetailsListener(BillingRepository billingRepository) {
        this.repository = billingRepository;
    }

    @Override // h.a.a.a.i_2
    public final void a(g_2 billingResult, List<SkuDetails> list) {
        i_2.e(billingResult, "billingResult");
        // Any non-zero code skips the loop, so no SKU details are written for this response.
        if (billingResult.a != 0) {
            String debugMessage = billingResult.b;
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
        // A null list counts as empty, so a successful response without details writes nothing.
        if (!(list != null ? list : i.l.i_2.e).isEmpty() && list != null) {
            for (SkuDetails skuDetails : list) {
                // Each SKU gets its own newly built scope and its own launched write, rather than
                // one scope shared by the whole list.
                q QPart1 = h.c.b.b.a.b(null, 1, null);
                y IOPart2 = i0.b_3;
                a0 scope = h.c.b.b.a.a(i.m.f_2.a.a_2.d((d1) QPart1, IOPart2));
                h.c.b.b.a.Q(scope, null, null, new SkuDetailsCoroutine(skuDetails, null, this), 3, null);
            }
        }
    }
}
