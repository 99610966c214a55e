/*
 * Shows a progress bar and a percentage text for a trim job, and closes itself when progress
 * reaches 100. setProgress uses views that createContentView assigns, so it must not run before
 * the content view is built.
 */
package app.videocut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.gallery.core.ViewHelper;

import app.gallery.core2.BaseLayoutDialog;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

public class TrimProgressDialog extends BaseLayoutDialog implements ProgressView {
    private ProgressBar progressBar;
    private TextView messageView;

    public TrimProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void close() {
        dismiss();
    }

    /**
     * Takes a percentage from 0 to 100 and feeds it into both the formatted message and the bar.
     * Only exactly 100 dismisses automatically; any other ending needs close().
     */
    @Override
    public void setProgress(int progress) {
        this.messageView.setText(this.context.getString(ResourceIds3.progressPercent, progress));
        this.progressBar.setProgress(progress);
        if (progress == 100) {
            try {
                dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this.context).inflate(ResourceIdsGroupOne.progressDialogLayout, null);
        ProgressBar bar = (ProgressBar) view.findViewById(ResourceIds2.progressBar);
        this.progressBar = bar;
        // Replaces the layout's drawable with the shared default progress drawable.
        bar.setProgressDrawable(ViewHelper.createDefaultProgressDrawable(this.context));
        this.messageView = (TextView) view.findViewById(ResourceIds2.progressMessage);
        return view;
    }
}
