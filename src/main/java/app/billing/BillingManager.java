package app.billing;

import android.util.Log;

import com.android.billingclient.api.i_2;
import com.android.billingclient.api.k_2;
import com.android.billingclient.api.q_2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import purchase.BillingConfig;
import purchase.BillingRegistry;
import util.DebugConfig;

public abstract class BillingManager implements BillingHandler {
    static final long[] RETRY_DELAYS = new long[]{1000, 2000, 4000};
    final Set pendingTokens = new HashSet();
    protected final AtomicInteger requestCount = new AtomicInteger(0);
    protected final AtomicInteger queryCount = new AtomicInteger(0);
    protected final PurchaseStore store;

    public BillingManager(PurchaseStore store) {
        this.store = store;
    }

    final void acknowledgePurchase(q_2 purchase, int retryCount) {
        if (DebugConfig.enabled) {
            Log.i("BillingManager", "acknowledgePurchase start retry=" + retryCount);
        }
        String purchaseToken = purchase.d();
        if (this.pendingTokens.contains(purchaseToken)) {
            if (DebugConfig.enabled) {
                Log.i("BillingManager", "acknowledgePurchase interrupt because of task exists");
            }
            return;
        }

        BillingConnector connector = BillingRegistry.getInstance().getConnector();
        if (!connector.isReady()) {
            if (DebugConfig.enabled) {
                Log.e("BillingManager", "acknowledgePurchase error: client not init");
            }
            return;
        }

        this.pendingTokens.add(purchaseToken);
        connector.getBillingClient().a(
                com.android.billingclient.api.a_2.b().b(purchaseToken).a(),
                new AcknowledgeCallback(this, purchase, purchaseToken, retryCount));
    }

    private void consumePurchase(q_2 purchase) {
        String purchaseToken = purchase.d();
        if (this.pendingTokens.contains(purchaseToken)) {
            return;
        }

        BillingConnector connector = BillingRegistry.getInstance().getConnector();
        if (!connector.isReady()) {
            return;
        }

        this.pendingTokens.add(purchaseToken);
        com.android.billingclient.api.j_2 params = com.android.billingclient.api.j_2.b()
                .b(purchaseToken).a();
        connector.getBillingClient().b(params, new k_2() {
            @Override
            public void a(i_2 result, String token) {
                if (result.c() == 0) {
                    if (DebugConfig.enabled) {
                        Log.d("BillingManager", "Consumption successful. Delivering entitlement.");
                    }
                    store.applyPurchaseState(purchase, 3);
                } else if (DebugConfig.enabled) {
                    Log.e("BillingManager", "Error while consuming: " + result.a());
                }
                pendingTokens.remove(purchaseToken);
                if (DebugConfig.enabled) {
                    Log.d("BillingManager", "End consumption flow.");
                }
            }
        });
    }

    private int getPurchaseState(q_2 purchase) {
        switch (purchase.c()) {
            case 0:
                return 1;
            case 1:
                return purchase.f() ? 4 : 3;
            case 2:
                return 2;
            default:
                if (DebugConfig.enabled) {
                    Log.e("BillingManager", "Purchase in unknown state: " + purchase.c());
                }
                return 0;
        }
    }

    private boolean isSignatureValid(q_2 purchase) {
        BillingConfig config = BillingRegistry.getInstance().getConfig();
        if (config.getPublicKey() == null) {
            return true;
        }
        return SignatureVerifier.verify(purchase.a(), config.getPublicKey(), purchase.e());
    }

    @Override
    public void handlePurchases(List purchaseList) {
        if (DebugConfig.enabled) {
            Log.i("BillingManager", "processPurchaseList start");
        }

        for (q_2 purchase : (List<q_2>) purchaseList) {
            if (!this.store.containsAllProducts(purchase.b())) {
                continue;
            }

            int newState = getPurchaseState(purchase);
            if (newState == 3 && !isSignatureValid(purchase)) {
                if (DebugConfig.enabled) {
                    Log.e("BillingManager",
                            "processPurchaseList 签名校验失败，忽略该购买: " + purchase.b());
                }
                continue;
            }

            for (String id : (List<String>) purchase.b()) {
                this.store.setPurchaseState(id, newState, purchase.d());
            }

            if (newState != 3) {
                continue;
            }

            // Consumable purchases are consumed, the others are acknowledged.
            boolean allConsumable = false;
            for (String id : (List<String>) purchase.b()) {
                if (this.store.isPurchased(id)) {
                    allConsumable = true;
                } else if (allConsumable) {
                    if (DebugConfig.enabled) {
                        Log.e("BillingManager",
                                "Purchase cannot contain a mixture of consumable and non-consumable items: "
                                        + purchase.b());
                    }
                    allConsumable = false;
                    break;
                }
            }

            if (allConsumable) {
                consumePurchase(purchase);
            } else if (!purchase.f()) {
                acknowledgePurchase(purchase, 0);
            }
        }

        BillingRegistry.getInstance().persist();
    }

    protected void handlePurchaseError(int errorCode) {
        if (this.queryCount.get() > 0) {
            this.queryCount.decrementAndGet();
        }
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

    protected int processPurchasesResponse(i_2 result, List productIds, List purchaseList) {
        Set activeIds = new HashSet();
        for (q_2 purchase : (List<q_2>) purchaseList) {
            activeIds.addAll(purchase.b());
        }

        if (DebugConfig.enabled) {
            Log.i("BillingManager", "processPurchasesResponse productIds:" + activeIds + " result:" + result.c() + " " + result.a());
        }

        if (result.c() != 0) {
            int errorCode = result.c() == 5 ? 4 : 5;
            handlePurchaseError(errorCode);
            return errorCode;
        }

        for (String id : (List<String>) productIds) {
            if (!activeIds.contains(id)) {
                this.store.setPurchaseState(id, 1, null);
            }
        }
        handlePurchases(purchaseList);
        handlePurchaseError(0);
        return 0;
    }
}
