/*
 * Handles the Play Billing result of one acknowledge attempt. Success marks the purchase's
 * products as state 4 and frees its token. Failure schedules another attempt through
 * BillingManager with the next delay, until three retries are spent.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import executor.BackgroundExecutor;
import util.DebugConfig;

class AcknowledgeCallback implements AcknowledgePurchaseResponseListener {
    final BillingManager manager;
    final Purchase purchase;
    final String token;
    final int retryCount;

    AcknowledgeCallback(BillingManager manager, Purchase purchase, String token, int retryCount) {
        this.manager = manager;
        this.purchase = purchase;
        this.token = token;
        this.retryCount = retryCount;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (DebugConfig.enabled) {
            Log.i("BillingManager", "acknowledgePurchase result: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        }
        if (billingResult.getResponseCode() == 0) {
            this.manager.store.applyPurchaseState(this.purchase, 4);
            this.manager.pendingTokens.remove(this.token);
            return;
        }

        // Retry with the next delay until the retry delays are used up.
        if (this.retryCount < 3) {
            // The token must leave pendingTokens before the retry runs, because
            // acknowledgePurchase returns early while its token is still pending.
            this.manager.pendingTokens.remove(this.token);
            // retryCount 0, 1 and 2 give delays of 1000, 2000 and 4000 ms, so a purchase gets at
            // most four attempts.
            long delayMs = BillingManager.RETRY_DELAYS[this.retryCount];
            AcknowledgeCallback self = this;
            BackgroundExecutor.getInstance().postDelayed(
                    () -> self.manager.acknowledgePurchase(self.purchase, self.retryCount + 1),
                    delayMs);
        } else {
            if (DebugConfig.enabled) {
                Log.e("BillingManager", "acknowledgePurchase 重试耗尽，保持 PURCHASED: " + this.purchase.getProducts());
            }
            // Giving up still frees the token, so a later handlePurchases pass can start
            // acknowledging again.
            this.manager.pendingTokens.remove(this.token);
        }
    }
}
