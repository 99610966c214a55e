/*
 * Builds the settings screen in code. initView inflates a header, a plain row or a switch for each
 * entry into one container, in the order of the calls, and attaches a lambda that writes each
 * change straight to AppSettings. Rows with a summary keep the returned TextView so their choice
 * dialogs can refresh it. Values that the gallery reads from AppConfig (slide time, trash time,
 * hidden trash and hidden privacy tab) are copied there as well. The two visibility switches also
 * post DataChangeEvent.of(0) so that subscribers learn of the change.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.R;
import com.prisario.gallery.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import app.event.DataChangeEvent;
import app.gallery.core.AppConfig;
import app.gallery.core.AppSettings;
import app.gallery.dialog.ThemeColorDialog;
import app.gallery.dialog.ThemeModeDialog;
import app.slide.transform.SlideShowController;

/**
 * The gallery's settings: theme colour and dark mode; the slide show (seconds per photo,
 * transition, order, what it leaves out, starting by itself); what the preview shows; how long
 * the recycle bin keeps items and whether its album shows; the privacy tab and security; and the
 * FAQ, feedback and remove-ads screens. Changes are stored in AppSettings at once (and mirrored
 * in AppConfig where the gallery reads them from there).
 */
public class SettingActivity extends BaseActivity {
    /**
     * Choices offered for seconds per slide. A stored value that is not in this list leaves no
     * item ticked in the dialog.
     */
    private static final int[] SLIDE_SECONDS = {1, 2, 3, 5, 8, 10};
    /**
     * Retention choices in days; -1 means items are kept forever and is shown with
     * setting_trash_forever.
     */
    private static final int[] TRASH_DAYS = {7, 15, 30, 60, -1};

    /**
     * Parent that every add method appends to, so rows appear in the order the calls are made.
     */
    private ViewGroup container;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        container = rootView.findViewById(R.id.setting_container);
        AppSettings settings = AppSettings.getInstance();

        addHeader(R.string.setting_group_theme);
        addItem(R.string.setting_theme_color, v -> new ThemeColorDialog(this).show());
        addItem(R.string.setting_theme_mode, v -> new ThemeModeDialog(this, modeName -> { }).show());

        addHeader(R.string.setting_group_slide);
        TextView slideTime = addItem(R.string.setting_slide_time, null);
        showSlideTime(slideTime);
        ((View) slideTime.getParent()).setOnClickListener(v -> chooseSlideTime(slideTime));
        TextView slideEffect = addItem(R.string.setting_slide_effect, null);
        // The stored slide type indexes slideEffectNameIds directly, so it must stay within that
        // array's range.
        slideEffect.setText(SlideShowController.slideEffectNameIds[settings.getSlideAnimType()]);
        slideEffect.setVisibility(View.VISIBLE);
        ((View) slideEffect.getParent()).setOnClickListener(v -> chooseFrom(SlideShowController.slideEffectNameIds, settings.getSlideAnimType(), which -> {
            settings.setSlideAnimType(which);
            slideEffect.setText(SlideShowController.slideEffectNameIds[which]);
        }));
        TextView slideOrder = addItem(R.string.setting_slide_order, null);
        // The order row is labelled from slideEffectIds indexed by getSlideMode, and its dialog
        // uses the same array, so the index stored is a position in that array.
        slideOrder.setText(SlideShowController.slideEffectIds[settings.getSlideMode()]);
        slideOrder.setVisibility(View.VISIBLE);
        ((View) slideOrder.getParent()).setOnClickListener(v -> chooseFrom(SlideShowController.slideEffectIds, settings.getSlideMode(), which -> {
            settings.setSlideMode(which);
            slideOrder.setText(SlideShowController.slideEffectIds[which]);
        }));
        addSwitch(R.string.setting_slide_skip_video, settings.isSlideExcludeVideo(), (b, checked) -> settings.setSlideExcludeVideo(checked));
        addSwitch(R.string.setting_slide_skip_gif, settings.isSlideExcludeGif(), (b, checked) -> settings.setSlideExcludeGif(checked));
        addSwitch(R.string.setting_auto_slide, settings.isAutoSlide(), (b, checked) -> settings.setAutoSlide(checked));

        addHeader(R.string.setting_group_preview);
        addSwitch(R.string.setting_show_date, settings.isShowDate(), (b, checked) -> settings.setShowDate(checked));
        addSwitch(R.string.setting_show_info, settings.isShowInfo(), (b, checked) -> settings.setShowInfo(checked));
        addSwitch(R.string.setting_auto_play_video, settings.isAutoPlayVideo(), (b, checked) -> settings.setAutoPlayVideo(checked));

        addHeader(R.string.setting_group_trash);
        TextView trashTime = addItem(R.string.setting_trash_time, null);
        showTrashTime(trashTime);
        ((View) trashTime.getParent()).setOnClickListener(v -> chooseTrashTime(trashTime));
        addSwitch(R.string.setting_hide_trash, settings.isHideTrash(), (b, checked) -> {
            settings.setHideTrash(checked);
            AppConfig.hideTrash = checked;
            EventBus.getDefault().post(DataChangeEvent.of(0));
        });

        addHeader(R.string.setting_group_privacy);
        addSwitch(R.string.setting_hide_privacy_tab, settings.isHidePrivacyTab(), (b, checked) -> {
            settings.setHidePrivacyTab(checked);
            AppConfig.hidePrivacyTab = checked;
            EventBus.getDefault().post(DataChangeEvent.of(0));
        });
        addItem(R.string.security_setting_title, v -> startActivity(new Intent(this, SecuritySettingActivity.class)));

        addHeader(R.string.setting_group_about);
        addItem(R.string.faq_title, v -> ActivityFaq.start(this));
        addItem(R.string.feedback_title, v -> startActivity(new Intent(this, ActivityFeedback.class)));
        addItem(R.string.remove_ads_title, v -> RemoveAdsActivity.start(this));
    }

    /**
     * Inflates with attachToRoot false and adds the view explicitly, so the header gets the
     * container's layout params and is added only once.
     */
    private void addHeader(int titleRes) {
        TextView header = (TextView) getLayoutInflater().inflate(R.layout.item_setting_header, container, false);
        header.setText(titleRes);
        container.addView(header);
    }

    /** Adds a row; returns its summary line (hidden until given a text). */
    private TextView addItem(int titleRes, View.OnClickListener listener) {
        View row = getLayoutInflater().inflate(R.layout.item_setting, container, false);
        ((TextView) row.findViewById(R.id.setting_item_title)).setText(titleRes);
        // Callers that pass null attach their handler to the row later, through the summary's
        // parent.
        row.setOnClickListener(listener);
        container.addView(row);
        return row.findViewById(R.id.setting_item_summary);
    }

    private void addSwitch(int titleRes, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        SwitchCompat row = (SwitchCompat) getLayoutInflater().inflate(R.layout.item_setting_switch, container, false);
        row.setText(titleRes);
        row.setChecked(checked);
        // The listener is set after setChecked, so showing the stored state does not write it
        // back.
        row.setOnCheckedChangeListener(listener);
        container.addView(row);
    }

    /**
     * Resolves each label id to text and shows a single-choice dialog with the current index
     * ticked. A tap reports the index and closes the dialog; dismissing the dialog any other way
     * changes nothing.
     */
    private void chooseFrom(int[] labels, int checked, ChoiceListener listener) {
        String[] items = new String[labels.length];
        for (int i = 0; i < labels.length; i++) {
            items[i] = getString(labels[i]);
        }
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(items, checked, (dialog, which) -> {
                    listener.onChosen(which);
                    dialog.dismiss();
                })
                .show();
    }

    private void showSlideTime(TextView summary) {
        // Formats whatever value is stored, so a value missing from SLIDE_SECONDS still shows here
        // even though the dialog ticks nothing.
        summary.setText(getString(R.string.setting_seconds, AppSettings.getInstance().getSlideTime()));
        summary.setVisibility(View.VISIBLE);
    }

    private void chooseSlideTime(TextView summary) {
        String[] items = new String[SLIDE_SECONDS.length];
        // checked stays -1 when the stored time matches no option, which opens the dialog with
        // nothing ticked; for example, a stored 5 ticks index 3.
        int checked = -1;
        for (int i = 0; i < SLIDE_SECONDS.length; i++) {
            items[i] = getString(R.string.setting_seconds, SLIDE_SECONDS[i]);
            if (SLIDE_SECONDS[i] == AppSettings.getInstance().getSlideTime()) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(items, checked, (dialog, which) -> {
                    // Stores the seconds, not the index, in both AppSettings and AppConfig, then
                    // refreshes the summary; picking index 4 stores 8.
                    AppSettings.getInstance().setSlideTime(SLIDE_SECONDS[which]);
                    AppConfig.slideTime = SLIDE_SECONDS[which];
                    showSlideTime(summary);
                    dialog.dismiss();
                })
                .show();
    }

    private void showTrashTime(TextView summary) {
        int days = AppSettings.getInstance().getTrashTime();
        // Negative days read as forever: 30 is formatted into setting_days, while -1 shows
        // setting_trash_forever.
        summary.setText(days < 0 ? getString(R.string.setting_trash_forever) : getString(R.string.setting_days, days));
        summary.setVisibility(View.VISIBLE);
    }

    private void chooseTrashTime(TextView summary) {
        String[] items = new String[TRASH_DAYS.length];
        int checked = -1;
        for (int i = 0; i < TRASH_DAYS.length; i++) {
            // Labels follow the same rule as showTrashTime, so the -1 at index 4 appears as the
            // forever option.
            items[i] = TRASH_DAYS[i] < 0 ? getString(R.string.setting_trash_forever) : getString(R.string.setting_days, TRASH_DAYS[i]);
            if (TRASH_DAYS[i] == AppSettings.getInstance().getTrashTime()) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(items, checked, (dialog, which) -> {
                    // Picking index 2 stores 30 days. The value goes to AppConfig too, and the
                    // summary is then redrawn from AppSettings.
                    AppSettings.getInstance().setTrashTime(TRASH_DAYS[which]);
                    AppConfig.trashTime = TRASH_DAYS[which];
                    showTrashTime(summary);
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Callback for chooseFrom that carries the index picked in the dialog.
     */
    private interface ChoiceListener {
        void onChosen(int which);
    }
}
