/*
 * Base for dialogs that follow one named download. A subclass inflates its layout and calls
 * bindProgress, which keeps the title and progress views and registers with DownloadObserver. Each
 * callback then ignores events whose name differs from getDownloadKey. Success shows the success
 * text, fills the bar and posts a delayed dismiss on the bar. onDestroyView cancels that dismiss
 * and unregisters, so later events do not reach a destroyed view.
 */
package app.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.base.activity.BActivity;
import com.prisario.base.activity.BaseDialogFragment;

import app.download.DownloadObserver;
import download.DownloadListener;
import util.ObjectUtil;

/**
 * Shows one download's progress. It closes itself a moment after the download succeeds, at once
 * when it fails, or when the close button is tapped. Subclasses show what is downloaded and name
 * the download they follow.
 */
public abstract class DownloadProgressDialog extends BaseDialogFragment<BActivity> implements View.OnClickListener, DownloadListener {

    /**
     * A single instance so removeCallbacks can cancel it. It dismisses allowing state loss because
     * it may run after the host saved its state.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };
    /**
     * String resource ids for the title while downloading and after success, passed in by each
     * subclass.
     */
    private final int downloadingText;
    private final int successText;
    private TextView titleText;
    private ProgressBar progressBar;

    protected DownloadProgressDialog(int downloadingText, int successText) {
        this.downloadingText = downloadingText;
        this.successText = successText;
    }

    /** The name the download listener reports for the download this dialog follows. */
    protected abstract String getDownloadKey();

    /** Binds the close button, the title and the progress bar, and starts following downloads. */
    protected void bindProgress(View view, int closeId, int titleId, int progressId) {
        view.findViewById(closeId).setOnClickListener(this);
        titleText = view.findViewById(titleId);
        progressBar = view.findViewById(progressId);
        // Registered after the views are kept, because every callback writes to them.
        DownloadObserver.register(this);
    }

    @Override
    public void onDownloadStart(String name) {
        if (!ObjectUtil.isEqual(name, getDownloadKey())) {
            return;
        }
        titleText.setText(downloadingText);
        progressBar.setProgress(0);
    }

    @Override
    public void onDownloadProgress(String name, long current, long total) {
        if (!ObjectUtil.isEqual(name, getDownloadKey())) {
            return;
        }
        // Scales the byte counts to the bar's maximum. Example: current 30, total 120 and a
        // maximum of 100 give 30 / 120 × 100 = 25.
        progressBar.setProgress((int) (current * 1f / total * progressBar.getMax()));
    }

    @Override
    public void onDownloadComplete(String name, int status) {
        if (!ObjectUtil.isEqual(name, getDownloadKey())) {
            return;
        }
        // Status 0 is a finished download; the dialog stays on the success message briefly.
        if (status == 0) {
            titleText.setText(successText);
            progressBar.setProgress(progressBar.getMax());
            // Drops any dismiss already posted, so a repeated completion restarts the 1500 ms wait
            // instead of adding a second dismiss.
            progressBar.removeCallbacks(dismissTask);
            progressBar.postDelayed(dismissTask, 1500);
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // Relies on bindProgress having run, since that is where progressBar is set. The pending
        // dismiss is removed before unregistering.
        progressBar.removeCallbacks(dismissTask);
        DownloadObserver.unregister(this);
        super.onDestroyView();
    }
}
