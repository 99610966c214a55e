/*
 * A panel listing the current sticker layer's adjustable filters in a horizontal icon strip,
 * driven by a control bar (reset button, filter seek bar, value label) found in the activity
 * layout. refresh binds the list: it reuses the AdjustFilter stored on the layer, or builds a new
 * set from BubbleResources when the layer has none. Picking an icon records selectedIndex and
 * loads that filter's value and track style into the seek bar. Seek changes write into the
 * selected filter and update its icon and label, and releasing the bar applies the whole
 * AdjustFilter to the current layer through StickerView.
 */
package collage.panel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.IconSelectAdapter;
import app.layer.PathLayer;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.BubbleResources;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import app.base.BasePanel;
import listener.SeekBarListener;
import app.filter.item.BlurFilter;
import app.filter.item.ColorFilterItem;
import app.filter.AdjustFilter;
import filter.Filter;
import app.filter.util.FilterItemUtil;

import java.util.ArrayList;
import java.util.List;

public class StickerPanel extends BasePanel implements SeekBarListener {

    /**
     * Index into stickers, starting at 0. It is kept across refreshes, so it must stay within the
     * size of each newly bound list.
     */
    private int selectedIndex;
    private RecyclerView stickerRecycler;
    private StickerView stickerView;
    /**
     * The AdjustFilter that wraps stickers; this is the object passed to applyFilter.
     */
    private AdjustFilter stickerList;
    private LinearLayout controlBar;
    private TextView valueText;
    private IconSelectAdapter stickerAdapter;
    private List stickers;
    private CenterLayoutManager layoutManager;
    private FilterSeekBar filterSeekBar;
    private CollageActivity activity;


    public StickerPanel(CollageActivity activity, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.stickerView = stickerView;
        initViews();
    }

    private void initViews() {
        panelView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.sticker_panel, null);
        // The control bar comes from the activity, not from panelView. The code relies on its
        // children being in this order: 0 the reset button, 1 the FilterSeekBar, 2 the value
        // TextView.
        controlBar = activity.findViewById(ResourceIds2.control_bar);
        // the first child resets the selected filter to its default value
        controlBar.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Filter filter = (Filter) stickers.get(selectedIndex);
                // Nothing happens if the bar already sits at the default. Otherwise, for example
                // with a default of 0 and progress 30, the bar moves to 0 and the filter list is
                // applied at once instead of waiting for a touch release.
                if (filterSeekBar.getProgress() != FilterItemUtil.getDefaultValue(filter)) {
                    filterSeekBar.setProgress(FilterItemUtil.getDefaultValue(filter));
                    stickerView.applyFilter(activity, stickerView.getCurrentLayer(), stickerList);
                }
            }
        });

        valueText = (TextView) controlBar.getChildAt(2);
        filterSeekBar = (FilterSeekBar) controlBar.getChildAt(1);
        filterSeekBar.setOnSeekBarChangeListener(this);

        stickerRecycler = panelView.findViewById(ResourceIds2.sticker_recycler);
        stickerRecycler.setHasFixedSize(true);
        layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        stickerRecycler.setLayoutManager(layoutManager);
        stickerAdapter = new IconSelectAdapter(activity, new IconSelectAdapter.OnIconSelectListener() {
            @Override
            public void onItemClick(int position, Filter filter) {
                // The index is stored first, because onProgressChanged, triggered by the
                // setProgress below, reads it to choose which filter to write.
                selectedIndex = position;
                int value = FilterItemUtil.getValue(filter);
                boolean showScale = FilterItemUtil.isShowScale(filter);
                filterSeekBar.setShowScale(showScale);
                filterSeekBar.setProgress(value);
                // Color and blur filters swap in their own track image with track mode 1. All
                // other filters use mode 0.
                if (filter instanceof ColorFilterItem) {
                    filterSeekBar.setTrack(filterSeekBar.getColorTrack());
                    filterSeekBar.setTrackMode(1);
                } else if (filter instanceof BlurFilter) {
                    filterSeekBar.setTrack(filterSeekBar.getBlurTrack());
                    filterSeekBar.setTrackMode(1);
                } else {
                    filterSeekBar.setTrackMode(0);
                }
                // The scroll is posted so it runs after the current layout pass.
                stickerRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.smoothScrollToPosition(stickerRecycler, new RecyclerView.State(), selectedIndex);
                    }
                });
            }

            @Override
            public int getSelectedPosition() {
                return selectedIndex;
            }
        });
        stickerRecycler.setAdapter(stickerAdapter);
    }

    public void setControlBarVisible(boolean visible) {
        controlBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // Under a lock on the panel, the value is written into the selected filter and only that
        // icon is redrawn. The label is then formatted with the filter's scale flag.
        synchronized (this) {
            Filter filter = (Filter) stickers.get(selectedIndex);
            FilterItemUtil.setValue(filter, value);
            stickerAdapter.notifyItemChanged(selectedIndex);
            boolean showScale = FilterItemUtil.isShowScale(filter);
            valueText.setText(FilterItemUtil.formatValue(value, showScale));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar viewSeekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar viewSeekBar) {
        // The layer is re-filtered only on release, not on every step of a drag.
        stickerView.applyFilter(activity, stickerView.getCurrentLayer(), stickerList);
    }

    @Override
    public void refresh() {
        PathLayer layer = stickerView.getCurrentLayer();
        // Requires a current layer. Its primary rect is cast to AdjustFilter. When it is null, a
        // new default set is built and only wrapped here; this method does not store it on the
        // layer.
        if (layer.getPrimaryRect() == null) {
            stickers = BubbleResources.createFilters(activity);
            stickerList = new AdjustFilter((ArrayList) stickers);
        } else {
            stickerList = (AdjustFilter) layer.getPrimaryRect();
            stickers = stickerList.getFilters();
        }
        stickerAdapter.setItems(stickers);
        // The seek bar is restored to the filter at the kept selectedIndex, with that filter's
        // scale setting.
        Filter filter = (Filter) stickers.get(selectedIndex);
        int value = FilterItemUtil.getValue(filter);
        boolean showScale = FilterItemUtil.isShowScale(filter);
        filterSeekBar.setShowScale(showScale);
        filterSeekBar.setProgress(value);

    }
}
