package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.base.activity.BActivity;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.gallery.R;
import com.prisario.photoeditor.entity.FrameBean;

import app.download.DownloadObserver;
import app.settings.ImageLoader;
import app.update.ServerConfig;
import download.DownloadListener;
import util.ObjectUtil;

/**
 * Shows a frame being downloaded: its preview and the download's progress. It closes itself a
 * moment after the download succeeds, at once when it fails, or when the close button is tapped.
 */
public class FrameDetailDialog extends BaseDialogFragment<BActivity> implements View.OnClickListener, DownloadListener {

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };
    private FrameBean.Frame frame;
    private TextView titleText;
    private ProgressBar progressBar;

    public static FrameDetailDialog newInstance(FrameBean.Frame frame) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_frame", frame);
        FrameDetailDialog dialog = new FrameDetailDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frame = getArguments().getParcelable("key_frame");
        View view = inflater.inflate(R.layout.dialog_frame_detail, container, false);
        view.findViewById(R.id.frame_close).setOnClickListener(this);
        ImageLoader.loadRoundedImage(activity, ServerConfig.editBaseUrl + frame.getPreview(),
                (ImageView) view.findViewById(R.id.frame_preview), 8);
        titleText = view.findViewById(R.id.frame_title);
        progressBar = view.findViewById(R.id.frame_progress);
        DownloadObserver.register(this);
        return view;
    }

    @Override
    public void onDownloadStart(String url) {
        if (!ObjectUtil.isEqual(url, frame.getDownloadPath())) {
            return;
        }
        titleText.setText(R.string.frame_downloading);
        progressBar.setProgress(0);
    }

    @Override
    public void onDownloadProgress(String url, long current, long total) {
        if (!ObjectUtil.isEqual(url, frame.getDownloadPath())) {
            return;
        }
        progressBar.setProgress((int) (current * 1f / total * progressBar.getMax()));
    }

    @Override
    public void onDownloadComplete(String url, int status) {
        if (!ObjectUtil.isEqual(url, frame.getDownloadPath())) {
            return;
        }
        // Status 0 is a finished download; the dialog lingers on the success message briefly.
        if (status == 0) {
            titleText.setText(R.string.frame_download_success);
            progressBar.setProgress(progressBar.getMax());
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
        progressBar.removeCallbacks(dismissTask);
        DownloadObserver.unregister(this);
        super.onDestroyView();
    }
}
