// A stand-in for the pay billing library's BillingHelper, not the real library: there is no
// store to pay at, so setup succeeds and every purchase answers unpaid.
package paybilling;

import android.app.Activity;
import android.content.Context;

/**
 * Setup reports success at once; each purchase answers unpaid with a null purchase, or throws once
 * disposed; constructor arguments and logging are ignored.
 */
public class BillingHelper {

    public static final int RESPONSE_UNPAID = 6;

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

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(BillingResult.RESPONSE_OK, "Setup successful"));
    }

    public void launchPurchaseFlow(Activity activity, String productId, int requestCode,
                                   OnPurchaseFinishedListener listener, String payload) throws BillingException {
        if (disposed) throw new BillingException("Billing helper was disposed");
        listener.onPurchaseFinished(new BillingResult(RESPONSE_UNPAID, "Unpaid"), null);
    }

    public void dispose() throws BillingException {
        disposed = true;
    }
}
