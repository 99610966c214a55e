/*
 * Process-wide entry point for the gift wall. A lazily created singleton owns one config, one
 * listener registry, a data manager wired to that registry, and an observer list. The first init
 * call copies the caller's config, registers the Application and hooks the activity tracker; later
 * calls only log. Opening a gift bumps its click count, reports it on a background thread, marks
 * it used and tries to open its store link, while reset disables the wall and tells every observer
 * to stop auto show.
 */
package app.wall;

import app.gift.PopDialogStrategy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftActivity;
import com.lb.library.ApplicationHolder;

import util.MarketUtils;
import util.ObserverList;

import popup.GiftOpener;

import com.lb.library.ActivityTracker;
import data.GiftDataManager;
import data.GiftLauncher;

import listener.GiftListenerRegistry;

import res.StringIds;

import app.gift2.GiftStatsCallback;
import app.gift2.GiftStatsReporter;

import executor.BackgroundExecutor;

import utils.DebugLog;

public class AppWallManager {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AppWallManager instance;
    private final AppWallConfig config = new AppWallConfig();
    private final ObserverList eventBus = new ObserverList();
    private final GiftListenerRegistry listenerHub = new GiftListenerRegistry();
    /**
     * Built with the same registry that the add and remove listener methods edit, so listeners
     * added through this class receive the data manager's events.
     */
    private final GiftDataManager dataManager = new GiftDataManager(this.listenerHub);
    /**
     * Set on the first init call; later calls skip all setup and only log.
     */
    private boolean initialized;

    private AppWallManager() {
    }

    /**
     * Static so WallCloseCallback can call it for each observer during reset.
     */
    public static void disableAutoShow(AutoShowController controller) {
        controller.setEnabled(false);
    }

    public static AppWallManager getInstance() {
        if (instance == null) {
            synchronized (AppWallManager.class) {
                if (instance == null) {
                    instance = new AppWallManager();
                }
            }
        }
        return instance;
    }

    public void addConfigListener(GiftDataManager.GiftConfigListener listener) {
        this.listenerHub.addConfigListener(listener);
    }

    public void addGiftListener(GiftDataManager.GiftDataListener listener) {
        this.listenerHub.addGiftListener(listener);
    }

    public boolean hasCachedGifts() {
        return this.dataManager.hasGifts();
    }

    public boolean hasGift() {
        // Returns false when the wall is disabled, without asking the data manager. Otherwise it
        // is true only if selection with PopDialogStrategy(false) yields a gift.
        return this.config.isEnabled() && this.dataManager.selectGift(new PopDialogStrategy(false)) != null;
    }

    public void reset() {
        // Acts only while enabled, so a repeated reset with no re-enable in between does nothing
        // and observers are not told twice.
        if (this.config.isEnabled()) {
            this.config.setEnabled(false);
            this.dataManager.clear();
            // Each observer must be an AutoShowController, because WallCloseCallback casts to that
            // type.
            this.eventBus.forEach(new WallCloseCallback());
        }
    }

    public void init(Context context, AppWallConfig config) {
        if (!this.initialized) {
            this.initialized = true;
            // Takes the application context, which is registered with ApplicationHolder only if it
            // is an Application.
            Context ctx = context.getApplicationContext();
            if (ctx instanceof Application) {
                ApplicationHolder.getInstance().setApplication((Application) ctx);
            }
            // A null config keeps the defaults of the owned AppWallConfig.
            if (config != null) {
                this.config.copyFrom(config);
            }
            DebugLog.setEnabled(this.config.isAutoOpen());
            this.dataManager.setEnabled(this.config.isEnabled());
            ApplicationHolder app = ApplicationHolder.getInstance();
            ActivityTracker tracker = ActivityTracker.INSTANCE;
            // Removed first so that a tracker already registered is not added a second time.
            app.removeActivityListener(tracker);
            ApplicationHolder.getInstance().addActivityListener(tracker);
        }
        if (DebugLog.isEnabled()) {
            Log.e("AppWallManager", "init");
        }
    }

    public void openGift(GiftEntity gift) {
        gift.setClickCount(gift.getClickCount() + 1);
        // The click report runs on the background executor, and this method carries on at once
        // without waiting for it.
        BackgroundExecutor.get().execute(new Runnable() {
            @Override
            public void run() {
                GiftStatsReporter.getInstance().reportClick(gift, new GiftStatsCallback());
            }
        });
        this.dataManager.markUsed(gift, false);
        Application application = ApplicationHolder.getInstance().getApplication();
        // Without an Application the launch and store steps are skipped, but listeners still hear
        // of the click.
        if (application != null) {
            GiftLauncher.onGiftClicked(application, gift.getPackageName(), gift.getTitle());
            boolean opened = MarketUtils.open(application, gift.getMarketUrl());
            if (!opened) {
                Toast.makeText(application, StringIds.open_market_failed, Toast.LENGTH_SHORT).show();
            }
        }
        this.listenerHub.notifyGiftClicked();
    }

    public void openGiftActivity(Context context) {
        GiftActivity.start(context, 0);
    }

    public void removeConfigListener(GiftDataManager.GiftConfigListener listener) {
        this.listenerHub.removeConfigListener(listener);
    }

    public void removeGiftListener(GiftDataManager.GiftDataListener listener) {
        this.listenerHub.removeGiftListener(listener);
    }

    public GiftDataManager getDataManager() {
        return this.dataManager;
    }

    public int getGiftCount() {
        return this.dataManager.getGiftCount();
    }

    public AppWallConfig getConfig() {
        return this.config;
    }

    /**
     * Selects a gift with PopDialogStrategy(true). If one is found, it is marked used, shown
     * through GiftOpener with the fallback, and true is returned. Otherwise a non-null fallback
     * runs at once and false is returned. Unlike hasGift, this does not check config.isEnabled().
     */
    public boolean showGiftOrRun(Activity activity, Runnable fallback) {
        GiftEntity gift = (GiftEntity) this.dataManager.selectGift(new PopDialogStrategy(true));
        if (gift != null) {
            this.dataManager.markUsed(gift, true);
            GiftOpener.show(activity, gift, fallback);
            return true;
        }
        if (fallback != null) {
            fallback.run();
        }
        return false;
    }
}
