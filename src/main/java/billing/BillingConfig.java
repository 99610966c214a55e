/*
 * A builder whose setters return this, so calls chain. addProduct appends in call order, and
 * getProducts returns the list itself, so changes made through it reach every later reader.
 */
package billing;

import java.util.ArrayList;
import java.util.List;

/**
 * What the billing registry is set up with: the products on sale and the public key that
 * purchase signatures are checked against.
 */
public class BillingConfig {
    private final List<ProductEntry> products = new ArrayList<>();
    private String publicKey;

    public static BillingConfig create() {
        return new BillingConfig();
    }

    public BillingConfig setPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public BillingConfig addProduct(ProductEntry product) {
        products.add(product);
        return this;
    }

    public List<ProductEntry> getProducts() {
        return products;
    }
}
