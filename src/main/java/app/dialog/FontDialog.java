/*
 * Fills the shared download progress dialog with a shop font. It reads the font from the
 * Parcelable arguments, shows its thumbnail from the edit server's base URL, and hands its close
 * button, title and progress views to the base class. Download events are matched by the font's
 * download path, so that path must equal the name the download listener reports.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisario.gallery.R;
import com.prisario.photoeditor.entity.FontEntity;

import app.settings.ImageLoader;
import app.update.ServerConfig;

/**
 * Shows a font being downloaded from the shop: its thumbnail and the download's progress. It
 * closes itself a moment after the download succeeds, at once when it fails, or when the close
 * button is tapped.
 */
public class FontDialog extends DownloadProgressDialog {

    private FontEntity font;

    public FontDialog() {
        super(R.string.font_downloading, R.string.font_download_success);
    }

    /**
     * Stored as a Parcelable argument so the font can be read back after the fragment is
     * recreated.
     */
    public static FontDialog newInstance(FontEntity font) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_font", font);
        FontDialog dialog = new FontDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before bindProgress registers the listener, because every download callback reads it
        // through getDownloadKey.
        font = getArguments().getParcelable("key_font");
        View view = inflater.inflate(R.layout.dialog_font_detail, container, false);
        ImageLoader.loadThumbnail(activity, ServerConfig.editBaseUrl + font.getThumbPath(),
                (ImageView) view.findViewById(R.id.font_preview));
        bindProgress(view, R.id.font_close, R.id.font_title, R.id.font_progress);
        return view;
    }

    @Override
    protected String getDownloadKey() {
        return font.getDownloadPath();
    }
}
