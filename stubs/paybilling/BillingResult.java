// A stand-in for the pay billing library's BillingResult, not the real library.
package paybilling;

/**
 * Only code RESPONSE_OK counts as success; any other code, including unpaid, is failure.
 */
public class BillingResult {
    public static final int RESPONSE_OK = 0;

    private final int responseCode;
    private final String message;

    public BillingResult(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public boolean isSuccess() {
        return responseCode == RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return message + " (response: " + responseCode + ")";
    }
}
