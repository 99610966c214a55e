/*
 * Fills the shared download progress dialog with a material group. It reads the group from the
 * fragment arguments, shows its preview with rounded corners from the edit server's base URL, and
 * hands the close button, title and progress bar to the base class. Download events reach this
 * dialog only when their name equals the group's name.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisario.gallery.R;
import com.prisario.photoeditor.entity.ResourceBean;

import app.settings.ImageLoader;
import app.update.ServerConfig;

/**
 * Shows a material group being downloaded: the group's cover and how many of its files are done.
 * It closes itself a moment after the download succeeds, at once when it fails, or when the close
 * button is tapped.
 */
public class DownloadDialog extends DownloadProgressDialog {

    private ResourceBean.GroupBean group;

    public DownloadDialog() {
        super(R.string.group_downloading, R.string.group_download_success);
    }

    /**
     * The group goes into the arguments bundle as a Serializable, so onCreateContentView can read
     * it back even after the fragment is recreated.
     */
    public static DownloadDialog newInstance(ResourceBean.GroupBean group) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_group", group);
        DownloadDialog dialog = new DownloadDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before bindProgress registers the listener, because every download callback calls
        // getDownloadKey, which reads this field.
        group = (ResourceBean.GroupBean) getArguments().getSerializable("key_group");
        View view = inflater.inflate(R.layout.dialog_download, container, false);
        ImageLoader.loadRoundedImage(activity, ServerConfig.editBaseUrl + group.getPreview_bg_url(),
                (ImageView) view.findViewById(R.id.download_preview), 8);
        bindProgress(view, R.id.download_close, R.id.download_title, R.id.download_progress_bar);
        return view;
    }

    @Override
    protected String getDownloadKey() {
        return group.getGroup_name();
    }
}
