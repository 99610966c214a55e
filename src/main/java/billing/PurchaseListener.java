/*
 * A single callback, in which the registry passes itself along with the product's new state.
 */
package billing;

import payment.ProductState;

/**
 * Told by the billing registry about every change of a product's purchase state.
 */
public interface PurchaseListener {
    void onPurchaseChanged(BillingRegistry registry, ProductState product);
}
