/*
 * Lets the user pick a preset text config from a horizontal strip and a font from a three-column
 * grid, and applies the choice to the StickerView's current sticker. Both lists are loaded
 * together through the base panel's hooks and are reloaded whenever a FontUpdateEvent arrives
 * while the panel is attached. Changes go through runWithHistory, so they become undo records only
 * when recordHistory is set. Rows are fully bound once and later get "check" payload updates that
 * only redraw their selection marks. Fonts can be dragged to reorder them, and the new order is
 * saved when the drag ends.
 */
package app.panel;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import history.EditHistory;
import history.EditHistoryRecord;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.TextConfig;
import com.prisario.photoeditor.view.sticker.StickerView;

import app.dragsort.DragListener;
import app.dragsort.ItemTouchViewHolder;
import app.dragsort.ReorderTouchCallback;
import app.layer.TextSticker;
import app.layer.TextUtils2;
import app.mainthread.MainThreadDispatcher;
import app.model.FontUpdateEvent;
import app.photo.db.FontManager;
import app.resources2.ColorIds;
import resources.LayoutIds;
import app.resources2.ResourceIds;
import resources.ViewIds;
import app.settings.ImageLoader;

import app.base.BasePanel;

import java.util.Collections;
import java.util.List;

import util.DensityUtil;

import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import manager.FragmentHelper;

import org.greenrobot.eventbus.Subscribe;

import ui.panel.StickerToolPanel;

/**
 * 文字字体面板
 */
public class FontPanel extends BasePanel implements View.OnClickListener {

    private StickerToolPanel callback;
    private StickerView stickerView;
    private RecyclerView textRecycler;
    private RecyclerView fontRecycler;
    private TextConfigAdapter textAdapter;
    private FontAdapter fontAdapter;
    /**
     * Set by loadData and read directly by the adapters, holders and the drag callback; the list
     * is null until the first load, which the item counts treat as empty.
     */
    private List<TextConfig> textConfigs;
    private List<FontEntity> fonts;
    private boolean recordHistory;

    /**
     * initViews creates both adapters before refreshAdapters uses them, and initViews also starts
     * the first load.
     */
    public FontPanel(AppCompatActivity activity, StickerToolPanel callback, StickerView stickerView, boolean recordHistory) {
        super(activity);
        this.callback = callback;
        this.stickerView = stickerView;
        this.recordHistory = recordHistory;
        initViews();
        refreshAdapters();
    }

    /**
     * Re-marks the selection in both lists, since one sticker change can affect both its config
     * and its font.
     */
    private void refreshAdapters() {
        textAdapter.notifyCheckChanged();
        fontAdapter.notifyCheckChanged();
    }

    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(LayoutIds.panel_text_font, null);
        rootView.findViewById(ViewIds.shop_entry).setOnClickListener(this);
        textRecycler = rootView.findViewById(ViewIds.text_config_list);
        fontRecycler = rootView.findViewById(ViewIds.font_list);

        // 文字设置recycler
        textRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(activity, 4.0f)));
        textRecycler.setHasFixedSize(true);
        textRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        textRecycler.setAdapter(textAdapter = new TextConfigAdapter());

        // 字体recycler
        fontRecycler.setHasFixedSize(true);
        fontRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        fontRecycler.setAdapter(fontAdapter = new FontAdapter());
        // Every font row can be dragged. canMove reorders the backing list itself, and onItemClear
        // later stores the resulting positions.
        new ItemTouchHelper(new ReorderTouchCallback(new DragListener() {
            @Override
            public boolean canDrag(int position) {
                return true;
            }

            @Override
            public boolean canMove(int src, int dst) {
                // Moves the item from src to dst by swapping neighbours one at a time. For
                // example, src=1 and dst=4 swaps (1,2), (2,3) and (3,4), so the dragged font ends
                // at index 4 and the fonts that were at 2 to 4 each shift down one place.
                if (src < dst) {
                    for (int i = src; i < dst; i++) {
                        Collections.swap(fonts, i, i + 1);
                    }
                } else {
                    for (int i = src; i > dst; i--) {
                        Collections.swap(fonts, i, i - 1);
                    }
                }
                return true;
            }
        })).attachToRecyclerView(fontRecycler);
        startLoading();
    }

    /**
     * Sets the font and rebuilds the sticker's renderer so the text is drawn with the new
     * typeface, then redraws and moves the check mark. Without a current sticker it does nothing.
     */
    private void applyFont(FontEntity font) {
        TextSticker sticker = stickerView.getCurrentSticker();
        if (sticker != null) {
            sticker.setFont(font).refreshRenderer();
            stickerView.invalidate();
            fontAdapter.notifyCheckChanged();
        }
    }

    /**
     * When recording, the sticker is captured before the task and again after the redraw, and the
     * record is added to the shared EditHistory only after both captures.
     */
    public void runWithHistory(TextSticker sticker, Runnable task) {
        if (!recordHistory) {
            task.run();
            stickerView.invalidate();
            return;
        }
        EditHistoryRecord record = new EditHistoryRecord(sticker);
        record.recordBefore();
        task.run();
        stickerView.invalidate();
        record.recordAfter();
        EditHistory.getInstance().addRecord(record);
    }

    /**
     * Entry point for choosing a font from outside the grid. A null sticker or null font is
     * ignored; otherwise the font is applied inside a history record and the grid scrolls to that
     * font's position in the list.
     */
    public void selectFont(FontEntity font) {
        TextSticker sticker = stickerView.getCurrentSticker();
        if (sticker == null || font == null) {
            return;
        }
        runWithHistory(sticker, new Runnable() {
            @Override
            public void run() {
                applyFont(font);
                fontRecycler.scrollToPosition(fonts.indexOf(font));
            }
        });
    }

    @Override
    protected Object loadData(Object data) {
        // Fills both fields directly and returns null, which is why onDataLoaded ignores its
        // result.
        textConfigs = TextUtils2.loadTextConfigs(activity);
        fonts = FontManager.getInstance().getFonts();
        return null;
    }

    @Override
    protected void onDataLoaded(Object data, Object result) {
        // Both lists may have been replaced, so each adapter is fully rebound.
        textAdapter.notifyDataSetChanged();
        fontAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(ViewGroup parent) {
        super.onAttach(parent);
        // Registering here lets onFontUpdate receive events only while the panel is attached.
        MainThreadDispatcher.getInstance().register(this);
        FragmentHelper.update(true, null);
    }

    @Override
    public void onDetach() {
        // Unregisters before the base detach so no font event can trigger a reload after the panel
        // is removed.
        MainThreadDispatcher.getInstance().unregister(this);
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Opens the shop with a first argument chosen by the hosting activity type, while the
        // other arguments are the same for all four types. In any other activity the tap does
        // nothing.
        if (activity instanceof PhotoEditorActivity) {
            ShopActivity.start(activity, 0, 3, false, 35);
        } else if (activity instanceof CollageActivity) {
            ShopActivity.start(activity, 1, 3, false, 35);
        } else if (activity instanceof FreestyleActivity) {
            ShopActivity.start(activity, 2, 3, false, 35);
        } else if (activity instanceof TemplateActivity) {
            ShopActivity.start(activity, 5, 3, false, 35);
        }
    }

    @Subscribe
    public void onFontUpdate(FontUpdateEvent event) {
        // Reloads both the configs and the font list, so fonts added or removed elsewhere appear
        // in the grid.
        startLoading();
    }

    @Override
    public void onRefresh() {
        refreshAdapters();
    }

    private class TextConfigAdapter extends RecyclerView.Adapter<TextConfigHolder> {

        public TextConfigAdapter() {
        }

        /**
         * Sends the "check" payload to rows 0 to getItemCount()-1, which does nothing while the
         * configs are not yet loaded.
         */
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return textConfigs == null ? 0 : textConfigs.size();
        }

        @Override
        public TextConfigHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TextConfigHolder(LayoutInflater.from(activity).inflate(LayoutIds.item_text_config, parent, false));
        }

        @Override
        public void onBindViewHolder(TextConfigHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(TextConfigHolder holder, int position, List<Object> payloads) {
            // A payload only refreshes the selection frame, while an empty payload list falls
            // through the base adapter to the full bind.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection(position);
            }
        }
    }

    private class TextConfigHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextConfig config;

        public TextConfigHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.text_config_icon);
            itemView.setOnClickListener(this);
        }

        /**
         * Loads the preview icon for the config at this position, then marks the row's selection
         * state.
         */
        public void bind(int position) {
            config = textConfigs.get(position);
            ImageLoader.load(activity, config.getPreviewIcon(), icon);
            updateSelection(position);
        }

        @Override
        public void onClick(View view) {
            // A config can change the sticker's font as well as its other settings, so after
            // applying it both lists are re-marked, the font grid scrolls to the sticker's new
            // font, and the tool panel refreshes its other pages.
            TextSticker sticker = stickerView.getCurrentSticker();
            if (sticker == null) {
                return;
            }
            runWithHistory(sticker, new Runnable() {
                @Override
                public void run() {
                    sticker.applyConfig(config);
                    stickerView.invalidate();
                }
            });
            textAdapter.notifyCheckChanged();
            fontAdapter.notifyCheckChanged();
            fontRecycler.scrollToPosition(fonts.indexOf(sticker.getFont()));
            callback.refreshAllPages();
        }

        public void updateSelection(int position) {
            TextSticker sticker = stickerView.getCurrentSticker();
            // Selected only when the sticker has a config that is equal to this row's config. A
            // sticker with no config leaves every row unselected.
            if (sticker != null && sticker.getConfig() != null && config.equals(sticker.getConfig())) {
                ((FrameLayout) itemView).setForeground(ContextCompat.getDrawable(activity, ResourceIds.text_config_selected_frame));
            } else {
                ((FrameLayout) itemView).setForeground(null);
            }
        }
    }

    private class FontAdapter extends RecyclerView.Adapter<FontHolder> {
        /**
         * One drawable is shared by every font row and is shown only on the selected one.
         */
        private Drawable checkedForeground;

        public FontAdapter() {
            this.checkedForeground = ContextCompat.getDrawable(activity, ResourceIds.font_selected_frame);
        }

        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return fonts == null ? 0 : fonts.size();
        }

        @Override
        public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontHolder(LayoutInflater.from(activity).inflate(LayoutIds.item_font, parent, false));
        }

        @Override
        public void onBindViewHolder(FontHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public void onBindViewHolder(FontHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection(position);
            }
        }
    }

    private class FontHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchViewHolder {
        private FrameLayout frame;
        private ImageView preview;
        private FontEntity font;

        public FontHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(ViewIds.font_frame);
            preview = itemView.findViewById(ViewIds.font_preview);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            font = fonts.get(position);
            // Fonts whose language is "Local" show their thumbnail path. Any other font loads the
            // preview file inside its unzip directory, for example "dir/x" becomes
            // "dir/x/preview".
            if (font.getLanguage().equals("Local")) {
                ImageLoader.load(activity, font.getThumbPath(), preview);
            } else {
                ImageLoader.load(activity, font.getUnzipPath().concat("/preview"), preview);
            }
            updateSelection(position);
        }

        @Override
        public void onClick(View view) {
            TextSticker sticker = stickerView.getCurrentSticker();
            if (sticker == null) {
                return;
            }
            // Tapping the font the sticker already uses returns early, so no history record is
            // added for a change that would have identical before and after states.
            if (font.equals(sticker.getFont())) {
                return;
            }
            runWithHistory(sticker, new Runnable() {
                @Override
                public void run() {
                    applyFont(font);
                }
            });
        }

        public void updateSelection(int position) {
            TextSticker sticker = stickerView.getCurrentSticker();
            // The selected font gets the frame and a white tint; every other font gets the preview
            // tint color. SRC_IN recolors only the preview's visible pixels.
            boolean select = sticker != null && font.equals(sticker.getFont());
            frame.setForeground(select ? fontAdapter.checkedForeground : null);
            preview.setColorFilter(select ? Color.WHITE : ContextCompat.getColor(activity, ColorIds.font_preview_tint), PorterDuff.Mode.SRC_IN);
        }

        @Override
        public void onItemSelected() {
            AnimationSet set = new AnimationSet(true);
            // While dragging, the row grows to 1.1 times its size around its centre and fades to
            // 0.8 alpha over 200 ms. setFillAfter keeps that look until onItemClear clears the
            // animation.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.1f, 1, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.8f);
            set.addAnimation(scaleAnimation);
            set.addAnimation(alphaAnimation);
            set.setDuration(200);
            set.setFillAfter(true);
            itemView.startAnimation(set);
        }

        @Override
        public void onItemClear() {
            // When the drag ends, each font's sort value is set to its current list index, and the
            // whole list is saved, so the order changed in canMove persists.
            itemView.clearAnimation();
            for (int i = 0; i < fonts.size(); i++) {
                fonts.get(i).setSort(i);
            }
            FontManager.getInstance().saveFontOrder(fonts);
        }
    }
}
