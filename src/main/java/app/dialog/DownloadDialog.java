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
import com.prisario.photoeditor.entity.ResourceBean;

import app.download.DownloadObserver;
import app.settings.ImageLoader;
import app.update.ServerConfig;
import download.DownloadListener;
import util.ObjectUtil;

/**
 * Shows a material group being downloaded: the group's cover and how many of its files are done.
 * It closes itself a moment after the download succeeds, at once when it fails, or when the close
 * button is tapped.
 */
public class DownloadDialog extends BaseDialogFragment<BActivity> implements View.OnClickListener, DownloadListener {

    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };
    private ResourceBean.GroupBean group;
    private TextView titleText;
    private ProgressBar progressBar;

    public static DownloadDialog newInstance(ResourceBean.GroupBean group) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_group", group);
        DownloadDialog dialog = new DownloadDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        group = (ResourceBean.GroupBean) getArguments().getSerializable("key_group");
        View view = inflater.inflate(R.layout.dialog_download, container, false);
        view.findViewById(R.id.download_close).setOnClickListener(this);
        ImageLoader.loadRoundedImage(activity, ServerConfig.editBaseUrl + group.getPreview_bg_url(),
                (ImageView) view.findViewById(R.id.download_preview), 8);
        titleText = view.findViewById(R.id.download_title);
        progressBar = view.findViewById(R.id.download_progress_bar);
        DownloadObserver.register(this);
        return view;
    }

    @Override
    public void onDownloadStart(String name) {
        if (!ObjectUtil.isEqual(name, group.getGroup_name())) {
            return;
        }
        titleText.setText(R.string.group_downloading);
        progressBar.setProgress(0);
    }

    @Override
    public void onDownloadProgress(String name, long current, long total) {
        if (!ObjectUtil.isEqual(name, group.getGroup_name())) {
            return;
        }
        progressBar.setProgress((int) (current * 1f / total * progressBar.getMax()));
    }

    @Override
    public void onDownloadComplete(String name, int status) {
        if (!ObjectUtil.isEqual(name, group.getGroup_name())) {
            return;
        }
        // Status 0 is a finished download; the dialog stays on the success message briefly.
        if (status == 0) {
            titleText.setText(R.string.group_download_success);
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
