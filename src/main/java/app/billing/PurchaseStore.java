/*
 * Keeps the billing view of each product: the registered ProductEntry list, a ProductState per
 * product id and a purchased flag per id persisted in the billing preferences. BillingManager
 * writes purchase states through setPurchaseState and applyPurchaseState, and product-detail
 * queries feed updateProductDetails. Every change is dispatched to ProductListener targets, with 1
 * for new details and 2 for a state change. Reading a state also requests a detail refresh through
 * RefreshCallback once the details are more than four hours old.
 */
package app.billing;

import android.os.SystemClock;
import android.util.Log;

import prefs.PrefsStore;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.lb.library.CollectionUtils;

import billing.ProductEntry;

import payment.ProductState;

import purchase.ProductListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import executor.BackgroundExecutor;
import util.DebugConfig;
import util.EventDispatcher;

public class PurchaseStore {
    /**
     * Keyed by product id. It may also hold states for ids that were never registered, created on
     * demand by getProductState.
     */
    private final Map productStates;
    private final EventDispatcher listener;
    private final RefreshCallback refreshCallback;
    private final List products;
    private final PrefsStore preferences;
    private long lastRefreshTime;

    public interface RefreshCallback {
        void onRefresh();
    }

    public PurchaseStore(EventDispatcher listener, RefreshCallback refreshCallback) {
        this.productStates = new HashMap();
        this.listener = listener;
        this.refreshCallback = refreshCallback;
        this.products = new ArrayList();
        this.preferences = new PrefsStore("billing_preference");
        // Starting the clock at construction means the first stale refresh is requested four hours
        // later, not on the first read.
        this.lastRefreshTime = SystemClock.elapsedRealtime();
    }

    // Requests a refresh when the product details are older than four hours.
    private void refreshIfStale() {
        // 14,400,000 ms is 4 h. Each read while stale posts another refresh, because the clock
        // resets only when updateProductDetails runs.
        if (SystemClock.elapsedRealtime() - this.lastRefreshTime > 14400000) {
            BackgroundExecutor.getInstance().post(() -> refreshCallback.onRefresh());
        }
    }

    private ProductState.Builder buildOneTimeDetails(List offers) {
        ProductState.Builder builder = new ProductState.Builder();
        // Keeps the cheapest offer, and the first one on ties. For example, 990000 and 1490000
        // micros yield 990000 with that offer's price text, currency and token. An empty list
        // leaves the builder unset.
        long bestPrice = Long.MAX_VALUE;
        for (ProductDetails.OneTimePurchaseOfferDetails offer : (List<ProductDetails.OneTimePurchaseOfferDetails>) offers) {
            long price = offer.getPriceAmountMicros();
            if (price < bestPrice) {
                bestPrice = price;
                builder.setPriceMicros(price);
                builder.setFormattedPrice(offer.getFormattedPrice());
                builder.setCurrencyCode(offer.getPriceCurrencyCode());
                builder.setOfferToken(offer.getOfferToken());
            }
        }
        return builder;
    }

    private ProductState.Builder buildSubscriptionDetails(List offers) {
        ProductState.Builder builder = new ProductState.Builder();
        long bestPrice = Long.MAX_VALUE;
        for (ProductDetails.SubscriptionOfferDetails offer : (List<ProductDetails.SubscriptionOfferDetails>) offers) {
            List phases = offer.getPricingPhases().getPricingPhaseList();
            for (ProductDetails.PricingPhase phase : (List<ProductDetails.PricingPhase>) phases) {
                // Free phases from every offer of the plan are recorded, while only the cheapest
                // paid phase sets price and period. For offers with phases [0, 4990000] and
                // [2990000, 4990000], one free phase is added and 2990000 is chosen with the
                // second offer's token.
                if (phase.getPriceAmountMicros() == 0L) {
                    builder.addFreePhase(phase.getBillingPeriod());
                } else if (phase.getPriceAmountMicros() < bestPrice) {
                    bestPrice = phase.getPriceAmountMicros();
                    builder.setPriceMicros(bestPrice);
                    builder.setFormattedPrice(phase.getFormattedPrice());
                    builder.setCurrencyCode(phase.getPriceCurrencyCode());
                    builder.setBillingPeriod(phase.getBillingPeriod());
                    builder.setRecurrenceMode(phase.getRecurrenceMode());
                    builder.setOfferToken(offer.getOfferToken());
                }
            }
        }
        return builder;
    }

    private void savePurchased(String productId, boolean purchased) {
        // The key is the product id plus "_purchased", matching the one loadPurchased reads.
        this.preferences.putBoolean(productId + "_purchased", purchased);
    }

    public ProductState getProductState(String productId) {
        ProductState state = (ProductState) this.productStates.get(productId);
        if (state == null) {
            // An unknown id gets a default entry whose plan and offer ids are both
            // "unique_plan_id_inapp", which updateProductDetails treats as a single one-time plan.
            // That entry is not added to products.
            ProductEntry entry = (ProductEntry) CollectionUtils.find(this.products, p -> ((ProductEntry) p).getId().equals(productId));
            if (entry == null) {
                entry = ProductEntry.create(productId, "unique_plan_id_inapp", "unique_plan_id_inapp");
            }

            int initialState = -1;
            // A persisted purchased flag starts the state at 3, so a stored purchase counts before
            // any query returns; otherwise -1 marks the state as unresolved.
            if (loadPurchased(productId)) {
                initialState = 3;
            }
            state = new ProductState(entry, initialState);
            this.productStates.put(productId, state);
        }
        refreshIfStale();
        return state;
    }

    public List<ProductEntry> getProducts() {
        return products;
    }

    /**
     * Reads the registered entry's isActive, not the ProductState. Unregistered ids give false.
     */
    public boolean isPurchased(String productId) {
        for (ProductEntry entry : (List<ProductEntry>) this.products) {
            if (entry.getId().equals(productId)) {
                return entry.isActive();
            }
        }
        return false;
    }

    public boolean hasProduct(String productId) {
        for (ProductEntry entry : (List<ProductEntry>) this.products) {
            if (entry.getId().equals(productId)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsAllProducts(List productIds) {
        // An empty list passes, since no product is missing.
        for (String id : (List<String>) productIds) {
            if (!hasProduct(id)) {
                return false;
            }
        }
        return true;
    }

    public boolean loadPurchased(String productId) {
        return this.preferences.getBoolean(productId + "_purchased", false);
    }

    /**
     * True when any registered product has its persisted flag set or a state reporting purchased;
     * unregistered ids are ignored.
     */
    public boolean hasAnyPurchase() {
        for (ProductEntry entry : (List<ProductEntry>) this.products) {
            if (loadPurchased(entry.getId())) {
                return true;
            }
            ProductState state = (ProductState) this.productStates.get(entry.getId());
            if (state != null && state.isPurchased()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasProducts() {
        return !this.products.isEmpty();
    }

    public void logState(String method) {
        if (DebugConfig.enabled) {
            Log.e("BillingManager", method + ":" + this.productStates.values());
        }
    }

    protected void onPurchaseFailed() {
        logState("onPurchaseFailed");
        // Only states still at -1, never resolved by a query, move to 0 with a type 2 update;
        // resolved states are kept. getProductState may also post a refresh here.
        for (ProductEntry entry : (List<ProductEntry>) this.products) {
            ProductState state = getProductState(entry.getId());
            if (state.getState() == -1) {
                state.setState(0);
                listener.dispatch(target -> ((ProductListener) target).onProductUpdate(2, state));
            }
        }
    }

    public void updateProductDetails(String productType, List productDetailsList) {
        // Updated first so that the getProductState calls below do not request another refresh.
        this.lastRefreshTime = SystemClock.elapsedRealtime();
        for (ProductDetails details : (List<ProductDetails>) productDetailsList) {
            ProductState state = getProductState(details.getProductId());
            // Unchanged details are skipped, so listeners hear about a product only when its
            // details differ.
            if (!details.equals(state.getDetails())) {
                state.setTitle(details.getName());
                state.setDescription(details.getDescription());
                state.setDetails(details);

                if ("subs".equals(productType)) {
                    List offers = details.getSubscriptionOfferDetails();
                    if (offers != null) {
                        // Offers are grouped by base plan id in first-seen order, and each group
                        // is reduced to one ProductState.Builder stored under that plan id.
                        Map planMap = new LinkedHashMap();
                        for (ProductDetails.SubscriptionOfferDetails offer : (List<ProductDetails.SubscriptionOfferDetails>) offers) {
                            List planList = (List) planMap.get(offer.getBasePlanId());
                            if (planList == null) {
                                planList = new ArrayList();
                                planMap.put(offer.getBasePlanId(), planList);
                            }
                            planList.add(offer);
                        }
                        for (Map.Entry entry : (Set<Map.Entry>) planMap.entrySet()) {
                            state.putOfferDetails((String) entry.getKey(), buildSubscriptionDetails((List) entry.getValue()));
                        }
                    }
                } else if ("inapp".equals(productType)) {
                    List oneTimeList = details.getOneTimePurchaseOfferDetailsList();
                    if (oneTimeList != null) {
                        Map planMap = new LinkedHashMap();
                        for (ProductDetails.OneTimePurchaseOfferDetails oneTime : (List<ProductDetails.OneTimePurchaseOfferDetails>) oneTimeList) {
                            if (DebugConfig.enabled) {
                                Log.e("BillingManager", "oneTimePurchaseOfferDetails :" + oneTime.getPurchaseOptionId());
                            }
                            List planList = (List) planMap.get(oneTime.getPurchaseOptionId());
                            if (planList == null) {
                                planList = new ArrayList();
                                planMap.put(oneTime.getPurchaseOptionId(), planList);
                            }
                            planList.add(oneTime);
                        }
                        for (Map.Entry entry : (Set<Map.Entry>) planMap.entrySet()) {
                            ProductEntry entryRef = state.getEntry();
                            // A product with the default entry puts every purchase option under
                            // the single "unique_plan_id_inapp" key rather than under its option
                            // id.
                            if ("unique_plan_id_inapp".equals(entryRef.getBasePlanId())
                                    && "unique_plan_id_inapp".equals(entryRef.getOfferId())) {
                                state.putOfferDetails("unique_plan_id_inapp",
                                        buildOneTimeDetails((List) entry.getValue()));
                            } else {
                                state.putOfferDetails((String) entry.getKey(),
                                        buildOneTimeDetails((List) entry.getValue()));
                            }
                        }
                    }
                }
                logState("setProductDetails");
                listener.dispatch(target -> ((ProductListener) target).onProductUpdate(1, state));
            }
        }
    }

    public boolean addProducts(List entries) {
        int oldSize = this.products.size();
        for (ProductEntry entry : (List<ProductEntry>) entries) {
            // Entries already present by equals are skipped. An added entry gets a fresh state
            // that replaces any state getProductState created earlier for the same id.
            if (!this.products.contains(entry)) {
                this.products.add(entry);

                int initialState = -1;
                if (loadPurchased(entry.getId())) {
                    initialState = 3;
                }
                this.productStates.put(entry.getId(), new ProductState(entry, initialState));
            }
        }
        // True only when at least one entry was added.
        return oldSize != this.products.size();
    }

    public void applyPurchaseState(Purchase purchase, int newState) {
        // Every product in the purchase gets the same state and token.
        for (String id : (List<String>) purchase.getProducts()) {
            setPurchaseState(id, newState, purchase.getPurchaseToken());
        }
    }

    public void setPurchaseState(String productId, int newState, String token) {
        ProductState state = getProductState(productId);
        // Repeating the current state does nothing: the token is not updated and no update is
        // dispatched.
        if (state.getState() == newState) {
            return;
        }

        state.setState(newState);
        state.setToken(token);

        boolean isPurchased = state.isPurchased();
        // The preference is rewritten only when the purchased flag actually changes.
        if (loadPurchased(productId) != isPurchased) {
            savePurchased(productId, isPurchased);
        }

        logState("setPurchaseState");
        listener.dispatch(target -> ((ProductListener) target).onProductUpdate(2, state));
    }
}
