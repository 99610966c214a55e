/*
 * Two-level filter picker for the collage: a horizontal list of filter groups, then, once a group
 * is tapped, a list of that group's filters, with a seek bar row that sets the chosen filter's
 * intensity. State lives in filter, in filterPosition (the group whose filters are listed) and in
 * filterSetPosition (the index the group adapter shows as selected, which is also passed to
 * CollageView.setFilter). Both adapters read and write these fields through their listener
 * callbacks. refreshState reloads them from the selected photo, or from the collage when no photo
 * is selected, and must run after initViews because it refreshes both adapters.
 */
package collage.panel;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorAdapter;
import app.adapter.MaterialDownloadAdapter;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import decoration.EdgeSpacingDecoration;
import decoration.SpaceItemDecoration2;
import gallery.EditorLauncher;
import filter.Filter;
import ui.RecyclerUtil;
import listener.SeekBarListener;
import app.photoeditor.core.PhotoListProvider;
import app.base.BasePanel;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import util.DensityUtil;

public class CollageFilterPanel2 extends BasePanel implements View.OnClickListener {
    private FrameLayout filterContainer;
    private ColorAdapter filterSetAdapter;
    private RecyclerView filterSetRecycler;
    private RecyclerView filterRecycler;
    private MaterialDownloadAdapter filterAdapter;

    private PhotoListProvider filterManager;

    /**
     * Group whose filters are loaded into the second level; the filter adapter reads it back as
     * its saved index.
     */
    private int filterPosition;
    /**
     * Index the group adapter treats as selected and that goes to CollageView.setFilter with each
     * filter; clearSelection resets it to 0.
     */
    private int filterSetPosition;

    private CollageView collageView;
    private CollageActivity activity;

    /**
     * Non-null once refreshState has run, because it falls back to the manager's image source,
     * which setPanelVisible treats as no filter.
     */
    private Filter filter;
    private LinearLayout filterPanelLayout;
    private FilterSeekBar filterSeekBar;
    private TextView valueText;

    public CollageFilterPanel2(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        this.filterManager = EditorLauncher.getEditorConfig().getFilterManager();
        initViews();
        refreshState();
    }

    private void initViews() {
        panelView = context.getLayoutInflater().inflate(ResourceIdsGroupOne.view_filter_sub_panel, null);
        // The seek row is looked up in the activity's layout, not in panelView; its child 0 must
        // be the seek bar and child 1 the value label.
        filterPanelLayout = context.findViewById(ResourceIds2.filter_seek_layout);
        valueText = (TextView) filterPanelLayout.getChildAt(1);
        filterSeekBar = (FilterSeekBar) filterPanelLayout.getChildAt(0);
        filterSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                filter.setIntensity(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                collageView.setFilter(filter, filterSetPosition);
            }
        });
        // first level
        filterSetRecycler = panelView.findViewById(ResourceIds2.filter_set_recycler);
        int margin = DensityUtil.dp2px(context, 2);
        filterSetRecycler.addItemDecoration(new SpaceItemDecoration2(margin, true, false, margin, margin));
        filterSetRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        filterSetAdapter = new ColorAdapter(context, filterManager, new ColorAdapter.OnColorActionListener() {
            @Override
            public int getSelectedIndex() {
                return filterSetPosition;
            }

            @Override
            public void clearSelection() {
                filterSetPosition = 0;
                filter = filterManager.getImageSource();
                collageView.setFilter(filter, filterSetPosition);
            }

            @Override
            public void onItemClick(int position) {
                filterPosition = position;
                filterAdapter.setItems(filterManager.getPhotosByGroup(filterPosition));
                filterRecycler.scrollToPosition(0);
                RecyclerUtil.toggle(filterSetRecycler, filterContainer);
            }
        });
        filterSetRecycler.setAdapter(filterSetAdapter);
        // second level
        filterContainer = panelView.findViewById(ResourceIds2.filter_container);
        filterRecycler = panelView.findViewById(ResourceIds2.filter_recycler);
        filterRecycler.addItemDecoration(new EdgeSpacingDecoration(margin, true, false, margin, margin, DensityUtil.dp2px(context, 56)));
        filterRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new MaterialDownloadAdapter(context, filterManager, new MaterialDownloadAdapter.OnMaterialActionListener() {
            @Override
            public int getCurrentIndex() {
                return filterSetPosition;
            }

            @Override
            public Filter getSelectedItem() {
                return filter;
            }

            @Override
            public int getSavedIndex() {
                return filterPosition;
            }

            @Override
            public void setCurrentIndex(int index) {
                filterSetPosition = index;
                filterSetAdapter.refreshSelection();
            }

            @Override
            public void onSelectedClick() {
                setPanelVisible(true);
            }

            @Override
            public void onItemSelected(Filter item) {
                // A pick takes effect only while this panel is showing and the filter list is on
                // screen. Each new pick starts at intensity 100, and the seek bar and label are
                // set to that value before the collage is updated.
                if (CollageFilterPanel2.this.isShowing() && filterContainer.isShown()) {
                    filter = item;
                    filter.setIntensity(100);
                    setPanelVisible(true);
                    filterSeekBar.setProgress(filter.getIntensity());
                    valueText.setText(String.valueOf(filter.getIntensity()));
                    collageView.setFilter(filter, filterSetPosition);
                }
            }
        });
        filterRecycler.setAdapter(filterAdapter);

        panelView.findViewById(ResourceIds2.btn_collapse).setOnClickListener(this);
    }

    public void setPanelVisible(boolean visible) {
        // The row appears only when asked for and when the filter is not the image source. For
        // example, after clearSelection the filter equals the image source, so even
        // setPanelVisible(true) keeps the row invisible. INVISIBLE keeps the row's space in the
        // layout.
        if (visible && !filter.equals(filterManager.getImageSource())) {
            filterPanelLayout.setVisibility(View.VISIBLE);
        } else {
            filterPanelLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        dismissIfShown();
    }

    @Override
    public boolean dismissIfShown() {
        // When the filter list is open, this collapses it back to the groups, hides the seek row
        // and returns true; otherwise nothing changes and it returns false.
        if (filterContainer.getVisibility() == View.VISIBLE) {
            RecyclerUtil.toggle(filterSetRecycler, filterContainer);
            setPanelVisible(false);
            return true;
        }
        return false;
    }

    @Override
    public void refreshState() {
        CollagePhoto selectedPhoto = collageView.getSelectedPhoto();
        if (selectedPhoto == null) {
            // With no photo selected, the collage-wide filter and getFilterIntensity supply the
            // state; in both branches a null filter falls back to the image source.
            filter = collageView.getFilter() == null ? filterManager.getImageSource() : collageView.getFilter();
            filterSetPosition = collageView.getFilterIntensity();
        } else {
            filter = selectedPhoto.getFilter() == null ? filterManager.getImageSource() : selectedPhoto.getFilter();
            filterSetPosition = selectedPhoto.getFilterSetPosition();
        }
        // Both adapters re-read the selection through the listener callbacks, and then the seek
        // row is hidden until a filter is picked again.
        filterSetAdapter.refreshSelection();
        filterAdapter.refreshCheckState();
        setPanelVisible(false);
    }

}
