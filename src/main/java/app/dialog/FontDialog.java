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
import com.prisario.photoeditor.entity.FontEntity;

import app.download.DownloadObserver;
import app.settings.ImageLoader;
import app.update.ServerConfig;
import download.DownloadListener;
import util.ObjectUtil;

/**
 * Shows a font being downloaded from the shop: its thumbnail and the download's progress. It
 * closes itself a moment after the download succeeds, at once when it fails, or when the close
 * button is tapped.
 */
public class FontDialog extends BaseDialogFragment<BActivity> implements View.OnClickListener, DownloadListener {

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };
    private FontEntity font;
    private TextView titleText;
    private ProgressBar progressBar;

    public static FontDialog newInstance(FontEntity font) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_font", font);
        FontDialog dialog = new FontDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        font = getArguments().getParcelable("key_font");
        View view = inflater.inflate(R.layout.dialog_font_detail, container, false);
        view.findViewById(R.id.font_close).setOnClickListener(this);
        ImageLoader.loadThumbnail(activity, ServerConfig.editBaseUrl + font.getThumbPath(),
                (ImageView) view.findViewById(R.id.font_preview));
        titleText = view.findViewById(R.id.font_title);
        progressBar = view.findViewById(R.id.font_progress);
        DownloadObserver.register(this);
        return view;
    }

    @Override
    public void onDownloadStart(String url) {
        if (!ObjectUtil.isEqual(url, font.getDownloadPath())) {
            return;
        }
        titleText.setText(R.string.font_downloading);
        progressBar.setProgress(0);
    }

    @Override
    public void onDownloadProgress(String url, long current, long total) {
        if (!ObjectUtil.isEqual(url, font.getDownloadPath())) {
            return;
        }
        progressBar.setProgress((int) (current * 1f / total * progressBar.getMax()));
    }

    @Override
    public void onDownloadComplete(String url, int status) {
        if (!ObjectUtil.isEqual(url, font.getDownloadPath())) {
            return;
        }
        // Status 0 is a finished download; the dialog stays on the success message briefly.
        if (status == 0) {
            titleText.setText(R.string.font_download_success);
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
