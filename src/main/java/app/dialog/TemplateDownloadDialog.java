/*
 * Shows a template's preview and its download progress, driven by DownloadObserver callbacks for
 * the template given to newInstance. Callbacks for any other URL are ignored. A start resets the
 * bar and progress scales bytes to the bar's max. Success shows a message and closes the dialog
 * four seconds later, while any other status closes it at once. The observer is registered when
 * the view is created, and both it and the pending close are removed when the view is destroyed.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.base.activity.BActivity;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.photoeditor.entity.TemplateBean;

import download.DownloadListener;
import app.download.DownloadObserver;

import app.nativead.AdFeatureConfig;

import util.DensityUtil;
import util.DrawableUtil;
import util.ObjectUtil;

import app.update.ServerConfig;

import app.settings.ImageLoader;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

public class TemplateDownloadDialog extends BaseDialogFragment<BActivity> implements View.OnClickListener, DownloadListener {

    /**
     * Posted on the progress bar so it runs on the UI thread and can be removed in onDestroyView.
     * It uses the state-loss dismissal because it may fire after the host has saved its state.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    };
    private TemplateBean.Template template;
    private TextView titleText;
    private ProgressBar progressBar;

    public static TemplateDownloadDialog newInstance(TemplateBean.Template template) {
        Bundle bundle = new Bundle();
        // The template travels in the arguments, so a recreated fragment reads it again in
        // onCreateView.
        bundle.putParcelable("KEY_TEMPLATE", template);
        TemplateDownloadDialog dialog = new TemplateDownloadDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void applyWindowParams(WindowManager.LayoutParams params) {
        super.applyWindowParams(params);
        // Offsets the window's y by 32dp converted to pixels with the screen density, in the
        // negative direction.
        params.y = -DensityUtil.dp2px(activity, 32);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return DrawableUtil.createRoundRect(DensityUtil.dp2px(activity, 14), Color.WHITE);
    }

    @Override
    public void onDownloadProgress(String url, long current, long total) {
        // Only callbacks whose URL equals this template's download path update the view. The same
        // check guards all three callbacks.
        if (template == null || !ObjectUtil.isEqual(url, template.getDownloadPath()))
            return;
        // Float math avoids integer division truncating to 0. Example: current 250, total 1000 and
        // a max of 100 give 0.25 * 100 = 25.
        progressBar.setProgress((int) (current * 1f / total * progressBar.getMax()));
    }

    @Override
    public void onDownloadStart(String url) {
        if (template == null || !ObjectUtil.isEqual(url, template.getDownloadPath()))
            return;
        titleText.setText(ResourceIds3.template_downloading);
        progressBar.setProgress(0);
    }

    @Override
    public void onDownloadComplete(String url, int status) {
        if (template == null || !ObjectUtil.isEqual(url, template.getDownloadPath()))
            return;
        // Status 0 is the success case. removeCallbacks before postDelayed keeps a single pending
        // close if completion is reported twice.
        if (status == 0) {
            titleText.setText(ResourceIds3.template_download_success);
            progressBar.setProgress(100);
            progressBar.removeCallbacks(dismissTask);
            progressBar.postDelayed(dismissTask, 4000);
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, template stays null and every download callback returns early.
        if (getArguments() != null) {
            template = getArguments().getParcelable("KEY_TEMPLATE");
        }
        View dialogView = LayoutInflater.from(getContext()).inflate(ResourceIdsGroupOne.dialog_template_download, null);
        dialogView.findViewById(ResourceIds2.template_close).setOnClickListener(this);
        ImageView previewImage = dialogView.findViewById(ResourceIds2.template_preview);
        // The preview address is ServerConfig.editBaseUrl joined with the template's preview path,
        // drawn with a corner argument of 8.
        ImageLoader.loadRoundedImage(activity, ServerConfig.editBaseUrl + template.getPreview(), previewImage, 8);
        titleText = dialogView.findViewById(ResourceIds2.template_title);
        progressBar = dialogView.findViewById(ResourceIds2.template_progress);
        DownloadObserver.register(this);

        NativeAdsContainer nativeAdsContainer = dialogView.findViewById(ResourceIds2.native_ads_container);
        if (nativeAdsContainer != null) {
            nativeAdsContainer.setFeatureLabel(AdFeatureConfig.featureLabel);
            // A second listener argument of 0 hides the whole ad layout; any other value shows it.
            nativeAdsContainer.setOnAdStateListener((integer, i) ->
                    dialogView.findViewById(ResourceIds2.native_ads_layout).setVisibility(i == 0 ? View.GONE : View.VISIBLE));
        }
        return dialogView;
    }

    @Override
    public void onDestroyView() {
        // Drops a pending close and stops observer callbacks before the views go away, so neither
        // touches a destroyed view.
        progressBar.removeCallbacks(dismissTask);
        DownloadObserver.unregister(this);
        super.onDestroyView();
    }
}
