/*
 * Drives the stitch editor's adjustment panel: a horizontal list of filter items plus a seek bar,
 * reset button and value label that live in the activity's layout, not the inflated panel. Picking
 * an item loads its progress into the seek bar. Moving the seek bar writes progress back into that
 * item and refreshes the label and the item's cell. The edited AdjustFilter reaches the StitchView
 * only when a drag ends or a reset changes a value. initData picks whose filter set is edited.
 */
package app.photoeditor.stitch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.IconSelectAdapter;

import app.settings.BubbleResources;

import com.prisario.photoeditor.activity.PicsewActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import app.base.BasePanel;

import java.util.ArrayList;
import java.util.List;

import listener.SeekBarListener;

import app.filter.item.BlurFilter;
import app.filter.item.ColorFilterItem;

import app.filter.AdjustFilter;
import filter.Filter;

import app.filter.util.FilterItemUtil;

public class FilterPanel extends BasePanel implements SeekBarListener {
    private AdjustFilter adjustFilter;
    private RecyclerView filterList;
    private IconSelectAdapter filterAdapter;
    /**
     * Item list belonging to adjustFilter; selectedIndex indexes into it and starts at 0.
     */
    private List filters;
    private int selectedIndex;
    private FilterSeekBar seekBar;
    private CenterLayoutManager layoutManager;
    private TextView valueText;
    private LinearLayout filterControls;
    private PicsewActivity activity;
    private StitchView stitchView;

    //构造
    public FilterPanel(PicsewActivity stitchActivity, StitchView stitchView) {
        super(stitchActivity);
        this.activity = stitchActivity;
        this.stitchView = stitchView;
        initViews();
        initData();
    }

    private void initViews() {
        this.panelView = this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.stitchFilterLayout, null);
        // Looked up on the activity rather than panelView: child 0 is the reset button, child 1
        // the seek bar and child 2 the value label.
        this.filterControls = (LinearLayout) this.activity.findViewById(ResourceIds2.filterControlLayout);
        this.filterControls.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Filter filterItem = (Filter) filters.get(selectedIndex);
                // Reset acts only when the value differs from the item's default, and only then
                // passes the filter to the view.
                if (seekBar.getProgress() != FilterItemUtil.getDefaultProgress(filterItem)) {
                    seekBar.setProgress(FilterItemUtil.getDefaultProgress(filterItem));
                    stitchView.setAdjustFilter(adjustFilter);
                }
            }
        });
        this.valueText = (TextView) this.filterControls.getChildAt(2);
        this.seekBar = (FilterSeekBar) this.filterControls.getChildAt(1);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.filterList = (RecyclerView) this.panelView.findViewById(ResourceIds2.filterRecyclerView);
        this.filterList.setHasFixedSize(true);
        this.layoutManager = new CenterLayoutManager(this.activity, 0, false);
        this.filterList.setLayoutManager(this.layoutManager);
        this.filterAdapter = new IconSelectAdapter(this.activity, new IconSelectAdapter.OnIconSelectListener() {

            @Override
            public int getSelectedPosition() {
                return selectedIndex;
            }

            @Override
            public void onItemClick(int position, Filter filterItem) {
                selectedIndex = position;
                // The seek bar takes on the item's stored progress and whether its range is
                // double-sided.
                int progress = FilterItemUtil.getProgress(filterItem);
                boolean doubleSided = FilterItemUtil.isDoubleSided(filterItem);
                seekBar.setDoubleSided(doubleSided);
                seekBar.setProgress(progress);
                // Colour and blur items get their own track style and track mode 1; every other
                // item uses mode 0.
                if (filterItem instanceof ColorFilterItem) {
                    seekBar.setTrackStyle(seekBar.getColorTrackStyle());
                    seekBar.setTrackMode(1);
                } else if (filterItem instanceof BlurFilter) {
                    seekBar.setTrackStyle(seekBar.getBlurTrackStyle());
                    seekBar.setTrackMode(1);
                } else {
                    seekBar.setTrackMode(0);
                }
                // Posted so the scroll runs after the current click handling finishes.
                filterList.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(filterList, new RecyclerView.State(), selectedIndex);
                    }
                });
            }
        });
        this.filterList.setAdapter(this.filterAdapter);
    }

    public void setPanelVisible(boolean visible) {
        this.filterControls.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Updates only the item, its list cell and the label; the view gets the filter in
        // onStopTrackingTouch.
        synchronized (this) {
            Filter filterItem = (Filter) this.filters.get(this.selectedIndex);
            FilterItemUtil.setProgress(filterItem, progress);
            this.filterAdapter.notifyItemChanged(this.selectedIndex);
            this.valueText.setText(FilterItemUtil.formatProgress(progress, FilterItemUtil.isDoubleSided(filterItem)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Applies the adjustments when the drag ends, so the view is updated once per gesture
        // rather than once per step.
        this.stitchView.setAdjustFilter(this.adjustFilter);
    }

    @Override
    public void initData() {
        // With a current photo, its own AdjustFilter is edited, or a new set if it has none. With
        // no current photo, the view's AdjustFilter is used, or a new set.
        StitchPhoto currentPhoto = this.stitchView.getCurrentPhoto();
        if (currentPhoto == null) {
            if (this.stitchView.getAdjustFilter() == null) {
                this.filters = BubbleResources.createAdjustFilters(this.activity);
                // A new set is not attached to the view here; it reaches the view through
                // setAdjustFilter on the next drag end or reset.
                this.adjustFilter = new AdjustFilter((ArrayList) this.filters);
            } else {
                this.adjustFilter = this.stitchView.getAdjustFilter();
                this.filters = this.adjustFilter.getFilters();
            }
        } else if (currentPhoto.getAdjustFilter() == null) {
            this.filters = BubbleResources.createAdjustFilters(this.activity);
            this.adjustFilter = new AdjustFilter((ArrayList) this.filters);
        } else {
            this.adjustFilter = currentPhoto.getAdjustFilter();
            this.filters = this.adjustFilter.getFilters();
        }
        this.filterAdapter.setItems(this.filters);
        // selectedIndex survives reloads, so the previously chosen item's value is shown; the list
        // must be at least that long.
        Filter filterItem = (Filter) this.filters.get(this.selectedIndex);
        int progress = FilterItemUtil.getProgress(filterItem);
        boolean doubleSided = FilterItemUtil.isDoubleSided(filterItem);
        this.valueText.setText(FilterItemUtil.formatProgress(progress, doubleSided));
        this.seekBar.setDoubleSided(doubleSided);
        this.seekBar.setProgress(progress);
    }
}
