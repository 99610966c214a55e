/*
 * Shows bubble styles for text stickers in a five-column grid and applies the tapped style to the
 * sticker that is currently selected in the StickerView. The panel loads the bubble configs
 * through the base panel's loading hooks, and each row is first fully bound and then only
 * re-marked as selected or not. A tap goes through runWithHistory, so the change is wrapped in an
 * undo record only when recordHistory is set. After a tap, the owning StickerToolPanel is asked to
 * refresh all of its pages.
 */
package app.panel;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import history.EditHistory;
import history.EditHistoryRecord;

import app.layer.TextSticker;
import app.layer.TextUtils2;

import app.resources2.ColorIds;
import resources.LayoutIds;
import app.resources2.ResourceIds;
import resources.ViewIds;

import app.settings.BubbleResources;

import com.prisario.photoeditor.entity.TextConfig;
import com.prisario.photoeditor.view.sticker.StickerView;

import app.base.BasePanel;

import java.util.List;

import util.DensityUtil;

import decoration.SpaceItemDecoration2;

import ui.panel.StickerToolPanel;

/**
 * 气泡控制面板
 */
public class BubblePanel extends BasePanel {

    private StickerToolPanel callback;
    private StickerView stickerView;
    private BubbleAdapter bubbleAdapter;
    private List<TextConfig> items;
    /**
     * When false, runWithHistory only applies the change and redraws, and it creates no
     * EditHistoryRecord.
     */
    private boolean recordHistory;

    /**
     * initViews must run first because it creates bubbleAdapter, which refreshBubbles uses next;
     * until loading finishes the item count is zero, so the first refresh marks nothing.
     */
    public BubblePanel(AppCompatActivity activity, StickerToolPanel callback, StickerView stickerView, boolean recordHistory) {
        super(activity);
        this.callback = callback;
        this.stickerView = stickerView;
        this.recordHistory = recordHistory;
        initViews();
        refreshBubbles();
    }

    /**
     * Sends the "check" payload to every row, so rows only update their selection frame and do not
     * reload their images or backgrounds.
     */
    private void refreshBubbles() {
        bubbleAdapter.notifyCheckChanged();
    }

    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(LayoutIds.panel_bubble, null);
        RecyclerView rv = rootView.findViewById(ViewIds.bubble_list);
        int space = DensityUtil.dp2px(activity, 4.0f);
        rv.addItemDecoration(new SpaceItemDecoration2(space, true, true));
        rv.setLayoutManager(new GridLayoutManager(activity, 5));
        rv.setAdapter(bubbleAdapter = new BubbleAdapter());
        startLoading();
    }

    /**
     * Both branches run the task and then redraw the view. When recording, the sticker's state is
     * captured before the task and again after the redraw, and the record is added to the shared
     * EditHistory only after both snapshots exist.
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

    @Override
    protected Object loadData(Object data) {
        // Returns the bubble config list; onDataLoaded casts its result back to List<TextConfig>,
        // so the two methods must agree on that type.
        return TextUtils2.loadBubbleConfigs(activity);
    }

    @Override
    protected void onDataLoaded(Object data, Object result) {
        // Replaces the list reference that getItemCount and bind read; before this point the grid
        // shows zero items.
        items = (List<TextConfig>) result;
        // The whole list is new, so every row gets a full bind.
        bubbleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(ViewGroup parent) {
        super.onAttach(parent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Re-marks the selected bubble, for example after another page has changed the current
     * sticker.
     */
    @Override
    public void onRefresh() {
        refreshBubbles();
    }

    private class BubbleAdapter extends RecyclerView.Adapter<BubbleHolder> {

        public BubbleAdapter() {
        }

        /**
         * Covers positions 0 to getItemCount()-1, so it does nothing while items is still null.
         */
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public BubbleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BubbleHolder(LayoutInflater.from(activity).inflate(LayoutIds.item_bubble_config, parent, false));
        }

        @Override
        public void onBindViewHolder(BubbleHolder holder, int position) {
            holder.bind(position);
        }

        /**
         * An empty payload list means a full bind, which the base adapter routes to the
         * two-argument onBindViewHolder; any payload, such as "check", only redraws the selection
         * frame.
         */
        @Override
        public void onBindViewHolder(BubbleHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateSelection();
            }
        }
    }

    private class BubbleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView bubbleImage;
        /**
         * Each holder owns its own drawable, so changing its color in bind never recolors another
         * row.
         */
        private final GradientDrawable colorBackground;
        private TextConfig config;

        public BubbleHolder(View itemView) {
            super(itemView);
            bubbleImage = itemView.findViewById(ViewIds.bubble_image);
            itemView.setOnClickListener(this);
            colorBackground = new GradientDrawable();
            colorBackground.setCornerRadius(DensityUtil.dp2px(activity, 4.0f));
        }

        /**
         * The tile color cycles through four colors by position; for example, position 6 gives 6 %
         * 4 = 2 and uses the third color. Positions are never negative, so the white default is
         * never reached for a bound row.
         */
        public void bind(int position) {
            config = items.get(position);
            int color;
            switch (position % 4) {
                case 0:
                    color = ContextCompat.getColor(activity, ColorIds.bubble_bg_first);
                    break;
                case 1:
                    color = ContextCompat.getColor(activity, ColorIds.bubble_bg_second);
                    break;
                case 2:
                    color = ContextCompat.getColor(activity, ColorIds.bubble_bg_third);
                    break;
                case 3:
                    color = ContextCompat.getColor(activity, ColorIds.bubble_bg_fourth);
                    break;
                default:
                    color = Color.WHITE;
                    break;
            }
            colorBackground.setColor(color);
            itemView.setBackground(colorBackground);
            // getBubbleIndex indexes BubbleResources.bubbleImages here, and updateSelection uses
            // the same index into bubbleStyleIds, so the two arrays must line up.
            bubbleImage.setImageResource(BubbleResources.bubbleImages[config.getBubbleIndex()]);
            updateSelection();
        }

        @Override
        public void onClick(View view) {
            // Without a current sticker the tap is ignored, and no history record or page refresh
            // happens.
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
            callback.refreshAllPages();
        }

        /**
         * A row counts as selected when the style id stored for its bubble index equals the
         * current sticker's style id. If there is no sticker, every row is unselected.
         */
        public void updateSelection() {
            TextSticker sticker = stickerView.getCurrentSticker();
            if (sticker == null || BubbleResources.bubbleStyleIds[config.getBubbleIndex()] != sticker.getStyleId()) {
                ((FrameLayout) itemView).setForeground(null);
            } else {
                ((FrameLayout) itemView).setForeground(ContextCompat.getDrawable(activity, ResourceIds.bubble_selected_frame));
            }
        }
    }
}
