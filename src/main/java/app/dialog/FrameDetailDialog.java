/*
 * Fills the shared download progress dialog with a frame. It reads the frame from the Parcelable
 * arguments, shows its preview with rounded corners from the edit server's base URL, and hands its
 * close button, title and progress views to the base class. Download events are matched by the
 * frame's download path, so only that download moves this dialog's bar.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisario.gallery.R;
import com.prisario.photoeditor.entity.FrameBean;

import app.settings.ImageLoader;
import app.update.ServerConfig;

/**
 * Shows a frame being downloaded: its preview and the download's progress. It closes itself a
 * moment after the download succeeds, at once when it fails, or when the close button is tapped.
 */
public class FrameDetailDialog extends DownloadProgressDialog {

    private FrameBean.Frame frame;

    public FrameDetailDialog() {
        super(R.string.frame_downloading, R.string.frame_download_success);
    }

    /**
     * Stored as a Parcelable argument so the frame can be read back after the fragment is
     * recreated.
     */
    public static FrameDetailDialog newInstance(FrameBean.Frame frame) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_frame", frame);
        FrameDetailDialog dialog = new FrameDetailDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before bindProgress registers the listener, because every download callback reads it
        // through getDownloadKey.
        frame = getArguments().getParcelable("key_frame");
        View view = inflater.inflate(R.layout.dialog_frame_detail, container, false);
        ImageLoader.loadRoundedImage(activity, ServerConfig.editBaseUrl + frame.getPreview(),
                (ImageView) view.findViewById(R.id.frame_preview), 8);
        bindProgress(view, R.id.frame_close, R.id.frame_title, R.id.frame_progress);
        return view;
    }

    @Override
    protected String getDownloadKey() {
        return frame.getDownloadPath();
    }
}
