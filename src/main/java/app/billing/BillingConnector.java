/*
 * Owns one Play BillingClient and keeps it connected. connect builds the client on the background
 * executor and schedules retryRunnable, which starts a connection only from the idle state. On
 * success the setup listener marks the connection ready and notifies the ConnectorListener. On
 * failure or disconnect it returns to idle and schedules a retry with a growing delay. Purchase
 * updates from the client go straight to the same listener.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.lb.library.ApplicationHolder;

import java.util.List;

import executor.BackgroundExecutor;
import util.DebugConfig;

public class BillingConnector {
    private BillingClient billingClient;
    private long retryDelayMs = 1000;
    /**
     * 0 means idle, 1 a connection attempt in progress and 2 connected; only retryRunnable moves
     * it out of 0, and isReady tests for 2.
     */
    private int connectionState = 0;

    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // The state check keeps a second startConnection from starting while one is in
            // progress or already connected.
            if (connectionState == 0 && billingClient != null) {
                connectionState = 1;
                billingClient.startConnection(setupListener);
            }
        }
    };

    private final BillingClientStateListener setupListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            int result = billingResult.getResponseCode();
            String msg = billingResult.getDebugMessage();
            if (DebugConfig.enabled) {
                Log.i("BillingManager", "onBillingSetupFinished: " + result + " " + msg);
            }
            if (result == 0) {
                // A successful setup resets the backoff, so the next disconnect retries after 1 s
                // again.
                retryDelayMs = 1000;
                connectionState = 2;
                listener.onConnected();
            } else {
                connectionState = 0;
                scheduleRetry();
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            connectionState = 0;
            scheduleRetry();
        }
    };

    private final PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
            listener.onPurchasesUpdated(billingResult, purchases);
        }
    };

    private final ConnectorListener listener;

    public BillingConnector(ConnectorListener listener) {
        this.listener = listener;
    }

    // Doubles the delay on each failure, capped at 15 minutes.
    private void scheduleRetry() {
        BackgroundExecutor.getInstance().removeCallbacks(retryRunnable);
        // Removing first keeps at most one retry queued. The current delay is used before
        // doubling, so failures one to ten wait 1, 2, 4 and so on up to 512 s, and the eleventh on
        // wait 900 s.
        BackgroundExecutor.getInstance().postDelayed(retryRunnable, retryDelayMs);
        retryDelayMs = Math.min(retryDelayMs * 2, 900000);
    }

    public BillingClient getBillingClient() {
        if (billingClient == null) {
            // The client exists only after connect's background task has run, so calls before that
            // throw.
            throw new NullPointerException("getBillingClient");
        }
        return billingClient;
    }

    public void connect() {
        BillingConnector self = this;
        BackgroundExecutor.getInstance().execute(() -> {
            self.billingClient = BillingClient.newBuilder(ApplicationHolder.getInstance().getApplication())
                    .setListener(self.purchasesListener)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enablePrepaidPlans().enableOneTimeProducts().build())
                    .build();
            // The first connection attempt is delayed by 1 s rather than started at once.
            BackgroundExecutor.getInstance().postDelayed(self.retryRunnable, self.retryDelayMs);
        });
    }

    public boolean isReady() {
        return connectionState == 2;
    }

    public void cancelRetry() {
        // Acts only while idle with a client built: the queued retry is replaced by an immediate
        // attempt and the backoff returns to 1 s.
        if (connectionState != 0 || billingClient == null) {
            return;
        }
        BackgroundExecutor.getInstance().removeCallbacks(retryRunnable);
        BackgroundExecutor.getInstance().post(retryRunnable);
        retryDelayMs = 1000;
    }

    public interface ConnectorListener {
        void onPurchasesUpdated(BillingResult result, List purchaseList);
        void onConnected();
    }
}
