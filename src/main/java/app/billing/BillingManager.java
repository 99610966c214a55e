/*
 * Turns Play Billing purchase lists into per-product states in PurchaseStore and finishes each new
 * purchase by consuming or acknowledging it. processPurchasesResponse resets products missing from
 * a successful query, then handlePurchases maps each purchase's state, checks its signature,
 * stores the state and starts a consume or acknowledge. Both finish asynchronously through
 * callbacks that update the store again. pendingTokens holds a purchase token while its request is
 * in flight, so the same purchase is not sent twice. The registry's connector must be ready, or
 * the request is dropped.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import billing.BillingConfig;
import billing.BillingRegistry;
import util.DebugConfig;

public abstract class BillingManager implements BillingHandler {
    /**
     * Indexed by the retry count that AcknowledgeCallback passes in, so its length matches that
     * callback's limit of three retries.
     */
    static final long[] RETRY_DELAYS = new long[]{1000, 2000, 4000};
    /**
     * Tokens are added just before a consume or acknowledge request and removed in every callback
     * branch, which lets a failed request be sent again later.
     */
    final Set pendingTokens = new HashSet();
    protected final AtomicInteger requestCount = new AtomicInteger(0);
    protected final AtomicInteger queryCount = new AtomicInteger(0);
    protected final PurchaseStore store;

    public BillingManager(PurchaseStore store) {
        this.store = store;
    }

    final void acknowledgePurchase(Purchase purchase, int retryCount) {
        if (DebugConfig.enabled) {
            Log.i("BillingManager", "acknowledgePurchase start retry=" + retryCount);
        }
        String purchaseToken = purchase.getPurchaseToken();
        // A token still pending means a request for this purchase is already in flight, so this
        // call is dropped rather than queued.
        if (this.pendingTokens.contains(purchaseToken)) {
            if (DebugConfig.enabled) {
                Log.i("BillingManager", "acknowledgePurchase interrupt because of task exists");
            }
            return;
        }

        BillingConnector connector = BillingRegistry.getInstance().getConnector();
        // When the client is not connected, the purchase is left as it is and no retry is
        // scheduled here.
        if (!connector.isReady()) {
            if (DebugConfig.enabled) {
                Log.e("BillingManager", "acknowledgePurchase error: client not init");
            }
            return;
        }

        this.pendingTokens.add(purchaseToken);
        connector.getBillingClient().acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                new AcknowledgeCallback(this, purchase, purchaseToken, retryCount));
    }

    private void consumePurchase(Purchase purchase) {
        String purchaseToken = purchase.getPurchaseToken();
        if (this.pendingTokens.contains(purchaseToken)) {
            return;
        }

        BillingConnector connector = BillingRegistry.getInstance().getConnector();
        if (!connector.isReady()) {
            return;
        }

        this.pendingTokens.add(purchaseToken);
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken).build();
        connector.getBillingClient().consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String token) {
                if (result.getResponseCode() == 0) {
                    if (DebugConfig.enabled) {
                        Log.d("BillingManager", "Consumption successful. Delivering entitlement.");
                    }
                    // Only a successful consume moves the products to state 3. The token is
                    // removed on both paths, so a failed consume can be sent again.
                    store.applyPurchaseState(purchase, 3);
                } else if (DebugConfig.enabled) {
                    Log.e("BillingManager", "Error while consuming: " + result.getDebugMessage());
                }
                pendingTokens.remove(purchaseToken);
                if (DebugConfig.enabled) {
                    Log.d("BillingManager", "End consumption flow.");
                }
            }
        });
    }

    private int getPurchaseState(Purchase purchase) {
        // Maps the library's states: unspecified 0 becomes 1; purchased 1 becomes 3, or 4 once
        // acknowledged; pending 2 stays 2; anything else becomes 0.
        switch (purchase.getPurchaseState()) {
            case 0:
                return 1;
            case 1:
                return purchase.isAcknowledged() ? 4 : 3;
            case 2:
                return 2;
            default:
                if (DebugConfig.enabled) {
                    Log.e("BillingManager", "Purchase in unknown state: " + purchase.getPurchaseState());
                }
                return 0;
        }
    }

    private boolean isSignatureValid(Purchase purchase) {
        BillingConfig config = BillingRegistry.getInstance().getConfig();
        // Without a configured public key, every purchase passes this check.
        if (config.getPublicKey() == null) {
            return true;
        }
        return SignatureVerifier.verify(purchase.getOriginalJson(), config.getPublicKey(), purchase.getSignature());
    }

    @Override
    public void handlePurchases(List purchaseList) {
        if (DebugConfig.enabled) {
            Log.i("BillingManager", "processPurchaseList start");
        }

        for (Purchase purchase : (List<Purchase>) purchaseList) {
            // A purchase that names any product not registered in the store is skipped entirely,
            // even if some of its products are known.
            if (!this.store.containsAllProducts(purchase.getProducts())) {
                continue;
            }

            int newState = getPurchaseState(purchase);
            // The signature is checked only for state 3, an unacknowledged purchase; acknowledged
            // and pending purchases are stored without it.
            if (newState == 3 && !isSignatureValid(purchase)) {
                if (DebugConfig.enabled) {
                    Log.e("BillingManager",
                            "processPurchaseList 签名校验失败，忽略该购买: " + purchase.getProducts());
                }
                continue;
            }

            for (String id : (List<String>) purchase.getProducts()) {
                this.store.setPurchaseState(id, newState, purchase.getPurchaseToken());
            }

            if (newState != 3) {
                continue;
            }

            // Consumable purchases are consumed, the others are acknowledged.
            boolean allConsumable = false;
            // The flag ends true when at least one product reports isPurchased and no false
            // follows a true. So [true, true] and [false, true] are consumed, [true, false] logs
            // the mixture and is acknowledged, and [false] is acknowledged.
            for (String id : (List<String>) purchase.getProducts()) {
                if (this.store.isPurchased(id)) {
                    allConsumable = true;
                } else if (allConsumable) {
                    if (DebugConfig.enabled) {
                        Log.e("BillingManager",
                                "Purchase cannot contain a mixture of consumable and non-consumable items: "
                                        + purchase.getProducts());
                    }
                    allConsumable = false;
                    break;
                }
            }

            if (allConsumable) {
                consumePurchase(purchase);
            } else if (!purchase.isAcknowledged()) {
                acknowledgePurchase(purchase, 0);
            }
        }

        BillingRegistry.getInstance().persist();
    }

    protected void handlePurchaseError(int errorCode) {
        // The check keeps the counter from going below zero when responses outnumber queries.
        if (this.queryCount.get() > 0) {
            this.queryCount.decrementAndGet();
        }
        // Only a nonzero code makes the store move products still at -1 to 0.
        if (errorCode != 0) {
            this.store.onPurchaseFailed();
        }
        if (DebugConfig.enabled) {
            switch (errorCode) {
                case 1:
                    Log.e("BillingManager", "Product ids is empty for Purchase");
                    break;
                case 2:
                    Log.e("BillingManager", "Client does not support Purchase");
                    break;
                case 3:
                    Log.e("BillingManager", "Found null or empty Purchase");
                    break;
                case 5:
                    Log.e("BillingManager", "Other error to request Purchase");
                    break;
                default:
                    Log.e("BillingManager", "Succeed to get Purchase");
                    break;
            }
        }
    }

    protected int processPurchasesResponse(BillingResult result, List productIds, List purchaseList) {
        Set activeIds = new HashSet();
        for (Purchase purchase : (List<Purchase>) purchaseList) {
            activeIds.addAll(purchase.getProducts());
        }

        if (DebugConfig.enabled) {
            Log.i("BillingManager", "processPurchasesResponse productIds:" + activeIds + " result:" + result.getResponseCode() + " " + result.getDebugMessage());
        }

        if (result.getResponseCode() != 0) {
            // Response code 5, the library's developer error, is reported as 4 and every other
            // failure as 5. Product states are left untouched on failure.
            int errorCode = result.getResponseCode() == 5 ? 4 : 5;
            handlePurchaseError(errorCode);
            return errorCode;
        }

        // Products that were asked for but appear in no purchase are reset to state 1 with no
        // token before the returned purchases are applied.
        for (String id : (List<String>) productIds) {
            if (!activeIds.contains(id)) {
                this.store.setPurchaseState(id, 1, null);
            }
        }
        handlePurchases(purchaseList);
        // Called with 0 only to decrement queryCount; the store's failure path is skipped.
        handlePurchaseError(0);
        return 0;
    }
}
