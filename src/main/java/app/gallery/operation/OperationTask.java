/*
 * Runs a list of TaskItems in order on the caller's thread. Each item is wrapped in preCheck and
 * the ProcessCallback's onPrepare and onResult, then sorted into processed or failed. The setters
 * must all be called before run, because run reads the fields directly. After the first pass,
 * failures may lead to one blocking wait for all-files access and a single retry. Finally, the
 * cancel and result callbacks are posted to the main looper.
 */
package app.gallery.operation;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.gallery.operation.listener.ProcessCallback;
import app.permission.PermissionManager;
import app.permission2.PermissionUtils;
import ui.dialog.DefaultDialogLauncher;
import ui.dialog.DialogLauncher;

/**
 * A batch of file work (delete, move, rename ...), one TaskItem per file, run by TaskScheduler on
 * its thread. Around each item the ProcessCallback is told (onPrepare, then onResult with whether
 * it worked); at the end the ResultListener gets the processed items and their count on the main
 * thread. The dialog launcher shows the progress screen while it runs (unless switched off) and,
 * on Android 11 and later, the grant screen for all-files access when items failed without it;
 * the failed items are tried again once access is granted. The user can cancel from the progress
 * screen.
 */
public class OperationTask {
    /** Request code of the grant screen the task starts. */
    public static final int REQUEST_ACCREDIT = 2010;

    /**
     * Told once the task is over, on the main thread.
     */
    public abstract static class ResultListener {
        public abstract void onCompleted(List processed, int count);
    }

    /**
     * Looks at an item before its file work (e.g. to handle a file that cannot be read).
     */
    public interface PreCheck {
        void check(TaskItem taskItem);
    }

    private final Context context;
    private final List<? extends TaskItem> items;
    private ProcessCallback processCallback;
    private ResultListener resultListener;
    /**
     * Default launcher; setting it to null skips both screens and the access retry.
     */
    private DialogLauncher dialogLauncher = new DefaultDialogLauncher();
    /**
     * Default used when none is set: type 0, not full screen.
     */
    private OperationParam operationParam = new OperationParam(0, false);
    private boolean fullScreen;
    private boolean showProgress = true;
    private Runnable onCancel;
    private PreCheck preCheck;

    public OperationTask(Context context, List<? extends TaskItem> items) {
        // Keeps the application context when there is one, so a long task does not hold on to the
        // calling screen.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.items = items;
    }

    public OperationTask setProcessCallback(ProcessCallback callback) {
        this.processCallback = callback;
        return this;
    }

    public OperationTask setResultListener(ResultListener listener) {
        this.resultListener = listener;
        return this;
    }

    /**
     * The launcher of the progress and grant screens; null runs the task without any screen.
     */
    public OperationTask setDialogLauncher(DialogLauncher launcher) {
        this.dialogLauncher = launcher;
        return this;
    }

    /** What the task does, for the titles of its screens. */
    public OperationTask setOperationParam(OperationParam param) {
        this.operationParam = param;
        return this;
    }

    /**
     * Whether the task's screens keep the caller's full-screen state (hide the navigation bar),
     * as the dialog that started the task did.
     */
    public OperationTask setApplyToAll(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    /** False runs the task without the progress screen (the grant screen may still show). */
    public OperationTask setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    /** Runs when the user cancels the task from the progress screen. */
    public OperationTask setOnCancel(Runnable onCancel) {
        this.onCancel = onCancel;
        return this;
    }

    public OperationTask setPreCheck(PreCheck preCheck) {
        this.preCheck = preCheck;
        return this;
    }

    private OperationParam getScreenParam() {
        // The screens are full screen if either this task or the param asks for it.
        return new OperationParam(operationParam.getOperationType(), fullScreen || operationParam.isFullScreen());
    }

    private void showProgress(int done, int total) {
        // An empty batch never opens the progress screen.
        if (showProgress && dialogLauncher != null && total > 0) {
            dialogLauncher.showProgress(context, done, total, 500, getScreenParam());
        }
    }

    /**
     * Runs every item on the calling thread (TaskScheduler's), then reports on the main thread.
     */
    public void run() {
        List<TaskItem> processed = new ArrayList<>();
        List<TaskItem> failed = new ArrayList<>();
        int total = items.size();
        boolean cancelled = false;
        showProgress(0, total);
        // Iterates a snapshot, so a change to the caller's list during the run does not disturb
        // the loop.
        for (TaskItem item : new ArrayList<TaskItem>(items)) {
            // Cancel is polled before each item, and only when the progress screen is in use.
            // Items already run are not undone.
            if (showProgress && dialogLauncher != null && DialogProgress.isCancelled()) {
                cancelled = true;
                break;
            }
            if (runItem(item)) {
                processed.add(item);
            } else {
                failed.add(item);
            }
            // Progress counts every finished item, failed or not: for example, 3 of 10 after two
            // successes and one failure.
            showProgress(processed.size() + failed.size(), total);
        }
        // Without all-files access some files cannot be changed: the grant screen asks for it once
        // and the failed items are tried again.
        if (!cancelled && !failed.isEmpty() && Build.VERSION.SDK_INT >= 30 && !PermissionUtils.hasAllFilesAccess()
                && dialogLauncher != null && askAccredit()) {
            // Each failed item gets one more try. Items that fail again stay only in failed and
            // are not reported to the listener.
            for (TaskItem item : failed) {
                if (runItem(item)) {
                    processed.add(item);
                }
            }
        }
        // Without a cancel every item was counted (retries can push the sum above total), so this
        // holds only after a cancel; -1, -1 closes the screen.
        if (showProgress && dialogLauncher != null && processed.size() + failed.size() < total) {
            // Closes a progress screen that did not reach its last item.
            dialogLauncher.showProgress(context, -1, -1, 0, getScreenParam());
        }
        if (cancelled && onCancel != null) {
            // Posted before the result, so on the main thread onCancel runs ahead of onCompleted.
            new Handler(Looper.getMainLooper()).post(onCancel);
        }
        // Copied into a local because the posted lambda needs an effectively final value. The
        // listener receives the processed list itself.
        int count = processed.size();
        if (resultListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> resultListener.onCompleted(processed, count));
        }
    }

    /**
     * An exception thrown by execute is caught and counts as a failure, so one bad item does not
     * stop the batch, and onResult still follows.
     */
    private boolean runItem(TaskItem item) {
        if (preCheck != null) {
            preCheck.check(item);
        }
        if (processCallback != null) {
            processCallback.onPrepare(context, item);
        }
        boolean success;
        try {
            success = item.execute(context);
        } catch (Exception e) {
            success = false;
        }
        if (processCallback != null) {
            processCallback.onResult(context, item, success);
        }
        return success;
    }

    /** Shows the grant screen and waits for its answer; true when access was granted. */
    private boolean askAccredit() {
        // Blocks the task thread until an answer for REQUEST_ACCREDIT arrives or ten minutes pass.
        // A timeout or an interrupt returns false unless an answer came first. The one-element
        // array lets the lambda store the answer.
        CountDownLatch answered = new CountDownLatch(1);
        boolean[] granted = {false};
        PermissionManager.getInstance().setAccreditListener((requestCode, result) -> {
            // Answers for other request codes are ignored and keep the task waiting.
            if (requestCode == REQUEST_ACCREDIT) {
                granted[0] = result;
                answered.countDown();
            }
        });
        dialogLauncher.showAccredit(context, REQUEST_ACCREDIT, getScreenParam());
        try {
            answered.await(10, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the scheduler's thread still sees it.
            Thread.currentThread().interrupt();
        }
        // Clears the listener whatever the outcome, so a later answer cannot reach this finished
        // wait.
        PermissionManager.getInstance().setAccreditListener(null);
        return granted[0];
    }
}
