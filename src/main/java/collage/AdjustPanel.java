/*
 * Builds a panel where the user picks an effect group, then an effect from that group, applies it
 * to the sticker view's current layer and tunes its intensity with a seek bar. The style list and
 * the effect container share one slot: choosing a group swaps the container in, and dismiss swaps
 * it back. Both adapters read and write the panel's shared state (index, value, selectedEffect)
 * through listener callbacks, and every apply call passes the current layer, selectedEffect and
 * value together. refresh must run when the current layer changes, so this state and both
 * adapters' checked items follow that layer.
 */
package collage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorAdapter;
import app.adapter.MaterialDownloadAdapter;
import app.layer.PathLayer;
import app.photoeditor.core.PhotoListProvider;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.base.BasePanel;
import gallery.EditorLauncher;
import ui.RecyclerUtil;
import util.DensityUtil;
import decoration.EdgeSpacingDecoration;
import decoration.SpaceItemDecoration2;
import listener.SeekBarListener;
import filter.Filter;

public class AdjustPanel extends BasePanel implements View.OnClickListener {
    private PhotoListProvider model;
    private CollageActivity activity;
    private StickerView stickerView;
    private LinearLayout seekBarLayout;
    private FilterSeekBar seekBar;
    private TextView valueText;
    private RecyclerView styleList;
    private ColorAdapter styleAdapter;
    private FrameLayout panelContainer;
    private RecyclerView effectList;
    private MaterialDownloadAdapter effectAdapter;
    // index: group shown in the effect list, value: group of the applied effect
    private int index, value;
    /**
     * Effect being applied and tuned; the provider's image source stands for no effect, and while
     * it is selected the seek bar stays hidden.
     */
    private Filter selectedEffect;

    public AdjustPanel(CollageActivity activity, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.stickerView = stickerView;
        // The provider feeds both lists and supplies the image source used as the no-effect value,
        // so it must be set before initViews hands it to the adapters.
        model = EditorLauncher.getEditorConfig().getFilterProvider();
        initViews();
    }

    @SuppressWarnings("ConstantConditions")
    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.adjustPanel, null);
        // The seek bar row is looked up in the activity, not in rootView, and relies on child
        // order: child 0 is the bar, child 1 the value label.
        seekBarLayout = (LinearLayout) activity.findViewById(ResourceIds2.adjustSeekBarLayout);
        valueText = (TextView) seekBarLayout.getChildAt(1);
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label always follows the bar, but intensity changes only on user drags, so
                // setProgress calls from setPanelVisible update just the label.
                valueText.setText(String.valueOf(progress));
                if (fromUser) {
                    selectedEffect.setIntensity(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The layer is re-rendered once per drag, on release, not on each progress step.
                stickerView.applyFilter(activity, stickerView.getCurrentLayer(), selectedEffect, value);
            }
        });

        styleList = rootView.findViewById(ResourceIds2.styleList);
        // A 2 dp gap is shared by both horizontal lists.
        int space = DensityUtil.dp2px(activity, 2);
        styleList.addItemDecoration(new SpaceItemDecoration2(space, true, false, space, space));
        styleList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        this.styleAdapter = new ColorAdapter(activity, model, new ColorAdapter.OnColorActionListener() {
            @Override
            public int getSelectedIndex() {
                return value;
            }

            @Override
            public void clearSelection() {
                // Clearing resets to group 0 and the image source and re-applies, which puts the
                // layer back to the unfiltered image.
                value = 0;
                selectedEffect = model.getImageSource();
                stickerView.applyFilter(activity, stickerView.getCurrentLayer(), selectedEffect, value);
            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onItemClick(int index) {
                AdjustPanel.this.index = index;
                // Tapping a group fills the effect list with that group's items and swaps the
                // effect container into the style list's place; index remembers the shown group
                // while value still holds the applied one.
                effectAdapter.setItems(model.getPhotosByGroup(AdjustPanel.this.index));
                effectList.scrollToPosition(0);
                RecyclerUtil.swapVisibility(styleList, panelContainer);
            }
        });
        styleList.setAdapter(styleAdapter);

        panelContainer = rootView.findViewById(ResourceIds2.effectContainer);
        effectList = rootView.findViewById(ResourceIds2.effectList);
        // Same spacing as the style list, plus a 56 dp value passed to the decoration.
        effectList.addItemDecoration(new EdgeSpacingDecoration(space, true, false, space, space, DensityUtil.dp2px(activity, 56)));
        effectList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        effectAdapter = new MaterialDownloadAdapter(activity, model, new MaterialDownloadAdapter.OnMaterialActionListener() {
            @Override
            public int getCurrentIndex() {
                return value;
            }

            @Override
            public Filter getSelectedItem() {
                return selectedEffect;
            }

            @Override
            public int getSavedIndex() {
                return index;
            }

            @Override
            public void setCurrentIndex(int index) {
                // value moves to the group of the chosen effect, and the style list redraws so its
                // highlight follows the applied effect rather than the browsed group.
                value = index;
                styleAdapter.refreshSelection();
            }

            @Override
            public void onSelectedClick() {
                setPanelVisible(true);
            }

            @Override
            public void onItemSelected(Filter item) {
                // Selections that arrive while the panel or the effect container is hidden are
                // ignored.
                if (isShowing() && panelContainer.isShown()) {
                    selectedEffect = item;
                    // A newly picked effect starts at intensity 100, which setPanelVisible then
                    // copies into the seek bar.
                    selectedEffect.setIntensity(100);
                    setPanelVisible(true);
                    stickerView.applyFilter(activity, stickerView.getCurrentLayer(), selectedEffect, value);
                }
            }
        });
        effectList.setAdapter(effectAdapter);
        rootView.findViewById(ResourceIds2.closeButton).setOnClickListener(this);
    }

    public void setPanelVisible(boolean isNormal) {
        // The seek bar shows only when asked and a real effect is selected; INVISIBLE keeps the
        // row's space, unlike GONE.
        if (isNormal && !selectedEffect.equals(model.getImageSource())) {
            seekBarLayout.setVisibility(View.VISIBLE);
            seekBar.setProgress(selectedEffect.getIntensity());
        } else {
            seekBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public boolean dismiss() {
        // Returns true only when it stepped back from the effect list to the style list, hiding
        // the seek bar on the way; false means there was no inner level to close.
        if (panelContainer.getVisibility() == View.VISIBLE) {
            RecyclerUtil.swapVisibility(styleList, panelContainer);
            setPanelVisible(false);
            return true;
        }
        return false;
    }

    @Override
    public void refresh() {
        PathLayer item = this.stickerView.getCurrentLayer();
        // A layer with no getSecondaryRect value falls back to the image source, and getCropMode
        // supplies the applied group, so both adapters then mark that layer's choice.
        this.selectedEffect = item.getSecondaryRect() == null ? this.model.getImageSource() : item.getSecondaryRect();
        value = item.getCropMode();
        styleAdapter.refreshSelection();
        effectAdapter.refreshCheckState();
    }
}
