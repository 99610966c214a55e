/*
 * Lock screen page built from a LockView with fingerprint support, an optional toolbar with back
 * and menu buttons, and a header whose scroll behavior and padding follow the bottom bar style.
 * While attached, it listens on EventBus and to LockCountdown: ticks update the view's countdown,
 * and the end of the countdown dismisses the lock. Password, reset and security events ask
 * MainActivity to refresh the lock page. The activity is cast to MainActivity in several places,
 * so the page only works inside one.
 */
package app.gallery.page;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.gallery.core.AppSettings;
import app.gallery.core.ImageActions;
import app.gallery.core.LockCountdown;
import app.popup.MenuItem2;
import app.resources2.DimenRes;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SetEmailActivity;
import com.prisario.gallery.activity.SetSecurityActivity;
import com.prisario.gallery.base.BaseBehaviorActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.module.behavior.ScrollViewHeaderBehavior;
import com.prisario.gallery.view.lock.LockView;

import fingerprint.FingerprintStateListener;

import gallery.callback.ActivityProgressNotifier;

import billing.BillingChangeEvent;
import message.PasswordResetEvent;

import java.util.ArrayList;
import java.util.List;

import event.BehaviorChangeEvent;
import com.prisario.gallery.module.event.ConfigChangeEvent;
import org.greenrobot.eventbus.EventBus;
import event.LockResetEvent;
import event.ResumeEvent;
import event.SecuritySetEvent;

import org.greenrobot.eventbus.Subscribe;

public class LockPage extends BaseContentPage
        implements FingerprintStateListener, LockCountdown.TimerListener {

    protected Toolbar toolbar;

    private LockView lockView;
    private ViewGroup headerContainer;
    private ScrollViewHeaderBehavior headerBehavior;

    public LockPage(BaseGalleryActivity activity) {
        super(activity);
        this.setupViews();
    }


    private void setupViews() {
        this.rootView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.lock_page, null);
        this.lockView = (LockView) rootView.findViewById(ResourceIds3.lock_view);
        this.lockView.setFingerprintListener(this);
        this.toolbar = rootView.findViewById(ResourceIds3.toolbar);
        if (this.toolbar != null) {
            View bottomLayout = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.lock_toolbar, null);
            // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT.
            this.toolbar.addView(bottomLayout, new Toolbar.LayoutParams(-1, -2));
            TextView titleView = bottomLayout.findViewById(ResourceIds3.toolbar_title);
            titleView.setText("");
            // BaseContentPage.updateBottomBar shows or hides this bar.
            this.bottomBar = bottomLayout.findViewById(ResourceIds3.bottom_bar);
            bottomLayout.findViewById(ResourceIds3.toolbar_back).setOnClickListener(v -> activity.goBack());
            View settingsBtn = bottomLayout.findViewById(ResourceIds3.toolbar_menu);
            // The menu button opens the main popup anchored to itself.
            bottomLayout.findViewById(ResourceIds3.toolbar_menu).setOnClickListener(v -> ((MainActivity) activity).showMainPopup(settingsBtn));
        }

        this.headerContainer = rootView.findViewById(ResourceIds3.header_container);
        // The header container must sit in a CoordinatorLayout for this cast, and its behavior may
        // be absent.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) this.headerContainer.getLayoutParams();
        this.headerBehavior = (ScrollViewHeaderBehavior) params.getBehavior();
        if (this.headerBehavior != null) {
            this.headerBehavior.setProgressNotifier(new ActivityProgressNotifier(activity, 2));
        }
        // Applies the current bottom bar style once now. It must follow the lookups above, because
        // it uses headerContainer and headerBehavior.
        this.onBehaviorChange(null);
        this.updateBottomBar();
    }

    @Override
    public void onTick2(long remainingMillis) {
        try {
            // Called for each countdown tick while attached; errors are printed, not thrown.
            if (this.lockView != null) {
                lockView.updateCountdown(remainingMillis);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSelectionMode() {
        return false;
    }


    @Override
    public void onShow3() {
        ((MainActivity) activity).setHeaderOffset(2, 0.0f);
    }

    @Override
    public void onExit() {
        if (this.headerBehavior != null) {
            this.headerBehavior.reset();
        }
    }

    @Override
    public void onShow() {
        ((MainActivity) activity).refreshLockPage();
    }


    public void resetLock() {
        if (this.lockView != null) {
            this.lockView.reset();
        }
    }

    public void showLockLater() {
        if (this.lockView != null) {
            this.lockView.post(() -> {
                lockView.show();
            });
        }
    }

    public void hideLock() {
        if (this.lockView != null) {
            this.lockView.hide();
        }
    }

    @Override
    public void attachTo(ViewGroup container) {
        EventBus.getDefault().register(this);
        // Registered while attached and removed on detach, so the countdown does not keep this page.
        LockCountdown.getInstance().addListener(this);
        // A wait that ended while the page was detached was not told to it.
        if (LockCountdown.getInstance().getRemainingMillis() == 0) {
            this.lockView.dismiss();
        }
        // super.attachTo runs last, after the listeners are set, and then applies the theme and
        // starts a load.
        super.attachTo(container);
    }

    @Override
    public void detach() {
        EventBus.getDefault().unregister(this);
        LockCountdown.getInstance().removeListener(this);
        // The lock view is hidden whenever the page leaves the container.
        this.hideLock();
        super.detach();
    }

    @Override
    public void onFinish2() {
        // When the countdown finishes, the lock is dismissed and the countdown cancelled.
        this.lockView.dismiss();
        LockCountdown.getInstance().cancel();
    }


    @Subscribe
    public void onBehaviorChange(BehaviorChangeEvent event) {
        this.applyBottomPadding(this.headerContainer);
        if (this.headerBehavior != null) {
            int style = AppSettings.getInstance().getBottomBarStyle();
            int padding;
            // The short style pads the lock view by the toolbar height, and the full style by the
            // bottom bar plus the toolbar height. Any other style pads 0 and resets the header
            // behavior. Each dimension is cut to an int before adding, so 56.5 and 48.5 give 56 +
            // 48 = 104.
            if (style == BaseBehaviorActivity.STYLE_SHORT) {
                padding = (int) activity.getResources().getDimension(DimenRes.toolbarHeight);
            } else if (style == BaseBehaviorActivity.STYLE_FULL) {
                padding = (int) activity.getResources().getDimension(DimenRes.bottomBarHeight) + (int) activity.getResources().getDimension(DimenRes.toolbarHeight);
            } else {
                padding = 0;
                this.headerBehavior.reset();
            }
            // Every style except full sets header type 2.
            if (style != BaseBehaviorActivity.STYLE_FULL) {
                ((MainActivity) activity).setHeaderType(2);
            }
            // Reached only when a header behavior exists, so without one the lock view padding is
            // left as is.
            this.lockView.setPadding(0, 0, 0, padding);
        }
    }

    @Subscribe
    public void onBillingChange(BillingChangeEvent event) {
        this.updateBottomBar();
    }

    @Subscribe
    public void onConfigChange(ConfigChangeEvent event) {
        if (this.lockView != null) {
            // Landscape only when the new configuration's orientation is ORIENTATION_LANDSCAPE.
            this.lockView.setLandscape(event.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Subscribe
    public void onPasswordReset(PasswordResetEvent event) {
        ((MainActivity) activity).refreshLockPage();
    }

    @Subscribe
    public void onPasswordReset(LockResetEvent event) {
        ((MainActivity) activity).refreshLockPage();
    }

    @Subscribe
    public void onResume(ResumeEvent event) {
    }

    @Subscribe
    public void onSecuritySet(SecuritySetEvent event) {
        ((MainActivity) activity).refreshLockPage();
    }

    @Override
    public void onDismiss() {
        // With a security question and answer set, the question is asked; its right answer lets
        // a new password be set.
        if (ImageActions.hasRecoveryInfo()) {
            SetSecurityActivity.startCheck(this.activity);
        } else {
            SetEmailActivity.start(this.activity);
        }
        LockPage page = this;
        // Dismissed after 500 ms so the next screen opens before the lock view closes.
        this.lockView.postDelayed(() -> {
            page.lockView.dismiss();
        }, 500L);
    }

    @Override
    public List getMenuItems() {
        List list = new ArrayList();
        // The menu has a single entry, settings.
        list.add(MenuItem2.ofResource(ResourceIds3.settings));
        return list;
    }
}
