/*
 * Hosts the adjust-filter tool for a collage: a horizontal list of filters plus a seek bar, a
 * reset child and a value label that edit the chosen filter. The filter list and its AdjustFilter
 * come from the selected CollagePhoto if it has one. Otherwise they come from the CollageView's
 * own adjust filter, or failing that from a fresh default set built by BubbleResources. Dragging
 * the bar writes progress into the Filter and refreshes its cell and label. filterSet reaches the
 * view through setAdjustFilter only when a drag ends or when reset is pressed. selectedIndex is
 * shared by the adapter callback, the bar listener and loadFilters.
 */
package collage.panel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.IconSelectAdapter;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.BubbleResources;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import listener.SeekBarListener;
import app.base.BasePanel;
import app.filter.AdjustFilter;
import filter.Filter;
import app.filter.item.BlurFilter;
import app.filter.item.ColorFilterItem;
import app.filter.util.FilterItemUtil;

import java.util.ArrayList;
import java.util.List;

public class CollageFilterPanel extends BasePanel implements SeekBarListener {

    private CollageActivity activity;
    private RecyclerView filterRecycler;
    private IconSelectAdapter filterAdapter;
    private TextView valueText;
    /**
     * Assigned together with filterSet in each branch of loadFilters, and indexed by
     * selectedIndex.
     */
    private List filters;
    /**
     * Starts at 0 and is not reset by loadFilters, so a reloaded list opens on the position chosen
     * last.
     */
    private int selectedIndex;
    private FilterSeekBar filterSeekBar;
    private AdjustFilter filterSet;
    private CenterLayoutManager filterLayoutManager;
    private LinearLayout filterBar;
    private CollageView collageView;

    public CollageFilterPanel(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        initViews();
        loadFilters();
    }

    private void initViews() {
        this.panelView = host.getLayoutInflater().inflate(ResourceIdsGroupOne.panel_collage_filter, null);
        // The bar is looked up in the host layout, not in panelView. That is why setPanelVisible
        // toggles it separately. Its children are used by position: 0 resets, 1 is the
        // FilterSeekBar and 2 is the value text, so the layout must keep that order.
        filterBar = host.findViewById(ResourceIds2.adjust_seek_layout);
        // first child resets the selected filter to its default value
        filterBar.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Filter selectedItem = (Filter) filters.get(selectedIndex);
                // Does nothing when the bar already sits at the filter's default, which avoids a
                // redundant setAdjustFilter.
                if (filterSeekBar.getProgress() != FilterItemUtil.getDefaultProgress(selectedItem)) {
                    filterSeekBar.setProgress(FilterItemUtil.getDefaultProgress(selectedItem));
                    // A reset ends no drag, so onStopTrackingTouch does not run. filterSet is
                    // therefore pushed to the view here.
                    collageView.setAdjustFilter(filterSet);
                }
            }
        });
        valueText = (TextView) filterBar.getChildAt(2);
        filterSeekBar = (FilterSeekBar) filterBar.getChildAt(1);
        filterSeekBar.setOnSeekBarChangeListener(this);
        filterRecycler = panelView.findViewById(ResourceIds2.filter_recycler);
        filterRecycler.setHasFixedSize(true);
        filterLayoutManager = new CenterLayoutManager(host, RecyclerView.HORIZONTAL, false);
        filterRecycler.setLayoutManager(filterLayoutManager);
        filterAdapter = new IconSelectAdapter(host, new IconSelectAdapter.OnIconSelectListener() {
            @Override
            public void onItemClick(int position, Filter filter) {
                selectedIndex = position;
                // Sets the bar up for the tapped filter: bidirectional if FilterItemUtil says so,
                // track mode 1 with a dedicated track for color and blur filters, and track mode 0
                // for all others.
                int progress = FilterItemUtil.getProgress(filter);
                boolean isMinus = FilterItemUtil.isBidirectional(filter);
                filterSeekBar.setBidirectional(isMinus);
                filterSeekBar.setProgress(progress);
                if (filter instanceof ColorFilterItem) {
                    filterSeekBar.setTrack(filterSeekBar.getColorFilterTrack());
                    filterSeekBar.setTrackMode(1);
                } else if (filter instanceof BlurFilter) {
                    filterSeekBar.setTrack(filterSeekBar.getBlurFilterTrack());
                    filterSeekBar.setTrackMode(1);
                } else {
                    filterSeekBar.setTrackMode(0);
                }
                // The scroll is posted so it runs after the current UI work. It centres the tapped
                // position through CenterLayoutManager.
                filterRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        filterLayoutManager.smoothScrollToPosition(filterRecycler, new RecyclerView.State(),
                                selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedPosition() {
                return selectedIndex;
            }
        });
        filterRecycler.setAdapter(filterAdapter);
    }

    public void setPanelVisible(boolean visible) {
        filterBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Writes the new progress into the selected Filter, redraws only that cell, and formats
        // the label according to the filter's direction mode.
        synchronized (this) {
            Filter filter = (Filter) this.filters.get(this.selectedIndex);
            FilterItemUtil.setProgress(filter, progress);
            this.filterAdapter.notifyItemChanged(this.selectedIndex);
            boolean isMinus = FilterItemUtil.isBidirectional(filter);
            this.valueText.setText(FilterItemUtil.formatProgress(progress, isMinus));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The view receives the adjusted filter set only once the drag ends, not on every progress
        // step.
        this.collageView.setAdjustFilter(this.filterSet);
    }

    @Override
    public void loadFilters() {
        // Chooses the filter source from the selection. A selected photo without its own filter
        // gets defaults, even if the collage view already has one.
        CollagePhoto collagePhoto = this.collageView.getSelectedPhoto();
        if (collagePhoto == null) {
            if (this.collageView.getAdjustFilter() == null) {
                List defaultFilters = BubbleResources.createAdjustFilters(host);
                this.filters = defaultFilters;
                this.filterSet = new AdjustFilter((ArrayList<Filter>) defaultFilters);
            } else {
                this.filterSet = this.collageView.getAdjustFilter();
                this.filters = this.filterSet.getFilters();
            }
        } else if (collagePhoto.getAdjustFilter() == null) {
            List defaultFilters = BubbleResources.createAdjustFilters(host);
            this.filters = defaultFilters;
            this.filterSet = new AdjustFilter((ArrayList<Filter>) defaultFilters);
        } else {
            this.filterSet = collagePhoto.getAdjustFilter();
            this.filters = this.filterSet.getFilters();
        }
        this.filterAdapter.setItems(this.filters);
        // Reads the entry at the old selectedIndex from the new list. For example, if index 3 was
        // chosen before, item 3 of the reloaded list drives the label and the bar.
        Filter filter = (Filter) this.filters.get(this.selectedIndex);
        int progress = FilterItemUtil.getProgress(filter);
        boolean isMinus = FilterItemUtil.isBidirectional(filter);
        this.valueText.setText(FilterItemUtil.formatProgress(progress, isMinus));
        this.filterSeekBar.setBidirectional(isMinus);
        this.filterSeekBar.setProgress(progress);
    }
}
