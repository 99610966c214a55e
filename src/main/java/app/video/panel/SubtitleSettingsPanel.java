/*
 * Builds the subtitle settings overlay, which covers picking a subtitle file, shifting its timing
 * and styling its text. Most controls write straight into the VideoPlayPreference singleton and
 * then post a SubtitleStyleChangeEvent; the seek bars map whole-number positions onto preference
 * values with fixed factors. The timing offset is stored on the current ImageEntity in
 * milliseconds, but it is shown and typed in seconds with one decimal, and it is saved to one of
 * two databases after a delay. currentVideo is fetched in createView and replaced on
 * VideoChangedEvent. refreshSubtitleInfo rebuilds the file row whenever the entity or its subtitle
 * path changes.
 */
package app.video.panel;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.activity.ActivitySubtitleList;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.view.ScrollColorSelectView;
import com.prisario.gallery.module.video.subtitle.view.ScrollDrawableSelectView;
import com.prisario.gallery.module.video.subtitle.view.SeekBar2;
import com.prisario.gallery.module.video.subtitle.view.SingleSelectGroup;
import com.prisario.gallery.module.video.subtitle.view.SubtitleScrollView;

import app.gallery.dialog.AlbumOperationUtil;
import app.database.MediaDatabase;
import app.database2.HideDBManager;
import app.player.VideoPlayController;
import app.player.VideoPlayPreference;

import java.io.File;

import util.DensityUtil;
import util.ObjectUtil;
import util.ScreenUtil;

import app.event.DataChangeEvent;
import org.greenrobot.eventbus.EventBus;

import executor.BackgroundExecutor;
import task.DelayedTask;

import org.greenrobot.eventbus.Subscribe;

import app.subtitle.event.SubtitleLoadResultEvent;
import app.subtitle.event.SubtitleOffsetChangeEvent;
import app.subtitle.event.SubtitleStyleChangeEvent;

import app.video.event.VideoChangedEvent;
import video.VideoSubtitleChangeEvent;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

public class SubtitleSettingsPanel extends OverlayBase implements View.OnClickListener, ScrollColorSelectView.OnColorSelectListener, SeekBar2.OnSeekBarChangeListener, TextWatcher, SingleSelectGroup.OnSelectListener, ScrollDrawableSelectView.OnDrawableSelectListener {
    private TextView opacityText;
    private TextView scaleText;
    private TextView marginText;
    private TextView lineSpacingText;
    /**
     * Bound to the shadow toggle view; its selected state mirrors isSubtitleShadowEnabled.
     */
    private ImageView enableToggle;
    /**
     * Runs from 0 to 100 and shows the subtitle text alpha as a percentage.
     */
    private SeekBar2 opacitySeekBar;
    private View subtitleInfoRow;
    private SubtitleScrollView subtitleList;
    /**
     * Label for the subtitle size seek bar, showing the size as a percentage of 16.
     */
    private TextView bottomMarginText;
    private TextView subtitleNameText;
    private EditText offsetInput;
    /**
     * The entity whose subtitle path and offset the panel edits. It is replaced on each
     * VideoChangedEvent.
     */
    private ImageEntity currentVideo;
    /**
     * Padded container around the settings; tapping it closes the panel.
     */
    private View contentContainer;
    /**
     * Drives the subtitle background alpha, from 0 to 100 percent.
     */
    private SeekBar2 scaleSeekBar;
    /**
     * Drives the subtitle border size; the seek position is five times the size.
     */
    private SeekBar2 marginSeekBar;
    /**
     * Drives the subtitle shadow size; the seek position is ten times the size.
     */
    private SeekBar2 lineSpacingSeekBar;
    /**
     * Toggles whether subtitles are enabled; it is hidden while no subtitle file is attached.
     */
    private ImageView subtitleToggle;

    public SubtitleSettingsPanel(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * Uses 16 dp on every side except the bottom, which becomes 32 dp in landscape. Nothing
     * happens before createView has set the container.
     */
    private void updatePadding() {
        if (contentContainer != null) {
            int padding = DensityUtil.dpToPx(this.activity, 16.0f);
            int bottomPadding = DensityUtil.dpToPx(this.activity, this.isLandscape() ? 32.0f : 16.0f);
            this.contentContainer.setPadding(padding, padding, padding, bottomPadding);
        }
    }

    /**
     * Subtitle size minus 8, so size 8 sits at progress 0 and size 20 at progress 12.
     */
    private int getBottomMarginProgress() {
        return VideoPlayPreference.getInstance().getSubtitleSize() - 8;
    }

    private int getScaleProgress() {
        // Background alpha is a float from 0 to 1; 0.5f becomes progress 50, truncated to an int.
        return (int)(VideoPlayPreference.getInstance().getSubtitleBackgroundAlpha() * 100.0f);
    }

    private int getMarginProgress() {
        return VideoPlayPreference.getInstance().getSubtitleBorderSize();
    }

    private int getLineSpacingProgress() {
        return VideoPlayPreference.getInstance().getSubtitleShadowSize();
    }

    private int getOpacityProgress() {
        // Same conversion from 0..1 to 0..100 as above, applied to the text alpha.
        return (int)(VideoPlayPreference.getInstance().getSubtitleAlpha() * 100.0f);
    }

    private boolean isLandscape() {
        return this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void refreshSubtitleInfo() {
        // Events can arrive before createView has bound the views; in that case there is nothing
        // to update.
        if (this.subtitleNameText == null) {
            return;
        }
        // A null path and the literal "unknow_address" are both treated as having no subtitle
        // attached. In that case the file row and the subtitle toggle are hidden, and the list
        // shrinks to wrap its content.
        if (this.currentVideo.getSubtitlePath() == null || this.currentVideo.getSubtitlePath().equals("unknow_address")) {
            this.setSubtitleListHeight(false);
            this.subtitleNameText.setText(StringIds.subtitle_select);
            this.subtitleInfoRow.setVisibility(View.GONE);
            this.subtitleToggle.setVisibility(View.GONE);
        } else {
            // Only the file name is shown, not the full path. The offset box is refilled too; that
            // setText runs onTextChanged, which hands the reparsed value to setSubtitleOffset.
            File file = new File(this.currentVideo.getSubtitlePath());
            this.subtitleNameText.setText(file.getName());
            this.subtitleInfoRow.setVisibility(View.VISIBLE);
            this.setSubtitleListHeight(true);
            this.subtitleToggle.setVisibility(View.VISIBLE);
            this.offsetInput.setText(String.valueOf((float)(this.currentVideo.getSubtitleOffset()) / 1000.0f));
        }
    }

    private void setSubtitleOffset(int offset) {
        // An equal offset returns early, so no event is posted and no save is scheduled.
        if (this.currentVideo.getSubtitleOffset() != offset) {
            this.currentVideo.setSubtitleOffset(offset);
            // The change event is posted at once, while the database write is deferred by 3000 ms
            // through DelayedTask under the key "updateSubtitleOffset".
            EventBus.getDefault().post(new SubtitleOffsetChangeEvent());
            // Held in a local variable so the deferred write uses this entity even if currentVideo
            // is replaced before the task runs.
            ImageEntity video = this.currentVideo;
            DelayedTask.schedule("updateSubtitleOffset", () -> {
                // The write itself is handed to the background executor when the delayed task
                // fires.
                BackgroundExecutor.getExecutor().execute(() -> {
                    // Entities with an encrypt or trash time are written through HideDBManager and
                    // all others through MediaDatabase. In both cases a DataChangeEvent of 0 is
                    // posted afterwards.
                    if (video.hasEncryptOrTrashTime()) {
                        HideDBManager.getInstance().updateEntity(video);
                    } else {
                        MediaDatabase.getInstance().updateSubtitle(video);
                    }
                    EventBus.getDefault().post(DataChangeEvent.of(0));
                });
            }, 3000L);
        }
    }

    /**
     * Measures each label's text with that label's own paint, then gives all four the widest width
     * as their minimum. For example, widths of 80, 96, 72 and 90 px all become at least 96.
     */
    private void equalizeLabelWidths(View view) {
        int[] labelIds = new int[]{
                ViewIds.subtitle_label_1,
                ViewIds.subtitle_label_2,
                ViewIds.subtitle_label_3,
                ViewIds.subtitle_label_4
        };
        TextView[] labels = new TextView[labelIds.length];
        int maxWidth = 0;
        for (int i = 0; i < labels.length; ++i) {
            labels[i] = view.findViewById(labelIds[i]);
            maxWidth = (int)Math.max((float)maxWidth, labels[i].getPaint().measureText(labels[i].getText().toString()));
        }
        for (int i = 0; i < labels.length; ++i) {
            labels[i].setMinWidth(maxWidth);
        }
    }

    /**
     * The initial position and label come from the saved alpha. After that, the listener writes
     * every change back and posts a style event, whether or not the change came from the user.
     */
    private void initOpacitySeekBar() {
        this.opacitySeekBar.setMaxProgress(100);
        this.opacitySeekBar.setProgress(this.getOpacityProgress());
        this.opacityText.setText(this.activity.getString(StringIds.percent, this.getOpacityProgress()));
        this.opacitySeekBar.setProgressTextEnabled(false);
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onSeekStop(SeekBar2 seekBar2) {
            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar2, int progress, boolean fromUser) {
                // Progress 75 is stored as alpha 0.75f and shown through the percent string.
                VideoPlayPreference.getInstance().setSubtitleAlpha((float)progress / 100.0f);
                opacityText.setText(activity.getString(StringIds.percent, progress));
                EventBus.getDefault().post(SubtitleStyleChangeEvent.create());
            }

            @Override
            public void onSeekStart(SeekBar2 seekBar2) {
            }
        });
    }

    /**
     * Wires the shadow toggle and the shadow size seek bar.
     */
    public void initToggleAndSpacing() {
        this.enableToggle.setSelected(VideoPlayPreference.getInstance().isSubtitleShadowEnabled());
        // A tap flips the selected state and stores it as the shadow-enabled preference.
        this.enableToggle.setOnClickListener(view -> {
            boolean selected = !this.enableToggle.isSelected();
            this.enableToggle.setSelected(selected);
            VideoPlayPreference.getInstance().setSubtitleShadowEnabled(selected);
            EventBus.getDefault().post(SubtitleStyleChangeEvent.create());
        });
        this.lineSpacingSeekBar.setMaxProgress(100);
        // A shadow size from 0 to 10 is spread over a bar of 0 to 100, so size 4 is shown at
        // position 40.
        this.lineSpacingSeekBar.setProgress(this.getLineSpacingProgress() * 10);
        this.lineSpacingText.setText(String.valueOf(this.getLineSpacingProgress()));
        this.lineSpacingSeekBar.setProgressTextEnabled(false);
        this.lineSpacingSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onSeekStop(SeekBar2 seekBar2) {
            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar2, int progress, boolean fromUser) {
                // Integer division snaps the position back to whole sizes, so positions 40 to 49
                // all store 4. The style event is still posted on every step.
                VideoPlayPreference.getInstance().setSubtitleShadowSize(progress / 10);
                lineSpacingText.setText(String.valueOf(progress / 10));
                EventBus.getDefault().post(SubtitleStyleChangeEvent.create());
            }

            @Override
            public void onSeekStart(SeekBar2 seekBar2) {
            }
        });
    }

    public void initScaleSeekBar() {
        this.scaleSeekBar.setMaxProgress(100);
        // Uses the same percentage mapping as the text alpha, applied to the background alpha.
        this.scaleSeekBar.setProgress(this.getScaleProgress());
        this.scaleText.setText(this.activity.getString(StringIds.percent, this.getScaleProgress()));
        this.scaleSeekBar.setProgressTextEnabled(false);
        this.scaleSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onSeekStop(SeekBar2 seekBar2) {
            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar2, int progress, boolean fromUser) {
                VideoPlayPreference.getInstance().setSubtitleBackgroundAlpha((float)progress / 100.0f);
                scaleText.setText(activity.getString(StringIds.percent, progress));
                EventBus.getDefault().post(SubtitleStyleChangeEvent.create());
            }

            @Override
            public void onSeekStart(SeekBar2 seekBar2) {
            }
        });
    }

    public void initMarginSeekBar() {
        this.marginSeekBar.setMaxProgress(100);
        // Border sizes from 0 to 20 sit on a bar of 0 to 100 at five steps per unit. Size 3 is
        // shown at position 15, and position 17 stores 3.
        this.marginSeekBar.setProgress(this.getMarginProgress() * 5);
        this.marginText.setText(String.valueOf(this.getMarginProgress()));
        this.marginSeekBar.setProgressTextEnabled(false);
        this.marginSeekBar.setOnSeekBarChangeListener(new SeekBar2.OnSeekBarChangeListener() {
            @Override
            public void onSeekStop(SeekBar2 seekBar2) {
            }

            @Override
            public void onProgressChanged(SeekBar2 seekBar2, int progress, boolean fromUser) {
                VideoPlayPreference.getInstance().setSubtitleBorderSize(progress / 5);
                marginText.setText(String.valueOf(progress / 5));
                EventBus.getDefault().post(SubtitleStyleChangeEvent.create());
            }

            @Override
            public void onSeekStart(SeekBar2 seekBar2) {
            }
        });
    }

    /**
     * When maximized, the list gets the full screen height in landscape and half of it in
     * portrait, for example 540 px on a portrait screen 1080 px tall. Otherwise it wraps its
     * content.
     */
    public void setSubtitleListHeight(boolean maximize) {
        Configuration configuration = this.activity.getResources().getConfiguration();
        boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The cast requires the list's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.subtitleList.getLayoutParams();
        if (maximize) {
            int screenHeight = ScreenUtil.getScreenHeight(this.activity);
            params.height = landscape ? screenHeight : screenHeight / 2;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        this.subtitleList.setLayoutParams(params);
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar2, int bottom, boolean fromUser) {
        int size = bottom + 8;
        VideoPlayPreference.getInstance().setSubtitleSize(size);
        int percent = size * 100 / 16;
        this.bottomMarginText.setText(this.activity.getString(StringIds.percent, percent));
        EventBus.getDefault().post(SubtitleStyleChangeEvent.create());
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public boolean onItemLongClick(ViewGroup viewGroup, View view, int index) {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Stores the chosen alignment as its index within the group.
     */
    @Override
    public void onItemSelected(ViewGroup viewGroup, View view, int index) {
        VideoPlayPreference.getInstance().setSubtitleAlignment(index);
        EventBus.getDefault().post(SubtitleStyleChangeEvent.create());
    }

    @Override
    public void onDrawableSelected(int which, int value) {
        if (which == 0) {
            VideoPlayPreference.getInstance().setSubtitleBackgroundColor(value);
        } else {
            VideoPlayPreference.getInstance().setSubtitleBorderColor(value);
        }
        EventBus.getDefault().post(SubtitleStyleChangeEvent.create());
    }

    @Override
    public void onSeekStart(SeekBar2 seekBar2) {
    }

    @Override
    public void onColorSelected(int color) {
        VideoPlayPreference.getInstance().setSubtitleColor(color);
        EventBus.getDefault().post(SubtitleStyleChangeEvent.create());
    }

    @Override
    public void onSeekStop(SeekBar2 seekBar2) {
    }

    @Override
    protected View createView() {
        // Must be fetched before the offset box is filled below, because that step reads this
        // entity.
        this.currentVideo = VideoPlayController.getInstance().getCurrentEntity();
        View root = this.activity.getLayoutInflater().inflate(LayoutIds.subtitlesettings_panel, null);
        this.contentContainer = root.findViewById(ViewIds.subtitle_content);
        this.subtitleInfoRow = root.findViewById(ViewIds.subtitle_info_row);
        this.subtitleList = root.findViewById(ViewIds.subtitle_scroll_view);
        this.subtitleList.setOnClickListener(this);
        root.findViewById(ViewIds.subtitle_outside).setOnClickListener(this);
        ScrollColorSelectView scrollColorSelectView = root.findViewById(ViewIds.subtitle_color_select);
        SeekBar2 bottomMarginSeekBar = root.findViewById(ViewIds.subtitle_size_seek);
        this.bottomMarginText = root.findViewById(ViewIds.subtitle_size_text);
        this.opacitySeekBar = root.findViewById(ViewIds.subtitle_alpha_seek);
        this.opacityText = root.findViewById(ViewIds.subtitle_alpha_text);
        ScrollDrawableSelectView bgDrawableSelect = root.findViewById(ViewIds.subtitle_background_color_select);
        bgDrawableSelect.setSelectType(0);
        bgDrawableSelect.setOnDrawableSelectListener(this);
        ScrollDrawableSelectView borderDrawableSelect = root.findViewById(ViewIds.subtitle_border_color_select);
        borderDrawableSelect.setSelectType(1);
        borderDrawableSelect.setOnDrawableSelectListener(this);
        this.scaleSeekBar = root.findViewById(ViewIds.subtitle_background_alpha_seek);
        this.scaleText = root.findViewById(ViewIds.subtitle_background_alpha_text);
        this.marginSeekBar = root.findViewById(ViewIds.subtitle_border_size_seek);
        this.marginText = root.findViewById(ViewIds.subtitle_border_size_text);
        this.lineSpacingSeekBar = root.findViewById(ViewIds.subtitle_shadow_size_seek);
        this.lineSpacingText = root.findViewById(ViewIds.subtitle_shadow_size_text);
        this.offsetInput = root.findViewById(ViewIds.subtitle_offset_input);
        // The text is set before the TextWatcher is attached, so filling in the saved offset does
        // not run onTextChanged. An offset of 1500 ms shows as "1.5".
        this.offsetInput.setText(String.valueOf((float)(this.currentVideo.getSubtitleOffset()) / 1000.0f));
        this.offsetInput.addTextChangedListener(this);
        this.subtitleNameText = root.findViewById(ViewIds.subtitle_name);
        this.subtitleToggle = root.findViewById(ViewIds.subtitle_enable_toggle);
        this.subtitleToggle.setSelected(VideoPlayPreference.getInstance().isSubtitleEnabled());
        this.subtitleToggle.setOnClickListener(view -> {
            boolean selected = !this.subtitleToggle.isSelected();
            this.subtitleToggle.setSelected(selected);
            VideoPlayPreference.getInstance().setSubtitleEnabled(selected);
            EventBus.getDefault().post(SubtitleStyleChangeEvent.create());
        });
        SingleSelectGroup alignmentSelectGroup = root.findViewById(ViewIds.subtitle_alignment_group);
        alignmentSelectGroup.setOnSelectListener(this);
        this.enableToggle = root.findViewById(ViewIds.subtitle_shadow_toggle);
        scrollColorSelectView.setSelectedColor(VideoPlayPreference.getInstance().getSubtitleColor());
        alignmentSelectGroup.setSelectedIndex(VideoPlayPreference.getInstance().getSubtitleAlignment());
        bgDrawableSelect.setSelectedValue(VideoPlayPreference.getInstance().getSubtitleBackgroundColor());
        borderDrawableSelect.setSelectedValue(VideoPlayPreference.getInstance().getSubtitleBorderColor());
        scrollColorSelectView.setOnColorSelectListener(this);
        // A maximum of 56 combined with the minus-8 mapping lets the size range from 8 to 64.
        bottomMarginSeekBar.setMaxProgress(56);
        bottomMarginSeekBar.setProgress(this.getBottomMarginProgress());
        // Same percentage formula as onProgressChanged, so size 20 shows as 125%.
        int bottomMarginPercent = (8 + this.getBottomMarginProgress()) * 100 / 16;
        this.bottomMarginText.setText(this.activity.getString(StringIds.percent, bottomMarginPercent));
        bottomMarginSeekBar.setProgressTextEnabled(false);
        bottomMarginSeekBar.setOnSeekBarChangeListener(this);
        this.initOpacitySeekBar();
        this.initScaleSeekBar();
        this.initMarginSeekBar();
        this.initToggleAndSpacing();
        this.equalizeLabelWidths(root);
        root.findViewById(ViewIds.subtitle_search).setOnClickListener(this);
        root.findViewById(ViewIds.subtitle_choose).setOnClickListener(this);
        root.findViewById(ViewIds.subtitle_offset_minus).setOnClickListener(this);
        root.findViewById(ViewIds.subtitle_offset_plus).setOnClickListener(this);
        root.findViewById(ViewIds.subtitle_close).setOnClickListener(this);
        this.contentContainer.setOnClickListener(this);
        // Called directly so the current entity is loaded and the subtitle row filled, along the
        // same path that a posted VideoChangedEvent takes.
        this.onVideoChanged(new VideoChangedEvent());
        this.updatePadding();
        return root;
    }

    @Override
    public void hide() {
        // After hiding, an empty box or a lone minus sign is reset to "0". That setText reaches
        // onTextChanged, which stores offset 0.
        super.hide();
        String input = this.offsetInput.getText().toString().trim();
        if (!TextUtils.isEmpty(input)) {
            if (input.startsWith("-") && input.length() == 1) {
                this.offsetInput.setText("0");
            }
        } else {
            this.offsetInput.setText("0");
        }
    }

    @Override
    protected Drawable createBackground() {
        return this.activity.getResources().getDrawable(DrawableIds.subtitle_panel_background);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.subtitle_search) {
            // Records whether playback was running and releases the player before opening the
            // subtitle search for this entity.
            this.activity.setPlayOnResume(VideoPlayController.getInstance().isPlaying());
            VideoPlayController.getInstance().release();
            this.hide();
            AlbumOperationUtil.openSubtitleSearch(this.activity, this.currentVideo);
            return;
        }
        if (id == ViewIds.subtitle_choose) {
            ActivitySubtitleList.open(this.activity, this.currentVideo);
            return;
        }
        if (id == ViewIds.subtitle_offset_minus) {
            // Steps by 100 ms, which is 0.1 s, and stays within 9999000 ms either way; a step that
            // would pass the limit is dropped.
            int newOffset = this.currentVideo.getSubtitleOffset() - 100;
            if (newOffset >= -9999000) {
                // The offset is stored before the box text changes. The following setText then
                // runs onTextChanged on the new text.
                this.setSubtitleOffset(newOffset);
                this.offsetInput.setText(String.valueOf((float)(newOffset) / 1000.0f));
                // Moves the cursor to the end so further typing is appended after the value.
                this.offsetInput.setSelection(this.offsetInput.length());
            }
            return;
        }
        if (id == ViewIds.subtitle_offset_plus) {
            int newOffset = this.currentVideo.getSubtitleOffset() + 100;
            if (newOffset <= 9999000) {
                this.setSubtitleOffset(newOffset);
                this.offsetInput.setText(String.valueOf((float)(newOffset) / 1000.0f));
                this.offsetInput.setSelection(this.offsetInput.length());
            }
            return;
        }
        // The close button, the area outside, the content container and the subtitle list all
        // dismiss the panel.
        if (id == ViewIds.subtitle_close || id == ViewIds.subtitle_outside || id == ViewIds.subtitle_content || id == ViewIds.subtitle_scroll_view) {
            this.hide();
        }
    }

    @Subscribe
    public void onSubtitleLoadResult(SubtitleLoadResultEvent s) {
        // The panel may not have been built yet, so the entity is fetched here if it is missing.
        if (this.currentVideo == null) {
            this.currentVideo = VideoPlayController.getInstance().getCurrentEntity();
        }
        // The subtitle path changes only when the result is for the entity being edited and the
        // result itself is non-null.
        if (this.currentVideo != null && this.currentVideo.equals(s.getEntity()) && s.getResult() != null) {
            this.currentVideo.setSubtitlePath(s.getResult().getPath());
            this.refreshSubtitleInfo();
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int parsedOffset;
        String input = charSequence.toString().trim();
        if (!TextUtils.isEmpty(input)) {
            // A lone minus sign stores offset 0 and leaves the text as typed.
            if (input.startsWith("-") && input.length() == 1) {
                this.setSubtitleOffset(0);
                return;
            }
            // The input is in seconds with one decimal; the offset is kept in milliseconds.
            boolean adjusted = false;
            // A leading dot gets a zero in front, so ".5" becomes "0.5".
            if (input.startsWith(".")) {
                input = "0" + input;
                adjusted = true;
            }
            String[] parts = input.split("\\.");
            // Only the first decimal digit is kept, so "1.25" becomes "1.2".
            if (parts.length > 1 && parts[1].length() > 1) {
                parts[1] = parts[1].substring(0, 1);
                input = parts[0] + "." + parts[1];
                adjusted = true;
            }
            // Converts seconds to milliseconds with truncation, so "2.5" gives 2500; -1.0f is the
            // fallback argument given to ObjectUtil.parseFloat.
            parsedOffset = (int)(ObjectUtil.parseFloat(input, -1.0f) * 1000.0f);
            // Values beyond 9999 seconds in either direction are replaced by the text of the
            // limit.
            if (parsedOffset > 9999000) {
                input = "9999.0";
                adjusted = true;
            } else if (parsedOffset < -9999000) {
                input = "-9999.0";
                adjusted = true;
            }
            // Rewritten text goes back into the box and the method returns. setText runs
            // onTextChanged again on the new text, and that second call stores the offset.
            if (adjusted) {
                this.offsetInput.setText(input);
                this.offsetInput.setSelection(input.length());
                return;
            }
        } else {
            // An empty box means offset 0.
            parsedOffset = 0;
        }
        this.setSubtitleOffset(parsedOffset);
    }

    @Subscribe
    public void onVideoChanged(VideoChangedEvent event) {
        // Takes whatever entity the controller is now playing and redraws the subtitle row for it.
        this.currentVideo = VideoPlayController.getInstance().getCurrentEntity();
        this.refreshSubtitleInfo();
    }

    @Subscribe
    public void onVideoSubtitleChange(VideoSubtitleChangeEvent event) {
        this.refreshSubtitleInfo();
    }

    @Override
    public void onPause() {
        // Registers this panel on the default EventBus so its @Subscribe methods receive events;
        // onResume unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a visible panel is rebuilt. It is hidden and shown again, then its padding is
        // recomputed for the new orientation; the hide step also normalizes the offset box.
        if (this.isShowing()) {
            this.hide();
            this.show();
            this.updatePadding();
        }
    }
}
