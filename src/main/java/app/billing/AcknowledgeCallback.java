package app.billing;

import android.util.Log;

import com.android.billingclient.api.i_2;
import com.android.billingclient.api.q_2;

import util.BackgroundExecutor;
import util.DebugConfig;

class AcknowledgeCallback implements com.android.billingclient.api.b_2 {
    final BillingManager manager;
    final q_2 purchase;
    final String token;
    final int retryCount;

    AcknowledgeCallback(BillingManager manager, q_2 purchase, String token, int retryCount) {
        this.manager = manager;
        this.purchase = purchase;
        this.token = token;
        this.retryCount = retryCount;
    }

    @Override
    public void a(i_2 billingResult) {
        if (DebugConfig.enabled) {
            Log.i("BillingManager", "acknowledgePurchase result: " + billingResult.c() + " " + billingResult.a());
        }
        if (billingResult.c() == 0) {
            this.manager.store.applyPurchaseState(this.purchase, 4);
            this.manager.pendingTokens.remove(this.token);
            return;
        }

        // Retry with the next delay until the retry delays are used up.
        if (this.retryCount < 3) {
            this.manager.pendingTokens.remove(this.token);
            long delayMs = BillingManager.RETRY_DELAYS[this.retryCount];
            AcknowledgeCallback self = this;
            BackgroundExecutor.getInstance().postDelayed(
                    () -> self.manager.acknowledgePurchase(self.purchase, self.retryCount + 1),
                    delayMs);
        } else {
            if (DebugConfig.enabled) {
                Log.e("BillingManager", "acknowledgePurchase 重试耗尽，保持 PURCHASED: " + this.purchase.b());
            }
            this.manager.pendingTokens.remove(this.token);
        }
    }
}
