/*
 * Drives filter choice in two levels: a list of filter groups and, after a group is tapped, that
 * group's filters shown in place of the group list. The selection is kept in selectedFilter,
 * filterSetPosition and filterIndex, which both adapters read back through their listeners, and
 * each applied choice is pushed to StitchView with setFilter. Intensity comes from a seek bar in
 * the activity layout: dragging changes the filter object, and the view only receives it on
 * release. refreshState reloads the selection from the selected photo, or from the view when no
 * photo is selected.
 */
package app.photoeditor.stitch;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorAdapter;
import app.adapter.MaterialDownloadAdapter;

import ui.RecyclerUtil;

import app.base.BasePanel;

import com.prisario.photoeditor.activity.PicsewActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.photoeditor.core.PhotoListProvider;

import decoration.EdgeSpacingDecoration;
import decoration.SpaceItemDecoration2;

import filter.Filter;

import gallery.EditorLauncher;

import resources2.LayoutIds;
import resources2.ViewIds;

import listener.SeekBarListener;

import util.DensityUtil;

/**
 * Page for choosing a filter and its intensity
 */
public class FilterPanel2 extends BasePanel implements View.OnClickListener {

    private PicsewActivity activity;
    private StitchView stitchView;
    private PhotoListProvider filterManager;
    private RecyclerView filterRecycler;
    private ColorAdapter filterAdapter;
    /**
     * Filter being edited. refreshState never leaves it null, because it falls back to the
     * provider's image source.
     */
    private Filter selectedFilter;
    /**
     * Position passed to StitchView.setFilter together with the filter, and reported to both
     * adapters as the selected index. It is 0 after clearSelection.
     */
    private int filterSetPosition;
    private LinearLayout seekBarLayout;
    private FilterSeekBar filterSeekBar;
    private TextView valueText;
    private RecyclerView filterSetRecycler;
    private FrameLayout filterContainer;
    /**
     * Index of the group whose filters fill filterSetRecycler, reported to that adapter through
     * getSavedIndex.
     */
    private int filterIndex;
    private MaterialDownloadAdapter filterSetAdapter;

    public FilterPanel2(PicsewActivity activity, StitchView stitchView) {
        super(activity);
        this.activity = activity;
        this.stitchView = stitchView;
        // Filter data comes from the global editor config, so that config must exist before this
        // panel is built.
        this.filterManager = EditorLauncher.getEditorConfig().getFilterProvider();
        initView();
        // Must follow initView, because refreshState refreshes both adapters that initView
        // creates.
        refreshState();
    }

    /**
     * Initializes panel views
     */
    private void initView() {
        this.panelView = this.context.getLayoutInflater().inflate(LayoutIds.stitch_filter_page, null);

        // The seek bar row is taken from the activity, not from the inflated page. Child 0 must be
        // the FilterSeekBar and child 1 the value TextView, since both are cast by position.
        LinearLayout container = (LinearLayout) this.context.findViewById(ViewIds.filter_seekbar_layout);
        this.seekBarLayout = container;
        this.valueText = (TextView) container.getChildAt(1);
        this.filterSeekBar = (FilterSeekBar) this.seekBarLayout.getChildAt(0);
        this.filterSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                // While dragging, only the in-memory filter changes; the view is updated once, in
                // onStopTrackingTouch.
                selectedFilter.setIntensity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Re-applies the same filter object so the view redraws with the intensity reached
                // on release.
                stitchView.setFilter(selectedFilter, filterSetPosition);
            }
        });

        this.filterRecycler = panelView.findViewById(ViewIds.recycler_filter);
        int spacing = DensityUtil.dp2px(this.context, 2.0f);
        this.filterRecycler.addItemDecoration(
                new SpaceItemDecoration2(spacing, true, false, spacing, spacing));
        this.filterRecycler.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));

        this.filterAdapter = new ColorAdapter(this.context, this.filterManager,
                new ColorAdapter.OnColorActionListener() {
                    @Override
                    public int getSelectedIndex() {
                        return filterSetPosition;
                    }

                    @Override
                    public void clearSelection() {
                        // Resets to position 0 with the provider's image source and applies it at
                        // once.
                        filterSetPosition = 0;
                        selectedFilter = filterManager.getImageSource();
                        stitchView.setFilter(selectedFilter, filterSetPosition);
                    }

                    @Override
                    public void onItemClick(int index) {
                        filterIndex = index;
                        // Loads the tapped group's filters, rewinds to the first one and switches
                        // the group list for the filter-set container. hidePanel makes the reverse
                        // switch.
                        filterSetAdapter.setItems(filterManager.getPhotosByGroup(filterIndex));
                        filterSetRecycler.scrollToPosition(0);
                        RecyclerUtil.switchViews(filterRecycler, filterContainer);
                    }
                });
        this.filterRecycler.setAdapter(this.filterAdapter);

        this.filterContainer = panelView.findViewById(ViewIds.panel_filter);
        this.filterSetRecycler = panelView.findViewById(ViewIds.recycler_filter_set);
        this.filterSetRecycler.addItemDecoration(new EdgeSpacingDecoration(
                spacing, true, false, spacing, spacing, DensityUtil.dp2px(this.context, 56.0f)));
        this.filterSetRecycler.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));

        this.filterSetAdapter = new MaterialDownloadAdapter(this.context, this.filterManager,
                new MaterialDownloadAdapter.OnMaterialActionListener() {
                    @Override
                    public int getCurrentIndex() {
                        return filterSetPosition;
                    }

                    @Override
                    public Filter getSelectedItem() {
                        return selectedFilter;
                    }

                    @Override
                    public int getSavedIndex() {
                        return filterIndex;
                    }

                    @Override
                    public void setCurrentIndex(int index) {
                        filterSetPosition = index;
                        // The group list is refreshed too, because its highlighted entry depends
                        // on filterSetPosition.
                        filterAdapter.refreshSelection();
                    }

                    @Override
                    public void onSelectedClick() {
                        updateSeekBarVisibility(true);
                    }

                    @Override
                    public void onItemSelected(Filter item) {
                        // Ignores selections that arrive while the panel or the filter-set list is
                        // not on screen, leaving the current filter untouched.
                        if (isShowing() && filterContainer.isShown()) {
                            selectedFilter = item;
                            // Each newly chosen filter restarts at intensity 100. The slider and
                            // label are synced to it before it is applied.
                            selectedFilter.setIntensity(100);
                            updateSeekBarVisibility(true);
                            filterSeekBar.setProgress(selectedFilter.getIntensity());
                            valueText.setText(String.valueOf(selectedFilter.getIntensity()));
                            stitchView.setFilter(selectedFilter, filterSetPosition);
                        }
                    }
                });
        this.filterSetRecycler.setAdapter(this.filterSetAdapter);

        this.panelView.findViewById(ViewIds.ok).setOnClickListener(this);
    }

    /**
     * Updates seekbar visibility based on filter selection
     */
    public void updateSeekBarVisibility(boolean visible) {
        // The row is shown only when asked and the filter differs from the image source, so that
        // entry, which is also the fallback for a null filter, never shows the slider.
        if (visible && !this.selectedFilter.equals(this.filterManager.getImageSource())) {
            this.seekBarLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift.
            this.seekBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads and displays current filter settings
     */
    @Override
    public void refreshState() {
        StitchPhoto currentPhoto = this.stitchView.getCurrentPhoto();
        // With no photo selected, the view-wide filter is edited; otherwise the photo's own filter
        // and position are. A null filter falls back to the image source, so a photo whose
        // getFilter is null opens on that entry.
        if (currentPhoto == null) {
            this.selectedFilter = this.stitchView.getFilter() == null
                    ? this.filterManager.getImageSource()
                    : this.stitchView.getFilter();
            this.filterSetPosition = this.stitchView.getFilterSetPosition();
        } else {
            this.selectedFilter = currentPhoto.getFilter() == null
                    ? this.filterManager.getImageSource()
                    : currentPhoto.getFilter();
            this.filterSetPosition = currentPhoto.getFilterSetPosition();
        }
        this.filterAdapter.refreshSelection();
        this.filterSetAdapter.refreshCheckState();
        // The slider stays hidden after a refresh and reappears only when an entry is picked or
        // the selected entry is tapped again.
        updateSeekBarVisibility(false);
    }

    @Override
    public void onClick(View v) {
        // The OK button only steps back from a filter set to the group list; at group level it has
        // no effect.
        hidePanel();
    }

    /**
     * Hides panel if filter container is visible
     */
    @Override
    public boolean hidePanel() {
        // Returns true when it handled the step back, which TabPanel.keepsOpen uses to keep the
        // menu open.
        if (this.filterContainer.getVisibility() == View.VISIBLE) {
            RecyclerUtil.switchViews(this.filterRecycler, this.filterContainer);
            updateSeekBarVisibility(false);
            return true;
        }
        return false;
    }
}
