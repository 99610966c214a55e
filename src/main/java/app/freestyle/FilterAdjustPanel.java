/*
 * Lets the user pick one adjustment filter from a horizontal list and set its strength with a seek
 * bar, a value label and a reset button. refresh chooses the filter set to edit: the selected
 * EditItem's AdjustFilter if it has one, or freeStyleView's pending effect when nothing is
 * selected. Failing both, it builds a fresh set from BubbleResources and wraps it in a new
 * AdjustFilter. Tapping a filter stores selectedIndex and configures the seek bar. Dragging writes
 * progress into that filter and the label, and only on release or reset is filterManager applied
 * to freeStyleView.
 */
package app.freestyle;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.IconSelectAdapter;
import app.editor.freestyle.EditItem;
import app.filter.AdjustFilter;
import filter.Filter;
import app.filter.item.BlurFilter;
import app.filter.item.ColorFilterItem;
import app.filter.util.FilterItemUtil;
import app.base.BasePanel;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import listener.SeekBarListener;
import app.settings.BubbleResources;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;

import java.util.ArrayList;
import java.util.List;

public class FilterAdjustPanel extends BasePanel implements SeekBarListener {
    private LinearLayout adjustLayout;                      // 滤镜的强度调节
    private TextView valueText;                      // 滤镜的强度调节
    private FilterSeekBar seekBar;                          // 滤镜的强度调节
    private RecyclerView filterRecycler;                  // 滤镜列表
    private CenterLayoutManager filterLayoutManager;                  // 滤镜列表
    private IconSelectAdapter iconSelectAdapter;
    private AdjustFilter filterManager;                     // 滤镜效果管理类
    private FreestyleActivity activity;        // Activity 引用
    private FreeStyleView freeStyleView;
    private int selectedIndex;                             // 选中的滤镜索引
    /**
     * The same list filterManager holds, so progress written into these items changes the effect
     * that is applied.
     */
    private List filters;

    public FilterAdjustPanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        initViews();
        // refresh needs the seek bar, label and adapter created by initViews, so it must come
        // second.
        refresh();
    }

    private void initViews() {
        panelView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.filterAdjustPanel, null);
        // The adjust row lives in the activity's layout, not panelView; its children are used by
        // position: 0 is the reset button, 1 the seek bar, 2 the value label.
        adjustLayout = activity.findViewById(ResourceIds2.filterAdjustLayout);
        adjustLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Filter filterItem = (Filter) filters.get(selectedIndex);
                // Resets only when the bar differs from the filter's default, then applies at once
                // because no stop-tracking event follows a programmatic change.
                if (seekBar.getProgress() != FilterItemUtil.getDefaultProgress(filterItem)) {
                    seekBar.setProgress(FilterItemUtil.getDefaultProgress(filterItem));
                    freeStyleView.applyEffect(filterManager);
                }
            }
        });
        valueText = (TextView) adjustLayout.getChildAt(2);
        seekBar = (FilterSeekBar) adjustLayout.getChildAt(1);
        seekBar.setOnSeekBarChangeListener(this);
        filterRecycler = panelView.findViewById(ResourceIds2.filterRecycler);
        filterRecycler.setHasFixedSize(true);
        filterLayoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        filterRecycler.setLayoutManager(filterLayoutManager);
        iconSelectAdapter = new IconSelectAdapter(activity, new IconSelectAdapter.OnIconSelectListener() {
            @Override
            public void onItemClick(int position, Filter filter) {
                selectedIndex = position;
                // Restores the strength stored on the filter itself, so each filter keeps its own
                // value when the user switches between them.
                int alpha = FilterItemUtil.getProgress(filter);
                boolean supportsAlpha = FilterItemUtil.isBidirectional(filter);
                seekBar.setBidirectional(supportsAlpha);
                seekBar.setProgress(alpha);
                // Colour and blur filters get their own track style with track mode 1; every other
                // filter uses track mode 0.
                if (filter instanceof ColorFilterItem) {
                    seekBar.setTrackStyle(seekBar.getColorTrackStyle());
                    seekBar.setTrackMode(1);
                } else if (filter instanceof BlurFilter) {
                    seekBar.setTrackStyle(seekBar.getBlurTrackStyle());
                    seekBar.setTrackMode(1);
                } else {
                    seekBar.setTrackMode(0);
                }
                // Posted so the scroll runs after this click has been handled, bringing the chosen
                // filter into view.
                filterRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        filterLayoutManager.smoothScrollToPosition(filterRecycler, new RecyclerView.State(), selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedPosition() {
                return selectedIndex;
            }
        });
        filterRecycler.setAdapter(iconSelectAdapter);
    }

    public void setPanelVisible(boolean show) {
        adjustLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressChanged(com.welmerix.common.view.seekbar.SeekBar seekBar, int progress, boolean fromUser) {
        synchronized (this) {
            Filter item = (Filter) filters.get(selectedIndex);
            FilterItemUtil.setProgress(item, progress);
            // Rebinds the selected icon so it reflects the new strength.
            iconSelectAdapter.notifyItemChanged(selectedIndex);
            boolean supportsAlpha = FilterItemUtil.isBidirectional(item);
            // The label's format depends on whether the filter is bidirectional.
            valueText.setText(FilterItemUtil.formatProgress(progress, supportsAlpha));
        }
    }

    @Override
    public void onStartTrackingTouch(com.welmerix.common.view.seekbar.SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(com.welmerix.common.view.seekbar.SeekBar seekBar) {
        // The effect is applied once on release rather than on every progress tick.
        freeStyleView.applyEffect(filterManager);
    }

    @Override
    public void refresh() {
        EditItem selectedItem = freeStyleView.getSelectedItem();
        // Without a selection, a pending effect is reused so unsaved adjustments survive; with a
        // selection, that item's own AdjustFilter is reused if present.
        if (selectedItem == null) {
            if (freeStyleView.getPendingEffect() == null) {
                filters = BubbleResources.createFilters(activity);
                filterManager = new AdjustFilter((ArrayList) filters);
            } else {
                filterManager = freeStyleView.getPendingEffect();
                filters = filterManager.getFilters();
            }
        } else if (selectedItem.getAdjustFilter() == null) {
            filters = BubbleResources.createFilters(activity);
            filterManager = new AdjustFilter((ArrayList) filters);
        } else {
            filterManager = selectedItem.getAdjustFilter();
            filters = filterManager.getFilters();
        }
        iconSelectAdapter.setItems(filters);
        // selectedIndex is kept across refreshes, so the same position is shown in whichever
        // filter list was just loaded.
        Filter filterItem = (Filter) filters.get(selectedIndex);
        int alpha = FilterItemUtil.getProgress(filterItem);
        boolean supportsAlpha = FilterItemUtil.isBidirectional(filterItem);
        valueText.setText(FilterItemUtil.formatProgress(alpha, supportsAlpha));
        seekBar.setBidirectional(supportsAlpha);
        seekBar.setProgress(alpha);
    }
}
