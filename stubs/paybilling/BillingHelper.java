// A stand-in for the pay billing library's BillingHelper, not the real library: there is no
// store to pay at, so setup succeeds and every purchase answers unpaid. Only a test's own call
// to setPurchaseResponse may set another answer.
package paybilling;

import android.app.Activity;
import android.content.Context;

public class BillingHelper {

    public static final int RESPONSE_UNPAID = 6;

    private static int purchaseResponse = RESPONSE_UNPAID;

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    private boolean disposed;

    public BillingHelper(Context context, String payload) {
    }

    /** For tests only: the response the next purchases answer with. */
    public static void setPurchaseResponse(int responseCode) {
        purchaseResponse = responseCode;
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(BillingResult.RESPONSE_OK, "Setup successful"));
    }

    public void launchPurchaseFlow(Activity activity, String productId, int requestCode,
                                   OnPurchaseFinishedListener listener, String payload) throws BillingException {
        if (disposed) throw new BillingException("Billing helper was disposed");
        if (purchaseResponse == BillingResult.RESPONSE_OK) {
            listener.onPurchaseFinished(new BillingResult(purchaseResponse, "Purchase successful"), new Purchase(productId));
        } else {
            listener.onPurchaseFinished(new BillingResult(purchaseResponse, "Unpaid"), null);
        }
    }

    public void dispose() throws BillingException {
        disposed = true;
    }
}
