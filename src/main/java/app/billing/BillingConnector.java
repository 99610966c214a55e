package app.billing;

import android.util.Log;

import com.android.billingclient.api.g_2;
import com.android.billingclient.api.i_2;
import com.android.billingclient.api.s_2;
import com.lb.library.ApplicationHolder;

import java.util.List;

import tasks.ThreadPool;
import util.BackgroundExecutor;
import util.DebugConfig;

public class BillingConnector {
    private com.android.billingclient.api.d_2 billingClient;
    private long retryDelayMs = 1000;
    private int connectionState = 0;

    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (connectionState == 0 && billingClient != null) {
                connectionState = 1;
                billingClient.g(setupListener);
            }
        }
    };

    private final g_2 setupListener = new g_2() {
        @Override
        public void a(i_2 billingResult) {
            int result = billingResult.c();
            String msg = billingResult.a();
            if (DebugConfig.enabled) {
                Log.i("BillingManager", "onBillingSetupFinished: " + result + " " + msg);
            }
            if (result == 0) {
                retryDelayMs = 1000;
                connectionState = 2;
                listener.onConnected();
            } else {
                connectionState = 0;
                scheduleRetry();
            }
        }

        @Override
        public void b() {
            connectionState = 0;
            scheduleRetry();
        }
    };

    private final s_2 purchasesListener = new s_2() {
        @Override
        public void a(i_2 billingResult, List purchases) {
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
        BackgroundExecutor.getInstance().postDelayed(retryRunnable, retryDelayMs);
        retryDelayMs = Math.min(retryDelayMs * 2, 900000);
    }

    public com.android.billingclient.api.d_2 getBillingClient() {
        if (billingClient == null) {
            throw new NullPointerException("getBillingClient");
        }
        return billingClient;
    }

    public void connect() {
        BillingConnector self = this;
        ThreadPool.getInstance().execute(() -> {
            self.billingClient = com.android.billingclient.api.d_2.d(ApplicationHolder.getInstance().getApplication())
                    .c(self.purchasesListener)
                    .b(com.android.billingclient.api.n_2.c().c().b().a())
                    .a();
            BackgroundExecutor.getInstance().postDelayed(self.retryRunnable, self.retryDelayMs);
        });
    }

    public boolean isReady() {
        return connectionState == 2;
    }

    public void cancelRetry() {
        if (connectionState != 0 || billingClient == null) {
            return;
        }
        BackgroundExecutor.getInstance().removeCallbacks(retryRunnable);
        BackgroundExecutor.getInstance().post(retryRunnable);
        retryDelayMs = 1000;
    }

    public interface ConnectorListener {
        void onPurchasesUpdated(i_2 result, List purchaseList);
        void onConnected();
    }
}
