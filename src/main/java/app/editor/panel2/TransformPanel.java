/*
 * Lets the user pick a filter in two steps: first a horizontal list of groups, then the items of
 * the chosen group in a second list inside panelContainer. Choosing an item sets its intensity to
 * 100, shows the shared seek bar and passes the item to the PanelHost. Dragging the bar changes
 * that intensity and refreshes the preview. currentValue holds the opened group's position and
 * selectedIndex the chosen item's index, and the adapters read both back. The collapse button and
 * hidePanel return from the item list to the group list.
 */
package app.editor.panel2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorAdapter;
import app.adapter.MaterialDownloadAdapter;
import app.background.PanelHost;
import decoration.EdgeSpacingDecoration;
import decoration.SpaceItemDecoration2;
import filter.Filter;
import ui.RecyclerUtil;
import listener.SeekBarListener;
import app.base.BasePanel;
import app.photoeditor.core.PhotoListProvider;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import util.DensityUtil;

import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import gallery.EditorLauncher;

public class TransformPanel extends BasePanel implements View.OnClickListener {
    private PhotoListProvider model;
    private int currentValue;
    private int selectedIndex;
    private RecyclerView paletteList;
    private ColorAdapter paletteAdapter;
    private FrameLayout panelContainer;
    private RecyclerView secondList;
    private MaterialDownloadAdapter secondAdapter;
    private Filter currentItem;
    private LinearLayout seekBarRow;
    private FilterSeekBar seekBar;
    private TextView valueText;
    private PanelHost listener;

    public TransformPanel(AppCompatActivity activity, PanelHost listener) {
        super(activity);
        this.listener = listener;
        this.model = EditorLauncher.getEditorConfig().getPhotoListProvider();
        // Starts on the model's image source, which is also the state in which the seek bar stays
        // hidden.
        this.currentItem = model.getImageSource();
        setupViews();
    }

    private void setupViews() {
        view = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.transformPanelLayout, null);
        paletteList = view.findViewById(ResourceIds2.paletteList);
        int spacing = DensityUtil.dpToPx(activity, 2.0F);
        SpaceItemDecoration2 decoration = new SpaceItemDecoration2(spacing, true, false, spacing, spacing);
        paletteList.addItemDecoration(decoration);
        paletteList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        paletteAdapter = new ColorAdapter(activity, model, new ColorAdapter.OnColorActionListener() {
            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }

            @Override
            public void clearSelection() {
                // Clearing goes back to index 0 and the model's image source, and applies it
                // through the host.
                selectedIndex = 0;
                currentItem = model.getImageSource();
                listener.applyFilter(currentItem);
            }

            @Override
            public void onItemClick(int position) {
                // Loads the tapped group's items, scrolls to the start, and switches from the
                // group list to the container.
                currentValue = position;
                secondAdapter.setItems(model.getPhotosByGroup(currentValue));
                secondList.scrollToPosition(0);
                RecyclerUtil.switchVisibility(paletteList, panelContainer);
            }
        });
        paletteList.setAdapter(paletteAdapter);
        panelContainer = view.findViewById(ResourceIds2.panelContainer);
        secondList = view.findViewById(ResourceIds2.secondList);
        int importantIconWidth = DensityUtil.dpToPx(activity, 56.0F);
        secondList.addItemDecoration(new EdgeSpacingDecoration(spacing, true, false, spacing, spacing, importantIconWidth));
        secondList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        secondAdapter = new MaterialDownloadAdapter(activity, model, new MaterialDownloadAdapter.OnMaterialActionListener() {
            @Override
            public int getCurrentIndex() {
                return selectedIndex;
            }

            @Override
            public Filter getSelectedItem() {
                return currentItem;
            }

            @Override
            public int getSavedIndex() {
                return currentValue;
            }

            @Override
            public void setCurrentIndex(int index) {
                // Refreshes the group list so its highlight follows the new index.
                selectedIndex = index;
                paletteAdapter.refreshSelection();
            }

            @Override
            public void onSelectedClick() {
                updateRowVisibility(true);
            }

            @Override
            public void onItemSelected(Filter item) {
                // Reacts only while the panel and the item container are on screen.
                if (isShowing() && panelContainer.isShown()) {
                    currentItem = item;
                    // Each new pick starts at full intensity 100, and the bar and label are set to
                    // match.
                    currentItem.setIntensity(100);
                    updateRowVisibility(true);
                    seekBar.setProgress(currentItem.getIntensity());
                    valueText.setText(String.valueOf(currentItem.getIntensity()));
                    listener.applyFilter(currentItem);
                }
            }
        });
        secondList.setAdapter(secondAdapter);
        view.findViewById(ResourceIds2.collapseButton).setOnClickListener(this);
        seekBarRow = listener.getContainerView().findViewById(ResourceIds2.transformSeekBarLayout);
        valueText = (TextView) seekBarRow.getChildAt(1);
        seekBar = (FilterSeekBar) seekBarRow.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Writes the bar position as currentItem's intensity, then asks the host to redraw
                // the preview.
                valueText.setText(String.valueOf(progress));
                currentItem.setIntensity(progress);
                listener.refreshPreview();
            }
        });
    }

    public void updateRowVisibility(boolean pShow) {
        // The row shows only when asked to and when a filter other than the image source is
        // selected.
        if (pShow && !currentItem.equals(model.getImageSource())) {
            seekBarRow.setVisibility(View.VISIBLE);
        } else {
            seekBarRow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The collapse button is the only view this panel registers for clicks, so any click means
     * hidePanel.
     */
    @Override
    public void onClick(View v) {
        hidePanel();
    }

    /**
     * Returns true when it closed the item container back to the group list and hid the seek bar.
     * Returns false when the container was not visible, so there was nothing to close.
     */
    @Override
    public boolean hidePanel() {
        if (panelContainer.getVisibility() == View.VISIBLE) {
            RecyclerUtil.switchVisibility(paletteList, panelContainer);
            updateRowVisibility(false);
            return true;
        }
        return false;
    }
}
