/*
 * Keeps a single progress screen alive across many reports from a running operation. show always
 * hops to the main thread, then either updates the live screen held in current or, if none is
 * alive, stores the report in the pending fields and starts the activity once, guarded by
 * starting. onCreate takes over the latest pending report, and onDestroy drops current and any
 * scheduled close. The cancelled flag outlives the screen and is read through isCancelled.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.prisario.file.entity.OperationParam;

import java.lang.ref.WeakReference;

import app.permission.PermissionManager;
import ui.dialog.ProgressDialogUi;

/**
 * Progress screen of a long file operation, shown over the app with the UI set in
 * PermissionManager. Each show call reports how far the operation is (done of total items): the
 * first starts the screen, later ones update it; -1 of -1 closes it. When the last item is done
 * the screen shows its done state and closes after the given delay. Cancelling marks the
 * operation cancelled (isCancelled) and closes the screen.
 */
public class DialogProgress extends Activity {

    private static final String EXTRA_PROGRESS = "progress";
    private static final String EXTRA_TOTAL = "total";
    private static final String EXTRA_DELAY = "auto_close_delay";
    private static final String EXTRA_PARAM = "operation_param";

    /**
     * Weak, so the static field never keeps a finished activity in memory; onDestroy clears it.
     */
    private static WeakReference<DialogProgress> current = new WeakReference<>(null);
    /**
     * Volatile because isCancelled is public and may be called from any thread; the other static
     * fields are touched only on the main thread, by show's posted task and the lifecycle
     * callbacks.
     */
    private static volatile boolean cancelled;
    /**
     * True from the startActivity call until the new screen's onCreate, so a burst of reports in
     * between starts only one screen.
     */
    private static boolean starting;
    private static int pendingProgress;
    private static int pendingTotal;
    private static int pendingDelay;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialogUi ui;
    private int autoCloseDelayMs;

    public static void show(Context context, int progress, int total, int autoCloseDelayMs, OperationParam param) {
        new Handler(Looper.getMainLooper()).post(() -> {
            DialogProgress dialog = current.get();
            if (dialog != null && !dialog.isFinishing()) {
                dialog.autoCloseDelayMs = autoCloseDelayMs;
                dialog.update(progress, total);
                return;
            }
            // The latest report waits for the screen being started; its onCreate shows it.
            pendingProgress = progress;
            pendingTotal = total;
            pendingDelay = autoCloseDelayMs;
            // A screen is already on its way; the report just stored is the one it will show.
            if (starting) {
                return;
            }
            // A -1 of -1 report never starts a screen when none is alive.
            if (progress == -1 && total == -1) {
                return;
            }
            // Each new screen begins not cancelled, so a cancel from an earlier operation does not
            // carry into this one.
            cancelled = false;
            starting = true;
            Intent intent = new Intent(context, DialogProgress.class);
            intent.putExtra(EXTRA_PROGRESS, progress);
            intent.putExtra(EXTRA_TOTAL, total);
            intent.putExtra(EXTRA_DELAY, autoCloseDelayMs);
            intent.putExtra(EXTRA_PARAM, param);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        });
    }

    /** Whether the user cancelled the operation the screen shows. */
    public static boolean isCancelled() {
        return cancelled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = new WeakReference<>(this);
        OperationParam param = (OperationParam) getIntent().getSerializableExtra(EXTRA_PARAM);
        if (param == null) {
            param = new OperationParam(0, false);
        }
        autoCloseDelayMs = getIntent().getIntExtra(EXTRA_DELAY, 0);
        int progress = getIntent().getIntExtra(EXTRA_PROGRESS, 0);
        int total = getIntent().getIntExtra(EXTRA_TOTAL, 0);
        // Reports that arrived while the screen was starting are newer than the intent's extras,
        // so the pending values win; otherwise the extras are used.
        if (starting) {
            starting = false;
            autoCloseDelayMs = pendingDelay;
            progress = pendingProgress;
            total = pendingTotal;
        }
        ui = PermissionManager.getInstance().getProgressView();
        ui.setupWindow(this, param);
        // The app's UI wires the first action to its cancel button.
        setContentView(ui.createView(this, param, this::cancel, this::finish));
        ui.showProgressState();
        update(progress, total);
    }

    private void update(int progress, int total) {
        ui.updateProgress(this, progress, total);
        // Done only when a positive total is reached: 5 of 5 with a delay of 800 shows the done
        // state and closes after 800 ms, a negative delay closes at once, and 0 of 0 never counts
        // as done.
        if (total > 0 && progress >= total) {
            ui.showDoneState();
            handler.postDelayed(this::finish, Math.max(autoCloseDelayMs, 0));
        }
    }

    private void cancel() {
        cancelled = true;
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ui.updateLayoutWidth(this, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onDestroy() {
        // Removes a scheduled auto-close so finish is not called on a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        // A newer screen may already have replaced current, so it is cleared only if it still
        // points here.
        if (current.get() == this) {
            current.clear();
        }
        super.onDestroy();
    }
}
