/*
 * Singleton that coordinates storage access for the gallery and holds the UI slots of file
 * operations. A request that is not yet granted is parked in pendingActivity and pendingAction, a
 * lifecycle watcher is installed once, and the explaining dialog is shown. checkPending later
 * resolves the request, either from a forwarded permission result or on the next resume of that
 * same activity. Every grant goes through granted, which syncs media, posts two events and runs
 * the action. The dialog UIs are created lazily with library defaults unless a setter replaced
 * them.
 */
package app.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.lb.library.ApplicationHolder;
import com.prisario.gallery.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import app.database.MediaSyncManager;
import app.event.PermissionChangeEvent;
import app.gallery.dialog.PermissionDialog;
import app.gallery.event.PermissionAccessEvent;
import app.permission2.PermissionUtils;
import ui.dialog.AccreditDialogUi;
import ui.dialog.AccreditDialogUiImpl;
import ui.dialog.ProgressDialogUi;
import ui.dialog.ProgressDialogUiImpl;
import ui.dialog.ScopeAccreditUi;
import ui.dialog.ScopeAccreditUiImpl;

/**
 * The gallery's storage access. requestStoragePermission asks for the photos and videos the way
 * the app does it: when they are not granted yet, PermissionDialog explains why and then asks the
 * system (request code 2000). The answer is checked against the real permission state, both when
 * the asking screen forwards its onRequestPermissionsResult and when it comes back to the
 * foreground; once access is granted the media database is synced, the pages are told
 * (PermissionChangeEvent, PermissionAccessEvent) and the caller's action runs.
 *
 * It also holds the UIs of the file operation screens (the progress dialog and the two grant
 * screens, ActivityAccredit and ActivityScopeAccredit) and passes the grant screens' answers to
 * the listener of the running operation.
 */
public class PermissionManager {

    /** Request code of the storage request (the one PermissionDialog asks with). */
    public static final int REQUEST_STORAGE = 2000;

    /** Told the answer of a grant screen started with a request code. */
    public interface AccreditListener {
        void onAccreditResult(int requestCode, boolean granted);
    }

    /**
     * All pending state lives in this one instance, so only one storage request can wait at a
     * time. A second request before the first resolves replaces its activity and action, and the
     * first action then never runs.
     */
    private static final PermissionManager INSTANCE = new PermissionManager();

    private AccreditDialogUi accreditView;
    private ProgressDialogUi progressView;
    private ScopeAccreditUi scopeAccreditView;
    /**
     * Only one listener is held. Setting a new one replaces the old one.
     */
    private AccreditListener accreditListener;

    /**
     * Non-null only while a request waits. It is cleared when the request is granted or when its
     * activity is destroyed.
     */
    private Activity pendingActivity;
    private Runnable pendingAction;
    /**
     * Guards watch so the lifecycle callback is registered only once. Nothing here unregisters it.
     */
    private boolean watching;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- screens of file operations

    public PermissionManager setAccreditView(AccreditDialogUi view) {
        this.accreditView = view;
        return this;
    }

    public PermissionManager setProgressView(ProgressDialogUi view) {
        this.progressView = view;
        return this;
    }

    public PermissionManager setScopeAccreditView(ScopeAccreditUi view) {
        this.scopeAccreditView = view;
        return this;
    }

    /** The grant screen's UI; the library's own when none was set. */
    public AccreditDialogUi getAccreditView() {
        // Created on first use and then kept, so later calls share one instance until a setter
        // replaces it.
        if (accreditView == null) {
            accreditView = new AccreditDialogUiImpl();
        }
        return accreditView;
    }

    public ProgressDialogUi getProgressView() {
        if (progressView == null) {
            progressView = new ProgressDialogUiImpl();
        }
        return progressView;
    }

    public ScopeAccreditUi getScopeAccreditView() {
        if (scopeAccreditView == null) {
            scopeAccreditView = new ScopeAccreditUiImpl();
        }
        return scopeAccreditView;
    }

    public void setAccreditListener(AccreditListener listener) {
        this.accreditListener = listener;
    }

    /** A grant screen closed: its answer goes to the operation waiting for it. */
    public void onAccreditResult(int requestCode, boolean granted) {
        // With no listener set, the answer is discarded.
        if (accreditListener != null) {
            accreditListener.onAccreditResult(requestCode, granted);
        }
    }

    // ---------------------------------------------------------------- storage access

    /**
     * Whether the gallery may read the photos and videos: the storage permissions of this Android
     * version, or (Android 14 on) access to the photos the user selected.
     */
    public boolean hasStoragePermission(Context context) {
        // The full storage permissions are tried first. The selected-media check runs only when
        // they are missing.
        if (PermissionUtils.hasPermissions(context, BaseActivity.getStoragePermissions())) {
            return true;
        }
        // From API level 34 on, partial access to user-selected photos is enough. Below that, only
        // the full storage permissions qualify.
        return Build.VERSION.SDK_INT >= 34
                && PermissionUtils.hasPermissions(context, BaseActivity.PERMISSIONS_SELECTED_MEDIA);
    }

    /**
     * Makes sure the gallery may read the photos and videos, then runs onGranted (which may be
     * null). Asks the user through PermissionDialog when access is not granted yet.
     */
    public void requestStoragePermission(Activity activity, Runnable onGranted) {
        // Already granted: the action runs at once on the caller's thread, after the same sync and
        // events as a later grant.
        if (hasStoragePermission(activity)) {
            granted(onGranted);
            return;
        }
        // Stored before the dialog opens, so a result arriving from the dialog's request can find
        // them.
        pendingActivity = activity;
        pendingAction = onGranted;
        // Resume checks also catch access granted outside this screen's request flow, for example
        // in system settings.
        watch();
        new PermissionDialog(activity).show();
    }

    /**
     * The asking screen's onRequestPermissionsResult: the real permission state decides, not the
     * results passed to the screen.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode) {
        // Other request codes are ignored. Only the live check in checkPending decides; the grant
        // results are never read.
        if (requestCode == REQUEST_STORAGE) {
            checkPending(activity);
        }
    }

    private void checkPending(Activity activity) {
        // Only the activity that asked can resolve its request. A resume of any other screen, or a
        // still-missing permission, leaves the request waiting. Example: the user denies, grants
        // in settings and returns; the resume of that activity finds access and runs the action
        // once.
        if (pendingActivity != null && pendingActivity == activity && hasStoragePermission(activity)) {
            Runnable action = pendingAction;
            // Cleared before granted runs, so a resume triggered while the action runs cannot fire
            // the action a second time.
            pendingActivity = null;
            pendingAction = null;
            granted(action);
        }
    }

    private void granted(Runnable action) {
        // Fixed order: media sync, then both events, then the optional action. Immediate and
        // delayed grants both take this path.
        MediaSyncManager.getInstance().syncAll();
        EventBus.getDefault().post(new PermissionChangeEvent());
        EventBus.getDefault().post(new PermissionAccessEvent());
        if (action != null) {
            action.run();
        }
    }

    /** Checks the pending request again each time its screen comes back to the foreground. */
    private void watch() {
        if (watching) {
            return;
        }
        watching = true;
        ApplicationHolder.getInstance().addActivityListener(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Every resumed activity is passed in, but checkPending ignores all except the
                // pending one.
                checkPending(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Drops the request when its screen goes away ungranted. The destroyed activity is
                // not held, and its action cannot run later.
                if (activity == pendingActivity) {
                    pendingActivity = null;
                    pendingAction = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
