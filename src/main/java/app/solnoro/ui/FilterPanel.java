/*
 * Adjustment panel in which a list of filter items from BubbleResources and one seek bar edit the
 * value of the selected item. An AdjustFilter is built from the same list and handed to
 * SolnoRoConfigure after edits. During a drag the item's progress and the value label change on
 * every tick. The configure and activity.refreshFilter are updated only when the drag ends or the
 * reset child is tapped. selectedIndex indexes both the list and the adapter and starts at 0.
 */
package app.solnoro.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.List;

import app.adapter.IconSelectAdapter;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.BubbleResources;
import app.filter.AdjustFilter;
import filter.Filter;
import app.filter.util.FilterItemUtil;
import app.filter.item.BlurFilter;
import app.filter.item.ColorFilterItem;
import listener.SeekBarListener;
import app.base.BasePanel;

/**
 * Filter panel used by SolnoRo: a seek bar adjusts the selected filter of an
 * AdjustFilter and a list shows the available filters (icons). Implements
 * SeekBarListener for live adjustments while dragging.
 */
public class FilterPanel extends BasePanel implements SeekBarListener {

    private TextView valueText;
    private FilterSeekBar seekBar;

    private SolnoRoActivity activity;
    private SolnoRoConfigure configure;
    private RecyclerView recyclerView;
    private CenterLayoutManager layoutManager;
    private IconSelectAdapter adapter;
    private LinearLayout container;

    /**
     * Starts at 0, so the first filter is selected; refresh in the constructor reads index 0, so
     * the list must not be empty.
     */
    private int selectedIndex;

    /** Adjust filter instance that backs this panel's seekbar. */
    private AdjustFilter adjustFilter;
    /** List of filters shown in the adapter. */
    private List filterList;


    public FilterPanel(SolnoRoActivity activity, SolnoRoConfigure configure) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        // Order matters: the list feeds AdjustFilter and the adapter, and refresh uses seekBar and
        // valueText, so it must run after initViews.
        this.filterList = BubbleResources.getFilters(activity);
        this.adjustFilter = new AdjustFilter(filterList);
        initViews();
        refresh();
    }

    private void initViews() {
        contentView = hostActivity.getLayoutInflater().inflate(ResourceIdsGroupOne.solnoRoFilterPanel, null);
        // The seek bar layout comes from the activity, not contentView. Its children are used by
        // position: 0 resets, 1 is the FilterSeekBar and 2 is the value TextView. Reordering them
        // breaks the casts below.
        container = hostActivity.findViewById(ResourceIds2.filterSeekBarLayout);
        // The first child resets the selected filter to its default value
        container.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Filter item1 = (Filter) filterList.get(selectedIndex);
                // Skips the work when the bar already shows the default value.
                if (seekBar.getProgress() == FilterItemUtil.getDefaultProgress(item1)) return;
                seekBar.setProgress(FilterItemUtil.getDefaultProgress(item1));
                // A reset has no stop-tracking event, so the filter is pushed and refreshed here.
                configure.setAdjustFilter(adjustFilter);
                activity.refreshFilter();
            }
        });
        valueText = (TextView) container.getChildAt(2);
        seekBar = (FilterSeekBar) container.getChildAt(1);
        seekBar.setOnSeekBarChangeListener(this);
        recyclerView = contentView.findViewById(ResourceIds2.filterRecyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(hostActivity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new IconSelectAdapter(hostActivity, new IconSelectAdapter.OnIconSelectListener() {
            @Override
            public void onItemClick(int position, Filter item) {
                 // A tap selects the item and loads its stored progress into the bar. The
                 // negative-range flag is set before the progress.
                 selectedIndex = position;
                int progress = FilterItemUtil.getProgress(item);
                boolean isNegative = FilterItemUtil.hasNegativeRange(item);
                seekBar.setNegativeRange(isNegative);
                seekBar.setProgress(progress);
                // Colour and blur items get their own track with mode 1; every other item uses
                // mode 0.
                if (item instanceof ColorFilterItem) {
                    seekBar.setTrack(seekBar.getColorTrack());
                    seekBar.setTrackMode(1);
                } else if (item instanceof BlurFilter) {
                    seekBar.setTrack(seekBar.getBlurTrack());
                    seekBar.setTrackMode(1);
                } else {
                    seekBar.setTrackMode(0);
                }
                // Posted, so the scroll to the new selection runs on a later pass of the UI
                // thread.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedPosition() {
                return selectedIndex;
            }
        });
        adapter.setItems(filterList);
        recyclerView.setAdapter(adapter);
    }

    public void setPanelVisible(boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is written into the item whatever fromUser is, so every progress callback
        // changes the selected filter's value.
        synchronized (this) {
            Filter filterItem = (Filter) filterList.get(selectedIndex);
            FilterItemUtil.setProgress(filterItem, progress);
            // Only the selected icon is redrawn.
            adapter.notifyItemChanged(selectedIndex);
            boolean isNegative = FilterItemUtil.hasNegativeRange(filterItem);
            this.valueText.setText(FilterItemUtil.formatProgress(progress, isNegative));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The filter is applied once per gesture, not on every tick.
        configure.setAdjustFilter(adjustFilter);
        activity.refreshFilter();
    }

    @Override
    public void refresh() {
        // Syncs the label and bar to the selected item's stored value without applying the filter.
        Filter filter = (Filter) filterList.get(this.selectedIndex);
        int progress = FilterItemUtil.getProgress(filter);
        boolean isNegative = FilterItemUtil.hasNegativeRange(filter);
        valueText.setText(FilterItemUtil.formatProgress(progress, isNegative));
        seekBar.setNegativeRange(isNegative);
        seekBar.setProgress(progress);
    }
}
