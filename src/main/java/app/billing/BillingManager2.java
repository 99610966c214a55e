/*
 * Runs Play Billing library queries and purchase launches on top of BillingManager's shared store
 * and counters. Product details and owned purchases are each fetched in up to two asynchronous
 * calls, one per product type ('subs' and 'inapp'), built from the store's product entries.
 * requestCount tracks detail queries in flight and blocks overlapping rounds; notifyDetailsResult
 * lowers it and saves successful details to the store. Purchase queries share one CallbackCounter,
 * so the caller's callback fires once after every per-type query has answered. A launch reads the
 * stored ProductState and may attach the previous subscription's token for a plan change. After
 * the readiness check, every failure ends the registry's current purchase.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.lb.library.CollectionUtils;

import billing.BillingRegistry;
import billing.ProductEntry;

import payment.BillingTexts;
import payment.ProductState;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import util.DebugConfig;
import util.ToastUtils;

public class BillingManager2 extends BillingManager  {
    private static final String TAG = "BillingManager";

    /**
     * Joins the codes of several asynchronous purchase queries into one callback: each onResult
     * call lowers remaining, and at zero the callback gets the last non-zero code seen, or 0 if
     * every query succeeded.
     */
    private static final class CallbackCounter {
        private final BillingHandler.ResultCallback callback;
        private int remaining;
        private int result = 0;

        CallbackCounter(int count, BillingHandler.ResultCallback callback) {
            this.remaining = count;
            this.callback = callback;
        }

        void onResult(int resultCode) {
            // A success never overwrites an earlier failure, and of two failures the later one
            // wins. Example: subs reports 0, then inapp reports 5, so the callback receives 5.
            if (resultCode != 0) {
                result = resultCode;
            }

            remaining--;

            // Fires only when the count lands exactly on zero, so a call beyond the expected count
            // takes remaining below zero and fires nothing.
            if (remaining == 0 && callback != null) {
                callback.onResult(result);
            }
        }
    }

    public BillingManager2(PurchaseStore store) {
        super(store);
    }

    /**
     * Ends the purchase in progress recorded in BillingRegistry; launchPurchase calls it on each
     * failure after its readiness check.
     */
    private void releaseRequest(String sku) {
        BillingRegistry.getInstance().endPurchase();
    }

    @Override
    public void queryProducts() {
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "queryProductDetailsAsync start");
        }

        // Any detail query still in flight blocks a new round; the count is raised in
        // queryDetailsByType and lowered in notifyDetailsResult.
        if (requestCount.get() > 0) {
            if (DebugConfig.DEBUG) {
                Log.e(TAG, "queryProductDetailsAsync interrupt because of task exists");
            }
            return;
        }

        // With no products the outcome is reported as code 1 with a null type, so nothing is
        // written to the store.
        if (!store.hasProducts()) {
            if (DebugConfig.DEBUG) {
                Log.e(TAG, "queryProductDetailsAsync error : empty ids");
            }
            notifyDetailsResult(null, 1, null);
            return;
        }

        List<String> subsIds = new ArrayList<>();
        List<String> inappIds = new ArrayList<>();

        // Entries whose type is neither 'subs' nor 'inapp' are skipped; if none matches, no
        // request is sent and no result is reported.
        for (ProductEntry entry : store.getProducts()) {
            if (entry.getProductType().equals("subs")) {
                subsIds.add(entry.getProductId());
            } else if (entry.getProductType().equals("inapp")) {
                inappIds.add(entry.getProductId());
            }
        }

        // Each type goes out as its own request and raises requestCount once, so a round with both
        // types holds it at 2 until both answers are handled.
        if (!subsIds.isEmpty()) {
            queryDetailsByType("subs", subsIds);
        }

        if (!inappIds.isEmpty()) {
            queryDetailsByType("inapp", inappIds);
        }
    }

    /**
     * Refreshes owned purchases for all stored products and reports one combined code to the
     * callback.
     */
    @Override
    public void queryPurchases(boolean force, BillingHandler.ResultCallback callback) {
        // Unless forced, the call is dropped while queryCount shows a purchase query outstanding,
        // and the callback is not invoked at all.
        if (!force && queryCount.get() > 0) {
            return;
        }

        // An empty store is reported with code 1 both to handlePurchaseError and to the callback,
        // and no query is sent.
        if (!store.hasProducts()) {
            handlePurchaseError(1);
            if (callback != null) {
                callback.onResult(1);
            }
            return;
        }

        List<String> subsIds = new ArrayList<>();
        List<String> inappIds = new ArrayList<>();

        for (ProductEntry entry : store.getProducts()) {
            if (entry.getProductType().equals("subs")) {
                subsIds.add(entry.getProductId());
            } else if (entry.getProductType().equals("inapp")) {
                inappIds.add(entry.getProductId());
            }
        }

        // One query per non-empty type, so 0, 1 or 2; the counter must expect exactly this many
        // answers, or the callback would fire early or never.
        int totalQueries =
                (subsIds.isEmpty() ? 0 : 1) +
                        (inappIds.isEmpty() ? 0 : 1);

        // Products exist but none is 'subs' or 'inapp', so this is handled like an empty store.
        if (totalQueries == 0) {
            handlePurchaseError(1);
            if (callback != null) {
                callback.onResult(1);
            }
            return;
        }

        // One counter shared by both queries turns their codes into a single callback.
        CallbackCounter counter = new CallbackCounter(totalQueries, callback);

        if (!subsIds.isEmpty()) {
            queryPurchasesByType("subs", subsIds, counter);
        }
        if (!inappIds.isEmpty()) {
            queryPurchasesByType("inapp", inappIds, counter);
        }
    }

    @Override
    public void launchPurchase(Activity activity, String oldSku, String sku, int replaceMode) {
        BillingConnector connector = BillingRegistry.getInstance().getConnector();

        // When the client is not ready, pending retries are cancelled and the call returns without
        // touching the store or BillingRegistry.
        if (!connector.isReady()) {
            connector.cancelRetry();
            return;
        }

        ProductState details = store.getProductState(sku);
        // Marks the product with state 2 unless it is already pending; this runs before any check
        // that can abort the launch.
        if (!details.isPending()) {
            store.setPurchaseState(sku, 2, null);
        }

        ProductDetails productDetails = details.getProductDetails();
        // Without loaded details the flow cannot be built, so the product's subscription page
        // opens instead and the purchase is ended.
        if (productDetails == null) {
            AppUtils.openSubscriptions(activity, sku);
            releaseRequest(sku);
            return;
        }

        try {
            BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder =
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails);

            boolean isSubscription =
                    "subs".equals(details.getProductType());

            // A subscription cannot be launched without an offer token, so it aborts with an error
            // toast; a one-time product goes ahead without one.
            if (details.getOfferToken() == null) {
                if (isSubscription) {
                    ToastUtils.show(activity, BillingTexts.purchaseError);
                    releaseRequest(sku);
                    return;
                }
            } else {
                productParamsBuilder.setOfferToken(details.getOfferToken());
            }

            BillingFlowParams.Builder flowParamsBuilder =
                    BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(CollectionUtils.listOf(productParamsBuilder.build()));

            // Reads the token saved for oldSku; a null oldSku or no saved token makes this an
            // ordinary purchase, not a plan change.
            String oldPurchaseToken = oldSku != null ? store.getProductState(oldSku).getPurchaseToken() : null;

            if (DebugConfig.DEBUG) {
                Log.e(TAG, "doPurchase oldPurchaseToken:" + oldPurchaseToken);
            }

            // With a previous token, the flow replaces that subscription using the caller's
            // replacement mode.
            if (oldPurchaseToken != null) {
                flowParamsBuilder.setSubscriptionUpdateParams(
                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldPurchaseToken(oldPurchaseToken)
                                .setSubscriptionReplacementMode(replaceMode)
                                .build()
                );
            }

            BillingResult result = connector.getBillingClient().launchBillingFlow(activity, flowParamsBuilder.build());

            // A non-zero code (0 is BillingResponseCode.OK) means the flow did not start, so the
            // purchase is ended here; on success it stays open for the later result.
            if (result.getResponseCode() != 0) {
                if (DebugConfig.DEBUG)
                    Log.e(TAG, "launchBillingFlow failed: "
                            + result.getResponseCode() + " " + result.getDebugMessage());
                releaseRequest(sku);
            }

        } catch (Exception e) {
            // Any exception while building or launching the flow shows the error toast and ends
            // the purchase.
            ToastUtils.show(activity, BillingTexts.purchaseError);
            releaseRequest(sku);
        }
    }

    /**
     * Sends one product-details request for a single type. requestCount is raised before the call,
     * so queryProducts sees it in flight until the listener reaches notifyDetailsResult.
     */
    private void queryDetailsByType(String type, List<String> productIds) {
        if (DebugConfig.DEBUG) {
            Log.i(TAG, "queryProductDetailsAsync type : " + type + " start");
        }

        requestCount.incrementAndGet();

        // Builds one Product entry per id, all tagged with the same type.
        List<QueryProductDetailsParams.Product> productList =
                CollectionUtils.map(productIds, id ->
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(id)
                                .setProductType(type)
                                .build()
                );

        QueryProductDetailsParams params =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        BillingRegistry.getInstance().getConnector()
                .getBillingClient()
                .queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
                        List<ProductDetails> productDetails =
                                productDetailsResult.getProductDetailsList();

                        int subCode = billingResult.getResponseCode();
                        if (DebugConfig.DEBUG) {
                            Log.d(TAG, "onProductDetailsResponse: "
                                    + subCode
                                    + " "
                                    + billingResult.getDebugMessage());
                        }
                        // Maps the library's code to this class's detail codes: OK with products
                        // gives 0 and saves them, OK with an empty list gives 3, response 5 gives
                        // 4, and any other code gives 5. Each branch calls notifyDetailsResult
                        // once, freeing this request's slot in requestCount.
                        if (subCode == 0) {
                            if (productDetails.isEmpty()
                            ) {
                                notifyDetailsResult(type, 3, null);
                            } else {
                                notifyDetailsResult(type, 0, productDetails);
                            }
                        } else if (subCode == 5) {
                            notifyDetailsResult(type, 4, null);
                        } else {
                            notifyDetailsResult(type, 5, null);
                        }
                    }
                });
    }

    /**
     * Asks the client for the owned purchases of one type and hands the response, with that type's
     * expected ids, to processPurchasesResponse; the code it returns goes to the shared counter.
     */
    private void queryPurchasesByType(
            String type,
            List<String> productIds,
            CallbackCounter counter
    ) {
        if (DebugConfig.DEBUG)
            Log.i(TAG, "queryPurchasesAsync type:" + type);

        BillingConnector connector = BillingRegistry.getInstance().getConnector();

        // Raised per query so that queryPurchases can refuse non-forced calls while one is
        // outstanding.
        queryCount.incrementAndGet();

        QueryPurchasesParams params =
                QueryPurchasesParams.newBuilder()
                        .setProductType(type)
                        .build();

        connector.getBillingClient().queryPurchasesAsync(
                params, (billingResult, purchases) -> {
                    int resultCode = processPurchasesResponse(
                            billingResult,
                            productIds,
                            purchases);
                    counter.onResult(resultCode);
                }
        );
    }

    /**
     * Final step of every details request and of the empty-store case. Logs the code in debug
     * builds, frees one in-flight slot, and stores details only on success.
     */
    private void notifyDetailsResult(
            String type,
            int resultCode,
            List<ProductDetails> details
    ) {
        if (DebugConfig.DEBUG) {
            switch (resultCode) {
                case 1 -> {
                    Log.e(TAG, "Product ids is empty for ProductDetails");
                }
                case 3 -> {
                    Log.e(TAG, "Found null or empty ProductDetails");
                }
                case 2 -> {
                    Log.e(TAG, "Client does not support ProductDetails");
                }
                case 5 -> {
                    Log.e(TAG, "Other error to request ProductDetails");
                }
                default -> {
                    Log.e(TAG, "Succeed to get ProductDetails");
                }
            }
        }

        // Checked before decrementing, so the empty-store call, which raised nothing, cannot take
        // the count below zero.
        if (requestCount.get() > 0) {
            requestCount.decrementAndGet();
        }

        // Only the success path passes both a type and a list, so a failure leaves stored details
        // unchanged.
        if (type != null && details != null) {
            store.updateProductDetails(type, details);
        }
    }
}
