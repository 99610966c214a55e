/*
 * Shows a horizontal list of adjustment filters and edits the selected one with a shared control
 * row of reset button, seek bar and value label, which lives in the activity layout. selectedIndex
 * links the list to the seek bar, and refresh keeps that index while swapping in another filter
 * list. Dragging writes progress into the filter and updates its thumbnail and label right away,
 * but the whole AdjustFilter group is sent to the template view only when the drag ends or on
 * reset. refresh takes the group from the selected photo, else from the template view, else builds
 * a new default set.
 */
package app.template.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.IconSelectAdapter;
import app.filter.AdjustFilter;
import filter.Filter;
import app.filter.item.BlurFilter;
import app.filter.item.ColorFilterItem;
import app.filter.util.FilterItemUtil;
import listener.SeekBarListener;
import app.base.BasePanel;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.BubbleResources;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.List;

public class FilterPanel extends BasePanel implements SeekBarListener  {

    private TemplateViewGroup templateView;
    private RecyclerView thumbList;
    private IconSelectAdapter adapter;
    private CenterLayoutManager layoutManager;
    /**
     * Index of the edited filter; it survives refresh, so every filter list must have at least
     * selectedIndex + 1 entries.
     */
    private int selectedIndex;
    private List filters;
    private FilterSeekBar filterSeekBar;
    private TextView valueText;
    /**
     * Group wrapping the filters list; it is the object handed to applyAdjustFilter.
     */
    private AdjustFilter filterGroup;
    private LinearLayout controlLayout;
    private TemplateActivity activity;

    public FilterPanel(TemplateActivity tplActivity, TemplateViewGroup tplView) {
        super(tplActivity);
        this.activity = tplActivity;
        this.templateView = tplView;
        initViews();
        // refresh needs the adapter, seek bar and label, so it must run after initViews.
        refresh();
    }

    private void initViews() {
        // contentView is inflated without a parent, while the control row is found in the activity
        // layout.
        contentView = hostActivity.getLayoutInflater().inflate(ResourceIdsGroupOne.panel_template_adjust, null);

        // 控制面板
        controlLayout = (LinearLayout) hostActivity.findViewById(ResourceIds2.adjust_control_layout);
        // 第一个子View：恢复当前项的默认值
        controlLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Filter filter = (Filter) filters.get(selectedIndex);
                // Resets only when the value differs from the default, so an unchanged filter is
                // not rendered again.
                if (filterSeekBar.getProgress() != FilterItemUtil.getDefaultProgress(filter)) {
                    filterSeekBar.setProgress(FilterItemUtil.getDefaultProgress(filter));
                    templateView.applyAdjustFilter(filterGroup);
                }
            }
        });
        // The label and seek bar are found by child position: index 1 is the seek bar and index 2
        // the label.
        valueText = (TextView) controlLayout.getChildAt(2);
        filterSeekBar = (FilterSeekBar) controlLayout.getChildAt(1);
        filterSeekBar.setOnSeekBarChangeListener(this);

        // 滤镜列表
        thumbList = (RecyclerView) contentView.findViewById(ResourceIds2.adjust_recycler);
        thumbList.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(hostActivity, RecyclerView.HORIZONTAL, false);
        thumbList.setLayoutManager(layoutManager);
        adapter = new IconSelectAdapter(hostActivity, new IconSelectAdapter.OnIconSelectListener() {
            @Override
            public void onItemClick(int position, Filter filter) {
                // 记录选中
                selectedIndex = position;
                // 初始化进度条
                int value = FilterItemUtil.getProgress(filter);
                // The signed or unsigned range is switched before the stored value is loaded.
                // Color filters and blur filters get their own bar styles with mode 1; all others
                // use mode 0.
                boolean negative = FilterItemUtil.hasNegativeRange(filter);
                filterSeekBar.setNegativeRange(negative);
                filterSeekBar.setProgress(value);
                if (filter instanceof ColorFilterItem) {
                    filterSeekBar.setStyle(filterSeekBar.getColorStyle());
                    filterSeekBar.setStyleMode(1);
                } else if (filter instanceof BlurFilter) {
                    filterSeekBar.setStyle(filterSeekBar.getBlurStyle());
                    filterSeekBar.setStyleMode(1);
                } else {
                    filterSeekBar.setStyleMode(0);
                }
                // 滚动到选中项
                thumbList.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(thumbList, new RecyclerView.State(), selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedPosition() {
                return selectedIndex;
            }
        });
        thumbList.setAdapter(adapter);
    }

    /**
     * Called by TemplateTabPanel to show the control row only while this tab is current.
     */
    public void setControlsVisible(boolean visible) {
        controlLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Stores progress into the selected filter and redraws only that thumbnail; the image
        // itself is updated in onStopTrackingTouch.
        synchronized (this) {
            Filter filter = (Filter) filters.get(selectedIndex);
            FilterItemUtil.setProgress(filter, progress);
            adapter.notifyItemChanged(selectedIndex);
            boolean negative = FilterItemUtil.hasNegativeRange(filter);
            valueText.setText(FilterItemUtil.formatProgress(progress, negative));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // 更新值
        templateView.applyAdjustFilter(filterGroup);
    }

    @Override
    public void refresh() {
        // Source order: the selected photo's own group; with no photo selected, the template
        // view's group; in either case a fresh default set when none exists yet.
        TemplatePhoto photo = templateView.getSelectedPhoto();
        if (photo == null) {
            if (templateView.getAdjustFilter() == null) {
                filters = BubbleResources.createAdjustFilters(hostActivity);
                filterGroup = new AdjustFilter(filters);
            } else {
                filterGroup = templateView.getAdjustFilter();
                filters = filterGroup.getFilters();
            }
        } else if (photo.getAdjustFilter() == null) {
            filters = BubbleResources.createAdjustFilters(hostActivity);
            filterGroup = new AdjustFilter(filters);
        } else {
            filterGroup = photo.getAdjustFilter();
            filters = filterGroup.getFilters();
        }

        adapter.setItems(filters);

        // Loads the seek bar and label from the filter at the kept index in the new list.
        Filter filter = (Filter) filters.get(selectedIndex);
        int value = FilterItemUtil.getProgress(filter);
        boolean negative = FilterItemUtil.hasNegativeRange(filter);

        valueText.setText(FilterItemUtil.formatProgress(value, negative));
        filterSeekBar.setNegativeRange(negative);
        filterSeekBar.setProgress(value);
    }
}
