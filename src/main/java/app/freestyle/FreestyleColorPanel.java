/*
 * Lets the user pick a color filter for the freestyle editor in two steps: first a horizontal list
 * of color groups, then a list of the filters in the chosen group. An intensity slider taken from
 * the activity layout sits alongside. Picking a group loads that group's filters into the mode
 * list and swaps it in. Picking a filter sets its intensity to 100, shows the slider and applies
 * the filter to the FreeStyleView. Both adapters read the selected filter and opacity through
 * their listeners, and refresh reloads these from the selected layer or from the view's pending
 * filter. The constructor builds the views before calling refresh, because refresh updates both
 * adapters.
 */
package app.freestyle;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.adapter.ColorAdapter;
import app.adapter.MaterialDownloadAdapter;
import app.base.BasePanel;
import gallery.EditorLauncher;
import ui.RecyclerUtil;
import app.photoeditor.core.PhotoListProvider;
import app.editor.freestyle.EditItem;
import decoration.EdgeSpacingDecoration;
import decoration.SpaceItemDecoration2;
import util.DensityUtil;
import listener.SeekBarListener;
import filter.Filter;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

public class FreestyleColorPanel extends BasePanel implements View.OnClickListener {
    private RecyclerView colorList, modeListView;
    private FreestyleActivity activity;
    private FrameLayout listContainer;
    private LinearLayout sliderLayout;
    private TextView valueText;
    /**
     * Index of the color group last clicked; the mode adapter reads it back through getSavedIndex.
     */
    private int selectedColorPos;
    /**
     * Holds the value the mode adapter writes through setCurrentIndex and reads through
     * getCurrentIndex, and the color adapter reads through getSelectedIndex; it is also passed as
     * the second argument of every applyFilter call.
     */
    private int opacity;
    /**
     * Current filter; falls back to the photo list provider's image source, which setSliderVisible
     * treats as the no-filter entry.
     */
    private Filter selectedItem;
    private ColorAdapter colorAdapter;
    private MaterialDownloadAdapter modeAdapter;
    private FreeStyleView styleView;
    private PhotoListProvider dataSource;
    private FilterSeekBar opacitySeekBar;

    public FreestyleColorPanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.styleView = freeStyleView;
        dataSource = EditorLauncher.getEditorConfig().getPhotoListProvider();
        initViews();
        refresh();
    }

    private void initViews() {
        panelView = context.getLayoutInflater().inflate(ResourceIdsGroupOne.l4, null);
        // The slider is looked up in the activity, not in panelView, so it lives outside this
        // panel's inflated layout; child 0 must be the seek bar and child 1 the value label.
        sliderLayout = context.findViewById(ResourceIds2.aa);
        valueText = (TextView) sliderLayout.getChildAt(1);
        opacitySeekBar = (FilterSeekBar) (sliderLayout.getChildAt(0));
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                // Intensity changes live while dragging, but the filter is only applied to the
                // view when the touch ends, in onStopTrackingTouch.
                selectedItem.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                styleView.applyFilter(selectedItem, opacity);
            }
        });
        colorList = panelView.findViewById(ResourceIds2.F5);
        int space = DensityUtil.dp2px(context, 2f);
        SpaceItemDecoration2 decoration2 = new SpaceItemDecoration2(space, true, false, space, space);
        colorList.addItemDecoration(decoration2);
        colorList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorAdapter(context, dataSource, new ColorAdapter.OnColorActionListener() {
            @Override
            public int getSelectedIndex() {
                return opacity;
            }

            @Override
            public void clearSelection() {
                opacity = 0;
                selectedItem = dataSource.getImageSource();
                styleView.applyFilter(selectedItem, opacity);
            }

            @Override
            public void onItemClick(int position) {
                selectedColorPos = position;
                // Loads the clicked group's filters and scrolls the mode list back to its start so
                // an earlier scroll position does not carry over; swapVisibility is the same call
                // dismissList uses to return to the color list.
                modeAdapter.setItems(dataSource.getPhotosByGroup(selectedColorPos));
                modeListView.scrollToPosition(0);
                RecyclerUtil.swapVisibility(colorList, listContainer);
            }
        });
        colorList.setAdapter(colorAdapter);
        listContainer = panelView.findViewById(ResourceIds2.B5);
        modeListView = panelView.findViewById(ResourceIds2.D5);
        EdgeSpacingDecoration edgeSpacingDecoration = new EdgeSpacingDecoration(space, true, false, space, space, DensityUtil.dp2px(context, 56f));
        modeListView.addItemDecoration(edgeSpacingDecoration);
        modeListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        modeAdapter = new MaterialDownloadAdapter(context, dataSource, new MaterialDownloadAdapter.OnMaterialActionListener() {
            @Override
            public int getCurrentIndex() {
                return opacity;
            }

            @Override
            public Filter getSelectedItem() {
                return selectedItem;
            }

            @Override
            public int getSavedIndex() {
                return selectedColorPos;
            }

            @Override
            public void setCurrentIndex(int position) {
                // Refreshing the color adapter after storing the index keeps its highlight in
                // step, since that adapter reads the same value through getSelectedIndex.
                opacity = position;
                colorAdapter.refreshSelection();
            }

            @Override
            public void onSelectedClick() {
                setSliderVisible(true);
            }

            @Override
            public void onItemSelected(Filter item) {
                // Callbacks that arrive while this panel is inactive or the mode list is hidden
                // are ignored, so the applied filter only changes from a visible list.
                if (FreestyleColorPanel.this.isActive() && listContainer.isShown()) {
                    selectedItem = item;
                    // Every newly picked filter starts at full intensity 100, and the seek bar and
                    // label are set to match before the filter is applied.
                    selectedItem.setIntensity(100);
                    setSliderVisible(true);
                    opacitySeekBar.setProgress(selectedItem.getIntensity());
                    valueText.setText(String.valueOf(selectedItem.getIntensity()));
                    styleView.applyFilter(selectedItem, opacity);
                }
            }
        });
        modeListView.setAdapter(modeAdapter);
        // A click on this view returns from the mode list to the color list through onClick.
        panelView.findViewById(ResourceIds2.e2).setOnClickListener(this);
    }

    public void setSliderVisible(boolean visible) {
        // The slider stays hidden whenever the image source is selected, even when visible is
        // true.
        if (!visible || selectedItem.equals(dataSource.getImageSource())) {
            sliderLayout.setVisibility(View.GONE);
        } else {
            sliderLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        dismissList();
    }

    @Override
    public boolean dismissList() {
        if (listContainer.getVisibility() == View.VISIBLE) {
            RecyclerUtil.swapVisibility(colorList, listContainer);
            setSliderVisible(false);
            return true;
        }
        return false;
    }

    @Override
    public void refresh() {
        EditItem editLayerItem = styleView.getSelectedItem();
        if (editLayerItem == null) {
            selectedItem = styleView.getPendingFilter() == null ? dataSource.getImageSource() : styleView.getPendingFilter();
            opacity = styleView.getPendingFilterParam();
        } else {
            selectedItem = editLayerItem.getFilter() == null ? dataSource.getImageSource() : editLayerItem.getFilter();
            opacity = editLayerItem.getFilterParam();
        }
        colorAdapter.refreshSelection();
        modeAdapter.refreshCheckState();
        setSliderVisible(false);
    }

}
