// A stand-in for the pay billing library's Purchase, not the real library.
package paybilling;

public class Purchase {
    private final String productId;

    public Purchase(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
