/*
 * Lets the user pick a colour filter for the current photo, or for the whole template when no
 * photo is selected, in two steps: a horizontal list of filter groups, then the filters of the
 * tapped group. Three fields carry the state. filter is the chosen filter, appliedSetPosition is
 * the group of the applied filter, and selectedPosition is the group being browsed. Picking a
 * filter sets its intensity to 100, shows the intensity slider and applies it through setFilter.
 * Dragging the slider changes the intensity, which is applied again when the drag ends. loadData
 * pulls the stored filter and group back into these fields and refreshes both lists.
 */
package app.template.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorAdapter;
import app.adapter.MaterialDownloadAdapter;

import app.photoeditor.core.PhotoListProvider;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.base.BasePanel;

import gallery.EditorLauncher;

import ui.RecyclerUtil;

import decoration.EdgeSpacingDecoration;
import decoration.SpaceItemDecoration2;

import util.DensityUtil;

import listener.SeekBarListener;

import filter.Filter;

public class TemplateFilterPanel extends BasePanel
        implements View.OnClickListener {
    private TemplateActivity activity;
    private TemplateViewGroup templateView;

    private FrameLayout filterListLayout;
    private RecyclerView filterList;
    private ColorAdapter filterSetAdapter;
    
    private LinearLayout seekBarLayout;
    private TextView valueText;
    private FilterSeekBar seekBar;
    private RecyclerView filterSetList;
    private int selectedPosition;
    private int appliedSetPosition;

    /**
     * Supplies the filters of each group, and getImageSource(), which serves as the default when
     * nothing is stored and keeps the slider hidden.
     */
    private PhotoListProvider filterManager;
    private MaterialDownloadAdapter filterAdapter;
    private Filter filter;

    public TemplateFilterPanel(TemplateActivity activity, TemplateViewGroup templateView) {
        super(activity);
        this.activity = activity;
        this.templateView = templateView;
        // The provider must be set before initViews, because both adapters are built with it.
        this.filterManager = EditorLauncher.getEditorConfig().getPhotoListProvider();
        initViews();
        loadData();
    }

    private void initViews() {
        View inflate = hostActivity.getLayoutInflater().inflate(ResourceIdsGroupOne.templateFilterPanel, null);
        contentView = inflate;
        // The slider row is looked up in the host activity's view tree, not in the inflated
        // content; child 0 is the slider and child 1 the value label.
        seekBarLayout = (LinearLayout) hostActivity.findViewById(ResourceIds2.filterSeekBarLayout);
        valueText = ((TextView) seekBarLayout.getChildAt(1));
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                // While dragging, only the filter object and the label change; the template view
                // is updated once, when the drag stops.
                filter.setIntensity(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                templateView.setFilter(filter, appliedSetPosition);
            }
        });
        filterSetList = (RecyclerView) contentView.findViewById(ResourceIds2.filterSetRecycler);
        int a = DensityUtil.dp2px(hostActivity, 2.0F);
        // The same 2 dp spacing is used for the group list and the filter list.
        filterSetList.addItemDecoration(new SpaceItemDecoration2(a, true, false, a, a));
        filterSetList.setLayoutManager(new LinearLayoutManager(hostActivity, RecyclerView.HORIZONTAL, false));
        filterSetAdapter = new ColorAdapter(hostActivity, filterManager, new ColorAdapter.OnColorActionListener() {
            @Override
            public int getSelectedIndex() {
                return appliedSetPosition;
            }

            @Override
            public void onItemClick(int position) {
                // The tapped group is kept apart from appliedSetPosition, which records the group
                // of the applied filter; browsing a group does not change the selection until a
                // filter is picked.
                selectedPosition = position;
                // The filter list is refilled with the tapped group's filters and scrolled back to
                // its start, then swapped in for the group list.
                filterAdapter.setItems(filterManager.getPhotosByGroup(selectedPosition));
                filterList.scrollToPosition(0);
                RecyclerUtil.switchViews(filterSetList, filterListLayout);
            }

            @Override
            public void clearSelection() {
                // Clearing falls back to group 0 and the getImageSource() filter, and applies that
                // at once.
                appliedSetPosition = 0;
                filter = filterManager.getImageSource();
                templateView.setFilter(filter, appliedSetPosition);
            }
        });
        filterSetList.setAdapter(filterSetAdapter);
        filterListLayout = contentView.findViewById(ResourceIds2.filterListLayout);
        filterList = (RecyclerView) contentView.findViewById(ResourceIds2.filterRecycler);
        filterList.addItemDecoration(new EdgeSpacingDecoration(a, true, false, a, a, DensityUtil.dp2px(hostActivity, 56.0F)));
        filterList.setLayoutManager(new LinearLayoutManager(hostActivity, RecyclerView.HORIZONTAL, false));
        filterAdapter = new MaterialDownloadAdapter(hostActivity, filterManager, new MaterialDownloadAdapter.OnMaterialActionListener() {
            @Override
            public int getCurrentIndex() {
                return appliedSetPosition;
            }

            @Override
            public Filter getSelectedItem() {
                return filter;
            }

            @Override
            public int getSavedIndex() {
                return selectedPosition;
            }

            @Override
            public void setCurrentIndex(int index) {
                // When the filter adapter records a new applied group, the group list redraws its
                // selection mark to match.
                appliedSetPosition = index;
                filterSetAdapter.refreshSelection();
            }

            @Override
            public void onItemSelected(Filter materialItem) {
                // Selections act only while this panel is showing and the filter list is on
                // screen; otherwise the tap changes nothing.
                if (isShowing() && filterListLayout.isShown()) {
                    filter = materialItem;
                    // A newly picked filter always starts at intensity 100, and the slider and
                    // label are set to that value before the filter is applied.
                    filter.setIntensity(100);
                    updateSeekBarVisibility(true);
                    seekBar.setProgress(filter.getIntensity());
                    valueText.setText(String.valueOf(filter.getIntensity()));
                    templateView.setFilter(filter, appliedSetPosition);
                }
            }

            @Override
            public void onSelectedClick() {
                updateSeekBarVisibility(true);
            }
        });
        filterList.setAdapter(filterAdapter);
        contentView.findViewById(ResourceIds2.filterBack).setOnClickListener(this);
    }

    public void updateSeekBarVisibility(boolean isCliced) {
        // The slider appears only when asked for and when the filter is not the getImageSource()
        // filter; loadData and back always pass false, so they hide it.
        if (isCliced && !filter.equals(filterManager.getImageSource())) {
            seekBarLayout.setVisibility(View.VISIBLE);
        } else {
            seekBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The back arrow is the only view given this listener, so any click here acts as back.
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while the filter list is visible: the group list returns and the
        // slider hides. Otherwise false lets the caller handle it.
        if (filterListLayout.getVisibility() != View.VISIBLE) {
            return false;
        }
        RecyclerUtil.switchViews(filterSetList, filterListLayout);
        updateSeekBarVisibility(false);
        return true;
    }


    @Override
    public void loadData() {
        TemplatePhoto selectedPhoto = templateView.getCurrentPhoto();
        if (selectedPhoto == null) {
            // With no photo selected, the template-wide filter and group are used; a null filter
            // falls back to getImageSource().
            filter = templateView.getFilter() == null ? filterManager.getImageSource() : templateView.getFilter();
            appliedSetPosition = templateView.getFilterSetPosition();
        } else {
            filter = selectedPhoto.getFilter() == null ? filterManager.getImageSource() : selectedPhoto.getFilter();
            appliedSetPosition = selectedPhoto.getFilterSetPosition();
        }
        // Both lists redraw their marks from the loaded state, and the slider stays hidden until a
        // filter is tapped.
        filterSetAdapter.refreshSelection();
        filterAdapter.refreshCheckState();
        updateSeekBarVisibility(false);
    }

}
