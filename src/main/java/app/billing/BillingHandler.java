/*
 * Contract for billing work: loading product details, refreshing owned purchases with a completion
 * code, and starting a purchase or plan change.
 */
package app.billing;

import android.app.Activity;

import java.util.List;

public interface BillingHandler {

    interface ResultCallback {
        void onResult(int result);
    }

    void queryProducts();

    void queryPurchases(boolean force, ResultCallback callback);

    void launchPurchase(
            Activity activity,
            String oldSku,
            String sku,
            int upgradeMode
    );

    void handlePurchases(List purchases);
}
