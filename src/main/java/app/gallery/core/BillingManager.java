/*
 * Sets up in-app billing once, with a monthly subscription and a lifetime product, and derives the
 * ad flag and the lifetimeVip flag from stored purchases. A registered purchase listener keeps
 * both flags current and posts a BillingChangeEvent on every update. A persisted app-open count is
 * kept alongside.
 */
package app.gallery.core;

import app.nativead.AdController;
import app.nativead.AdFeatureConfig;

import billing.BillingConfig;
import billing.BillingRegistry;
import billing.ProductEntry;
import billing.PurchaseListener;

import billing.BillingChangeEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class  BillingManager {

    /**
     * Runs on each purchase update. The first purchased product seen while ads are on turns ads
     * off and notifies the ad controller. Only the lifetime product sets lifetimeVip, and this
     * listener never clears it.
     */
    private static final PurchaseListener purchaseListener = (registry, product) -> {
        if (AdFeatureConfig.enabled && product.isPurchased()) {
            AdFeatureConfig.enabled = false;
            AdController.onAdsDisabled();
            onBillingReset();
        }
        if (!BillingManager.lifetimeVip && product.isPurchased() && "gallerytab_lifetime_vip".equals(product.getProductId())) {
            BillingManager.lifetimeVip = true;
        }
        EventBus.getDefault().post(new BillingChangeEvent());
    };

    public static boolean lifetimeVip;
    private static int appOpenCount;

    // Intentionally empty.
    private static void onBillingReset() {
    }

    public static void initBilling() {
        if (!BillingRegistry.getInstance().isInitialized()) {
            BillingRegistry.getInstance().init(
                    BillingConfig.create().setPublicKey("YOUR_BASE64_LICENSE_KEY")
                            .addProduct(ProductEntry.subscription("gallerytab_subs_month", "gallerytab-subs-month-case1", "gallerytab-subs-month-case1"))
                            .addProduct(ProductEntry.inApp("gallerytab_lifetime_vip")));


            // Ads stay on only while no purchase is active, and lifetimeVip starts from the stored
            // lifetime purchase.
            AdFeatureConfig.enabled = !BillingRegistry.getInstance().hasActivePurchase();
            lifetimeVip = BillingRegistry.getInstance().isPurchased("gallerytab_lifetime_vip");
            BillingRegistry.getInstance().getListeners().add(purchaseListener);
            onBillingReset();
        }
    }







    public static void countAppOpen() {
        // Read, increment and write back: a missing key reads as 0, so the first call stores 1.
        appOpenCount = BillingPreference.getInstance().getInt("billing_app_open_count", 0) + 1;
        BillingPreference.getInstance().putInt("billing_app_open_count", appOpenCount);
    }


 }
