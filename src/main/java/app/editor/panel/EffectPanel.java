/*
 * Shows a horizontal strip of adjustment filters for the first sticker layer, plus one shared seek
 * bar that edits the selected filter. The filters come from the layer's stored AdjustFilter, or
 * from BubbleResources wrapped in a new AdjustFilter when the layer has none. Picking an icon
 * points the seek bar at that filter. Dragging writes progress into the filter and refreshes its
 * row and label. Releasing the bar applies effectData to layer 0.
 */
package app.editor.panel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.ArrayList;
import java.util.List;

import app.adapter.IconSelectAdapter;
import app.base.BasePanel;
import app.filter.item.BlurFilter;
import app.filter.item.ColorFilterItem;
import app.filter.AdjustFilter;
import filter.Filter;
import app.layer.PathLayer;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import listener.SeekBarListener;
import app.settings.BubbleResources;
import app.filter.util.FilterItemUtil;

public class EffectPanel extends BasePanel implements SeekBarListener {
    private IconSelectAdapter adapter;
    private PhotoEditorActivity activity;
    private AdjustFilter effectData;
    private List<Filter> items;
    private CenterLayoutManager layoutManager;
    private LinearLayout container;
    private StickerView stickerView;
    private FilterSeekBar seekBar;
    /**
     * Index into items of the filter that the seek bar edits. It starts at 0 and is kept across
     * loadItems, so items must hold more than selectedIndex entries.
     */
    private int selectedIndex;
    private TextView valueText;
    private RecyclerView recyclerView;
    private View rootView;

    public EffectPanel(PhotoEditorActivity activity, View activityRootView, StickerView layerView) {
        super(activity);
        this.activity = activity;
        this.rootView = activityRootView;
        this.stickerView = layerView;
        // initViews must run before loadItems, because loadItems writes to the adapter, seek bar
        // and value text that initViews creates.
        initViews();
        loadItems();
    }

    private void initViews() {
        this.contentView = this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layout_effect_panel, null);
        // The seek bar row lives in the activity's root view, not in this panel's inflated
        // content, and is addressed by child position: 0 is the clickable view, 1 the
        // FilterSeekBar and 2 the value label.
        this.container = (LinearLayout) this.rootView.findViewById(ResourceIds2.effect_seekbar_layout);
        this.container.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Filter filterItem = (Filter)EffectPanel.this.items.get(EffectPanel.this.selectedIndex);
                // The bar is moved only when it differs from the value FilterItemUtil.getFilterId
                // gives for the selected filter, and only then is the filter applied again. A
                // click while the bar already holds that value does nothing.
                if (EffectPanel.this.seekBar.getProgress() != FilterItemUtil.getFilterId(filterItem)) {
                    EffectPanel.this.seekBar.setProgress(FilterItemUtil.getFilterId(filterItem));
                    EffectPanel.this.stickerView.applyFilter(EffectPanel.this.activity, (PathLayer)EffectPanel.this.stickerView.getLayers().get(0), EffectPanel.this.effectData);
                }
            }
        });
        this.valueText = (TextView) this.container.getChildAt(2);
        this.seekBar = (FilterSeekBar) this.container.getChildAt(1);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.recyclerView = (RecyclerView) this.contentView.findViewById(ResourceIds2.effect_recycler);
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new CenterLayoutManager(this.activity, 0, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new IconSelectAdapter(this.activity, new IconSelectAdapter.OnIconSelectListener() {
            @Override
            public void onItemClick(int pos, Filter item) {
                EffectPanel.this.selectedIndex = pos;
                // The bar takes the tapped filter's own stored progress and direction, so
                // switching filters shows each one's current value.
                int value = FilterItemUtil.getProgress(item);
                boolean reverse = FilterItemUtil.isReverse(item);
                EffectPanel.this.seekBar.setReverse(reverse);
                EffectPanel.this.seekBar.setProgress(value);
                // Colour and blur filters draw their own seek bar track
                if (item instanceof ColorFilterItem) {
                    EffectPanel.this.seekBar.setTrackDrawable(EffectPanel.this.seekBar.getColorTrackDrawable());
                    EffectPanel.this.seekBar.setTrackType(1);
                } else if (item instanceof BlurFilter) {
                    EffectPanel.this.seekBar.setTrackDrawable(EffectPanel.this.seekBar.getBlurTrackDrawable());
                    EffectPanel.this.seekBar.setTrackType(1);
                } else {
                    EffectPanel.this.seekBar.setTrackType(0);
                }
                // The scroll is posted so it runs after the current click handling has finished,
                // then moves the strip to the picked position.
                EffectPanel.this.recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        EffectPanel.this.layoutManager.smoothScrollToPosition(EffectPanel.this.recyclerView, new RecyclerView.State(), EffectPanel.this.selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedPosition() {
                return EffectPanel.this.selectedIndex;
            }
        });
        this.recyclerView.setAdapter(this.adapter);
    }

    public void setContainerVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden row takes no layout space.
        this.container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Under this panel's monitor, the new progress is written into the selected filter, only
        // that icon's row is refreshed and the label is updated. The fromUser flag is not checked.
        // The image itself is not filtered here but in onStopTrackingTouch.
        synchronized (this) {
            Filter item = this.items.get(this.selectedIndex);
            FilterItemUtil.setProgress(item, progress);
            this.adapter.notifyItemChanged(this.selectedIndex);
            boolean reverse = FilterItemUtil.isReverse(item);
            this.valueText.setText(FilterItemUtil.getValueText(progress, reverse));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The whole effectData is applied to layer 0 once per drag, when the finger lifts, not on
        // every progress step.
        this.stickerView.applyFilter(this.activity, (PathLayer)this.stickerView.getLayers().get(0), this.effectData);
    }

    @Override
    public void loadItems() {
        // Layer 0 must exist and be a PathLayer. Its getPrimaryRect value is either null or the
        // AdjustFilter this panel edits.
        PathLayer component = (PathLayer)this.stickerView.getLayers().get(0);
        if (component.getPrimaryRect() == null) {
            // With no stored effect, a fresh filter list is loaded and a new AdjustFilter is built
            // from that same list.
            this.items = BubbleResources.loadFilters(this.activity);
            this.effectData = new AdjustFilter((ArrayList)this.items);
        } else {
            this.effectData = (AdjustFilter)component.getPrimaryRect();
            // The layer's own AdjustFilter is reused and its filter list edited, so the strip
            // shows the values already set on the layer.
            this.items = this.effectData.getFilters();
        }
        this.adapter.setItems(this.items);
        // The label and bar are primed from the filter at selectedIndex, which is 0 on the first
        // load.
        Filter item = this.items.get(this.selectedIndex);
        int progress = FilterItemUtil.getProgress(item);
        boolean reverse = FilterItemUtil.isReverse(item);
        this.valueText.setText(FilterItemUtil.getValueText(progress, reverse));
        this.seekBar.setReverse(reverse);
        this.seekBar.setProgress(progress);
    }
}
