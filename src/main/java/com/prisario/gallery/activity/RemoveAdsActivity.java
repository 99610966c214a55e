/*
 * Shows the ad-removal offer and keeps it in step with BillingRegistry. A listener added to the
 * registry in initView refreshes the state on the UI thread after any purchase callback, and
 * onDestroy removes that listener. updateState hides both buy buttons once the registry reports an
 * active purchase. buy launches a purchase only when the registry is initialized and ready.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;

import billing.BillingRegistry;
import billing.PurchaseListener;
import util.ToastUtils;

/**
 * Offers the purchases that turn the ads off (a monthly subscription or a lifetime purchase)
 * through the billing registry, and shows when they are already bought.
 */
public class RemoveAdsActivity extends BaseActivity {
    /**
     * Store product ids handed to launchPurchase.
     */
    private static final String PRODUCT_MONTH = "gallerytab_subs_month";
    private static final String PRODUCT_LIFETIME = "gallerytab_lifetime_vip";

    private TextView stateText;
    private View monthButton;
    private View lifetimeButton;
    /**
     * The refresh is posted to the UI thread because it changes views.
     */
    private final PurchaseListener purchaseListener = (registry, product) -> runOnUiThread(this::updateState);

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RemoveAdsActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_ads;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        stateText = rootView.findViewById(R.id.remove_ads_state);
        monthButton = rootView.findViewById(R.id.remove_ads_month);
        lifetimeButton = rootView.findViewById(R.id.remove_ads_lifetime);
        monthButton.setOnClickListener(v -> buy(PRODUCT_MONTH));
        lifetimeButton.setOnClickListener(v -> buy(PRODUCT_LIFETIME));
        // Added before the first updateState, so a purchase that completes after that still
        // refreshes the screen.
        BillingRegistry.getInstance().getListeners().add(purchaseListener);
        updateState();
    }

    private void updateState() {
        BillingRegistry registry = BillingRegistry.getInstance();
        // An uninitialized registry counts as not purchased, so the buttons stay visible until
        // billing reports otherwise.
        boolean purchased = registry.isInitialized() && registry.hasActivePurchase();
        stateText.setText(purchased ? R.string.remove_ads_done : R.string.remove_ads_details);
        monthButton.setVisibility(purchased ? View.GONE : View.VISIBLE);
        lifetimeButton.setVisibility(purchased ? View.GONE : View.VISIBLE);
    }

    private void buy(String productId) {
        BillingRegistry registry = BillingRegistry.getInstance();
        // If the registry is not initialized or not ready, a toast is shown instead of a purchase
        // flow.
        if (!registry.isInitialized() || !registry.isReady()) {
            ToastUtils.show(this, R.string.purchase_unavailable);
            return;
        }
        registry.launchPurchase(this, productId);
    }

    @Override
    protected void onDestroy() {
        // Removing the listener keeps the registry from calling into a destroyed activity.
        BillingRegistry.getInstance().getListeners().remove(purchaseListener);
        super.onDestroy();
    }
}
