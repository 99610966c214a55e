package purchase;

import payment.ProductState;

/**
 * Told by the purchase store when a product changes: type 1 after new product details, type 2
 * after a change of its purchase state.
 */
public interface ProductListener {
    void onProductUpdate(int type, ProductState state);
}
