/*
 * A singleton that init wires up once. It builds a PurchaseStore filled with the configured
 * products, which reports through an EventDispatcher the registry registers itself on, then a
 * BillingManager2 over that store, then a BillingConnector that calls back here. Connector events
 * trigger product and purchase queries in the manager. Purchase results lead either to
 * handlePurchases or to a new query, and product updates go out to the PurchaseListener list.
 * Apart from getInstance, isInitialized, the getters and isReady, every method needs init to have
 * run, because store and manager are null until then.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.billing.BillingConnector;
import app.billing.BillingManager2;
import app.billing.PurchaseStore;
import payment.ProductState;
import prefs.PrefsStore;
import purchase.ProductListener;
import util.EventDispatcher;

/**
 * The app's one billing registry: holds the configured products and their purchase states, owns
 * the connection to the Play billing service and tells its listeners about every purchase change.
 * <p>
 * The Play billing service is not part of this build. BillingClient 9.1.0 cannot even be built
 * here without its Play services and datatransport dependencies (its constructor throws
 * NoClassDefFoundError), so init does not connect: the connector never becomes ready, no product
 * details or purchases are queried, no purchase flow starts and no purchase is ever reported. The
 * states are only those stored on the device before.
 */
public class BillingRegistry implements BillingConnector.ConnectorListener, PurchaseStore.RefreshCallback, ProductListener {
    private static final BillingRegistry instance = new BillingRegistry();

    /**
     * A copy-on-write list, so listeners can be added or removed while a change is being delivered
     * without breaking the loop.
     */
    private final List<PurchaseListener> listeners = new CopyOnWriteArrayList<>();
    private final EventDispatcher dispatcher = new EventDispatcher();
    private BillingConfig config;
    private PurchaseStore store;
    private BillingManager2 manager;
    private BillingConnector connector;
    private PrefsStore preferences;

    private BillingRegistry() {
    }

    public static BillingRegistry getInstance() {
        return instance;
    }

    /**
     * config is the first field init sets, so this turns true as soon as init has started.
     */
    public boolean isInitialized() {
        return config != null;
    }

    /**
     * Sets up the store with the configured products and their stored states; the connector is
     * made but not connected (see the class comment).
     */
    public void init(BillingConfig config) {
        this.config = config;
        preferences = new PrefsStore("billing_preference");
        dispatcher.register(this);
        store = new PurchaseStore(dispatcher, this);
        store.addProducts(config.getProducts());
        manager = new BillingManager2(store);
        connector = new BillingConnector(this);
    }

    public BillingConfig getConfig() {
        return config;
    }

    public BillingConnector getConnector() {
        return connector;
    }

    public List<PurchaseListener> getListeners() {
        return listeners;
    }

    /**
     * Whether any configured product is purchased.
     */
    public boolean hasActivePurchase() {
        return store.hasAnyPurchase();
    }

    public boolean isPurchased(String productId) {
        return store.getProductState(productId).isPurchased();
    }

    /**
     * Stores the purchased flag of every configured product once a purchase list is processed, so
     * the next start begins from these states.
     */
    public void persist() {
        for (ProductEntry entry : store.getProducts()) {
            // Each product is stored under its id plus "_purchased"; for example, id "pro" becomes
            // "pro_purchased".
            preferences.putBoolean(entry.getId() + "_purchased", store.getProductState(entry.getId()).isPurchased());
        }
    }

    /** True when the billing service is connected, so a purchase flow can start. */
    public boolean isReady() {
        // The null check lets callers ask before init without failing.
        return connector != null && connector.isReady();
    }

    /** Starts the purchase flow of productId (nothing starts while the service is not ready). */
    public void launchPurchase(Activity activity, String productId) {
        manager.launchPurchase(activity, null, productId, 0);
    }

    /**
     * Ends a purchase flow that gave no result: the purchases are queried again, so the product
     * marked pending before the launch gets its real state back.
     */
    public void endPurchase() {
        manager.queryPurchases(true, null);
    }

    @Override
    public void onConnected() {
        manager.queryProducts();
        manager.queryPurchases(false, null);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List purchaseList) {
        // Response code 0 is the billing library's OK code. Any other result, or a missing list,
        // is treated as a flow that gave no result, and the purchases are queried again.
        if (result.getResponseCode() == 0 && purchaseList != null) {
            manager.handlePurchases(purchaseList);
        } else {
            endPurchase();
        }
    }

    /**
     * Product details older than the store allows are queried again, over a ready connection only.
     */
    @Override
    public void onRefresh() {
        // Unlike isReady, this does not check for null, so it needs init to have made the
        // connector.
        if (connector.isReady()) {
            manager.queryProducts();
        }
    }

    @Override
    public void onProductUpdate(int type, ProductState state) {
        // Only updates of type 2 reach the listeners; updates of any other type stop here.
        if (type == 2) {
            for (PurchaseListener listener : listeners) {
                listener.onPurchaseChanged(this, state);
            }
        }
    }
}
