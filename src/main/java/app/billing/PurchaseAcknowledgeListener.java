/*
 * Handles the answer to a purchase acknowledgement request: codes 0 and 7 pass the purchase on to
 * BillingRepository.launchAcknowledgement, and any other code is only logged.
 */
package app.billing;

import app.debug.DebugLog;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import app.util.arrays.i_2;

public final class PurchaseAcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public final Purchase purchase;
    public final BillingRepository repository;

    /**
     * Keeps the purchase that was sent so the callback, which receives only a BillingResult, can
     * tell which purchase it answers.
     */
    public PurchaseAcknowledgeListener(Purchase purchase, BillingRepository billingRepository) {
        this.purchase = purchase;
        this.repository = billingRepository;
    }

    @Override // h.a.a.a.b
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        i_2.e(billingResult, "billingResult");
        int responseCode = billingResult.getResponseCode();
        // 0 = OK, 7 = item already owned
        if (responseCode == 0 || responseCode == 7) {
            BillingRepository.launchAcknowledgement(this.repository, this.purchase);
            return;
        }
        // Any other code, e.g. 6, falls through here: the message is built whether or not logging
        // is on, and the purchase is dropped with no retry.
        String message = "acknowledgeNonConsumablePurchasesAsync response is " + billingResult.getDebugMessage();
        i_2.e(message, "message");
        if (DebugLog.enabled) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            i_2.d(stackTraceElement, "stackTraceElement");
            Object[] formatArgs = {stackTraceElement.getFileName(), Integer.valueOf(stackTraceElement.getLineNumber())};
            h.a.b.a.a.o(formatArgs, 2, "(%s:%d)", "java.lang.String.format(format, *args)", message);
        }
    }
}
