/*
 * A full-screen dialog that collects a search query and subtitle languages for a video and starts
 * a subtitle search. The video reaches it through an activity-scoped SubtitleViewModel: create
 * stores it and returns a bare fragment, and onCreateView reads it back from the same
 * ViewModelStore. onCreateView then fills the name box with the file name and shows the preferred
 * languages. Confirm builds a SubtitleRequest, shows a SubtitleDownloadDialog2 and hands it to
 * SubtitleAsync.searchSubtitles. shouldResume decides whether dismissing resumes playback in
 * VideoPlayActivity, and only the OK path clears it.
 */
package app.gallery.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.prisario.base.activity.BActivity;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;
import com.lb.country.Language;

import ad.LinkOpener;

import util.DebugConfig;
import util.DialogUtils;
import tools.InputUtil;
import util.ToastUtils;

import app.player.VideoPlayController;

import res.R;

import app.theme.ColorScheme;

import span.LinkSpan;

import app.subtitle.SubtitleAsync;
import app.subtitle.SubtitleLanguages;

import app.theme2.ThemeManager;

import java.io.File;
import java.util.List;

public class SubtitleDownloadDialog<T extends BActivity> extends BaseDialogFragment<T> implements View.OnClickListener {
    private EditText fileNameEdit;
    private TextView languageText;
    private TextView linkText;

    /**
     * Raw list of Language objects last passed to showLanguages; it is sent with the request on
     * OK.
     */
    private List selectedLanguages;
    private ImageEntity image;
    /**
     * Cleared only when a search starts, so cancel or any other dismissal lets the dismiss
     * listener resume playback.
     */
    private boolean shouldResume = true;

    /**
     * Holds the video between create and onCreateView. It is fetched from the activity's
     * ViewModelStore, so the fragment needs no arguments and the value stays available while that
     * store keeps the model.
     */
    public static class SubtitleViewModel extends ViewModel {
        private ImageEntity image;

        public ImageEntity getImage() {
            return image;
        }

        public void setImage(ImageEntity image) {
            this.image = image;
        }
    }

    /**
     * Builds the language label, a colon and a space, then the display names joined by commas with
     * none after the last. Only the names get the accent-coloured LinkSpan, from start to the end;
     * an empty list gives an empty span after the label. The list also becomes the current
     * selection, so a later pick replaces the earlier one.
     */
    private void showLanguages(List languages) {
        String text = activity.getResources().getString(R.string.subtitle_language) + ": ";
        StringBuilder result = new StringBuilder(text);

        int start = result.length();
        selectedLanguages = languages;
        for (int i = 0; i < selectedLanguages.size(); i++) {
            result.append(((Language) selectedLanguages.get(i)).getDisplayName());
            if (i != selectedLanguages.size() - 1) {
                result.append(",");
            }
        }

        SpannableStringBuilder styled = new SpannableStringBuilder(result.toString());
        LinkSpan linkSpan = new LinkSpan(ThemeManager.getInstance().getScheme().getAccentColor());
        linkSpan.setCallback(this);
        styled.setSpan(linkSpan, start, result.length(), 34);
        languageText.setText(styled);
    }

    /**
     * Stores the image before returning the fragment so onCreateView finds it. onCreateView
     * dereferences the image, so it must not be null.
     */
    public static SubtitleDownloadDialog create(BActivity activity, ImageEntity image) {
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication());
        SubtitleViewModel viewModel = new ViewModelProvider(activity.getViewModelStore(), factory).get(SubtitleViewModel.class);
        viewModel.setImage(image);
        return new SubtitleDownloadDialog<>();
    }

    /**
     * Links only the site name inside the formatted tip string, which is located with indexOf.
     * When the name is absent, the span starts at 0.
     */
    private CharSequence buildLinkText() {
        String text = activity.getResources().getString(R.string.subtitle_source_tip, "www.opensubtitles.org");
        SpannableStringBuilder styled = new SpannableStringBuilder(text);
        LinkSpan linkColorResId = new LinkSpan(ThemeManager.getInstance().getScheme().getAccentColor());
        linkColorResId.setCallback(this);
        int start = text.indexOf("www.opensubtitles.org");
        if (start < 0) {
            start = 0;
        }
        // 21 is the length of the site name
        styled.setSpan(linkColorResId, start, 21 + start, 34);
        return styled;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(getBackgroundColor());
    }

    @Override
    protected final int getDialogWidth(Configuration configuration) {
        // -1 for both dimensions, together with window.setLayout(-1, -1) in onStart, makes the
        // dialog fill the window.
        return -1;
    }

    @Override
    protected final int getDialogHeight(Configuration configuration) {
        return -1;
    }

    @Override
    public boolean isNavigationBarLight() {
        return true;
    }

    @Override
    protected boolean shouldStyleSystemBars() {
        return true;
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected void applyWindowParams(WindowManager.LayoutParams lp) {
        // On API 28 and above the cutout mode is set before the base class applies the remaining
        // parameters.
        if (Build.VERSION.SDK_INT >= 28) {
            lp.layoutInDisplayCutoutMode = 1;
        }
        super.applyWindowParams(lp);
    }

    @Override
    protected void applyWindowStyle(Dialog dialog, Window window) {
        // Does not call the base implementation. System bar colours come from DialogUtils because
        // shouldStyleSystemBars returns true, and immersive mode also makes the window not
        // focusable.
        if (shouldStyleSystemBars()) {
            DialogUtils.applySystemBars(window, getStatusBarColor(), getNavigationBarColor(), isStatusBarLight(), isNavigationBarLight(), getBackgroundColor());
        }
        if (isImmersive()) {
            // 4098 combines the hide-navigation and immersive flags.
            window.getDecorView().setSystemUiVisibility(4098);
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public void openLink(Activity activity, String url) {
        LinkOpener.open(activity, url);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.subtitle_download_ok) {
            String fileName = InputUtil.getText(fileNameEdit, true);
            // An empty name shows a toast and returns, leaving the dialog open.
            if (TextUtils.isEmpty(fileName)) {
                ToastUtils.show(activity, R.string.subtitle_name_empty);
                return;
            }

            SubtitleRequest request = new SubtitleRequest().setVideo(image).setLanguages(selectedLanguages).setQuery(fileName).setTag("YOUR_USER_AGENT");

            // The progress dialog is shown before the search starts and is handed to the search.
            // shouldResume is cleared before dismiss so the dismiss listener does not resume
            // playback.
            SubtitleDownloadDialog2 downloadDialog = new SubtitleDownloadDialog2(activity, request, null);
            downloadDialog.show();
            SubtitleAsync.searchSubtitles(activity, request, downloadDialog);
            ToastUtils.show(activity, R.string.subtitle_download_started);
            shouldResume = false;
            dismiss();
        } else if (id == R.id.subtitle_download_cancel) {
            dismiss();
        } else if (id == R.id.subtitle_language_text) {
            SubtitleDownloadDialog that = this;
            AlbumOperationUtil.selectLanguages(activity, languages -> that.showLanguages(languages));
        } else if (id == R.id.subtitle_source_link) {
            linkText.setText(linkText.getText());
            Uri uri = Uri.parse("https://www.opensubtitles.org");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.putExtra("com.android.browser.application_id", activity.getPackageName());
            // Opening the site is best effort: if starting the activity throws, the exception is
            // swallowed and logged only in debug builds.
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    DebugConfig.log("Exception", e.toString());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewModelProvider provider = new ViewModelProvider(activity.getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()));
        SubtitleViewModel viewModel = provider.get(SubtitleViewModel.class);
        // The image must have been set by create before this runs, as it is dereferenced below.
        image = viewModel.getImage();

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_subtitle_download, null);
        linkText = (TextView) view.findViewById(R.id.subtitle_source_link);
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        linkText.setText(buildLinkText());

        view.findViewById(R.id.subtitle_title_bar).setBackground(((ColorScheme) ThemeManager.getInstance().getScheme()).getToolbarDrawable());

        languageText = (TextView) view.findViewById(R.id.subtitle_language_text);
        languageText.setMovementMethod(LinkMovementMethod.getInstance());


        fileNameEdit = (EditText) view.findViewById(R.id.subtitle_name_edit);
        // The name box is capped at 80 characters and prefilled with the last path segment of the
        // video's data path.
        InputUtil.setMaxLength(fileNameEdit, 80);
        File file = new File(image.getData());
        fileNameEdit.setText(file.getName());
        // The selection highlight colour follows whether the current theme is dark.
        if (ThemeManager.getInstance().getScheme().isDark()) {
            fileNameEdit.setHighlightColor(fileNameEdit.getResources().getColor(R.color.highlight_dark));
        } else {
            fileNameEdit.setHighlightColor(fileNameEdit.getResources().getColor(R.color.highlight_light));
        }

        view.findViewById(R.id.subtitle_download_cancel).setOnClickListener(this);
        view.findViewById(R.id.subtitle_download_ok).setOnClickListener(this);
        showLanguages(SubtitleLanguages.getPreferredLanguages());
        SubtitleDownloadDialog that = this;
        // Playback resumes only when shouldResume is still set, the host is a VideoPlayActivity,
        // and that activity reports canResume.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (that.shouldResume) {
                    if (that.activity instanceof VideoPlayActivity) {
                        if (((VideoPlayActivity) that.activity).canResume()) {
                            VideoPlayController.getInstance().playCurrent();
                        }
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The dialog and its window can be null, for example before the dialog exists, so each is
        // checked before the layout is changed.
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Re-applied in onStart so the window fills the screen and stays centred with
                // edge-to-edge layout.
                window.setLayout(-1, -1);
                window.setGravity(Gravity.CENTER);
                WindowCompat.setDecorFitsSystemWindows(window, false);
            }
        }
    }
}
