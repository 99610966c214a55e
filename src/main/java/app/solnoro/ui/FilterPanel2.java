/*
 * Lets the user pick a colour filter in two steps: a horizontal list of filter groups, then a list
 * of thumbnails for the chosen group, plus a seek bar that sets the chosen filter's intensity.
 * Choosing a group fills the thumbnail adapter and calls RecyclerUtil.switchViews on the group
 * list and the tip layout; the back view and hideTipIfShown call it again to switch back. The
 * current filter, its set position and the chosen group index live in fields that both adapters
 * read through their listeners. Each committed change is written to the configure object and
 * followed by activity.onConfigureChanged().
 */
package app.solnoro.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.adapter.ColorAdapter;
import app.adapter.MaterialDownloadAdapter;
import app.photoeditor.core.PhotoListProvider;
import app.resources.R;
import app.base.BasePanel;
import gallery.EditorLauncher;
import ui.RecyclerUtil;
import decoration.EdgeSpacingDecoration;
import decoration.SpaceItemDecoration2;
import util.DensityUtil;
import listener.SeekBarListener;
import filter.Filter;

public class FilterPanel2 extends BasePanel implements View.OnClickListener {
    private SolnoRoActivity activity;
    private SolnoRoConfigure configure;

    private LinearLayout controlsLayout;
    private TextView valueText;
    private FilterSeekBar seekBar;
    private RecyclerView filterList;
    private FrameLayout tipLayout;
    private RecyclerView thumbList;
    private PhotoListProvider filterManager;
    private Filter filter;
    private int selectedIndex;
    private int filterSetPosition;

    private ColorAdapter filterAdapter;
    private MaterialDownloadAdapter thumbAdapter;

    public FilterPanel2(SolnoRoActivity activity, SolnoRoConfigure configure) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        // The provider is fetched before initViews because both adapters are built with it.
        filterManager = EditorLauncher.getEditorConfig().getFilterProvider();

        // initViews must run first: refresh calls methods on the adapters that it creates.
        initViews();
        refresh();
    }

    private void initViews() {
        panelView = context.getLayoutInflater().inflate(R.layout.design_photo_filter_panel, null);
        // Looked up in the activity rather than in the inflated panel view, so this row must
        // already exist in the activity's layout when the panel is built.
        controlsLayout = (LinearLayout)context.findViewById(R.id.embedded_filter_adjust_layout);
        // Relies on child order: the seek bar is child 0 and the value text is child 1. Reordering
        // the layout breaks both casts.
        valueText = (TextView) controlsLayout.getChildAt(1);
        seekBar = (FilterSeekBar) controlsLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Intensity is changed on the filter live while dragging, but it is written to the
                // configure object only when the touch ends, so onConfigureChanged fires once per
                // drag.
                configure.setFilter(filter, filterSetPosition);
                activity.onConfigureChanged();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                // Progress is used directly as the intensity. filter is non-null here because
                // refresh has already run in the constructor.
                filter.setIntensity(progress);
            }
        });
        // List filter
        filterList = (RecyclerView) panelView.findViewById(R.id.embedded_filter_list);
        int offsetFilter = DensityUtil.dpToPx(context, 2);
        SpaceItemDecoration2 spaceItemDecorationFilter = new SpaceItemDecoration2(offsetFilter, true, false, offsetFilter, offsetFilter);
        filterList.addItemDecoration(spaceItemDecorationFilter);
        filterList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        filterAdapter = new ColorAdapter(context, filterManager,
            new ColorAdapter.OnColorActionListener() {
                @Override
                public int getSelectedIndex() {
                    return filterSetPosition;
                }

                @Override
                public void clearSelection() {
                    // Clearing resets the position to 0 and the filter to the provider's
                    // image-source filter. setControlsVisible never shows the seek bar for that
                    // filter.
                    filterSetPosition = 0;
                    filter = filterManager.getImageSource();
                    configure.setFilter(filter, filterSetPosition);
                    activity.onConfigureChanged();
                }

                @Override
                public void onItemClick(final int index) {
                    // Kept so the thumbnail adapter can read the chosen group back through
                    // getSavedIndex.
                    selectedIndex = index;
                    thumbAdapter.setItems(filterManager.getPhotosByGroup(selectedIndex));
                    // Starts the new group's thumbnails at the first item instead of at the
                    // previous group's scroll offset.
                    thumbList.scrollToPosition(0);
                    RecyclerUtil.switchViews(filterList, tipLayout);
                }
            });
        filterList.setAdapter(filterAdapter);
        tipLayout = (FrameLayout)panelView.findViewById(R.id.embedded_filter_tip_layout);
        thumbList = (RecyclerView) panelView.findViewById(R.id.embedded_filter_thumb_list);
        EdgeSpacingDecoration spaceItemDecoration = new EdgeSpacingDecoration(offsetFilter, true, false,
            offsetFilter, offsetFilter, DensityUtil.dpToPx(context, 56));
        thumbList.addItemDecoration(spaceItemDecoration);
        thumbList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        thumbAdapter = new MaterialDownloadAdapter(context, filterManager,
            new MaterialDownloadAdapter.OnMaterialActionListener() {

                @Override
                public Filter getSelectedItem() {
                    return filter;
                }

                @Override
                public void onSelectedClick() {
                    setControlsVisible(true);
                }

                @Override
                public int getCurrentIndex() {
                    return filterSetPosition;
                }

                @Override
                public int getSavedIndex() {
                    return selectedIndex;
                }

                @Override
                public void setCurrentIndex(int index) {
                    // Updating the position also refreshes the group list, so the highlighted
                    // group follows the thumbnail that was picked.
                    filterSetPosition = index;
                    filterAdapter.refreshSelection();
                }

                @Override
                public void onItemSelected(final Filter filter) {
                    // Selections that arrive while this panel is not showing, or while the tip
                    // layout is off screen, change nothing.
                    if (isShowing() && tipLayout.isShown()) {
                        FilterPanel2.this.filter = filter;
                        // Each newly picked filter starts at intensity 100. The seek bar and the
                        // value text are then set from the filter, so all three agree.
                        FilterPanel2.this.filter.setIntensity(100);
                        setControlsVisible(true);
                        seekBar.setProgress(FilterPanel2.this.filter.getIntensity());
                        valueText.setText(String.valueOf(FilterPanel2.this.filter.getIntensity()));
                        // Committed with the position most recently stored through
                        // setCurrentIndex.
                        configure.setFilter(FilterPanel2.this.filter, filterSetPosition);
                        activity.onConfigureChanged();
                    }
                }
            });
        thumbList.setAdapter(thumbAdapter);
        panelView.findViewById(R.id.embedded_crop_back).setOnClickListener(this);
    }

    public void setControlsVisible(boolean controlVisible) {
        // Shown only when requested and when the filter is not the image-source filter. For
        // example, after clearSelection a call with true still hides the row. INVISIBLE keeps the
        // row's space in the layout.
        if (controlVisible && !filter.equals(filterManager.getImageSource())) {
            controlsLayout.setVisibility(View.VISIBLE);
        } else {
            controlsLayout.setVisibility(View.INVISIBLE);
        }
    }

    // OnClick
    @Override
    public void onClick(View v) {
        // The back view only closes the thumbnail tip; it does not leave the panel.
        hideTipIfShown();
    }

    @Override
    public boolean hideTipIfShown() {
        // Returns true when it closed the tip, so a caller such as the tabs panel's keepsOpen can
        // treat the back press as used.
        if (tipLayout.getVisibility() == View.VISIBLE) {
            RecyclerUtil.switchViews(filterList, tipLayout);
            setControlsVisible(false);
            return true;
        }
        return false;
    }

    // Refresh
    @Override
    public void refresh() {
        // A null stored filter falls back to the image-source filter, so later calls to
        // filter.equals and setIntensity have a value to work on.
        filter = configure.getFilter() == null ? filterManager.getImageSource() : configure.getFilter();
        filterSetPosition = configure.getFilterSetPosition();
        filterAdapter.refreshSelection();
        thumbAdapter.refreshCheckState();
        // Controls stay hidden after a refresh until a thumbnail is selected or clicked again.
        setControlsVisible(false);
    }
}
