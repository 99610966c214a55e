/*
 * Builds a panel that shows the groups from the editor config's photo list provider as a
 * horizontal, selectable strip and applies the chosen item to the first sticker of the sticker
 * view through setFrameFilter. The chosen item lives in selectedItem. The adapter reads it back
 * through getSelectedItem, and the seek bar, the list callback and syncFromSticker all write it. A
 * control bar found in the outer root view holds the seek bar and its value text, and it is
 * visible only while the chosen item is an AdjustableEffect. The constructor must run initViews
 * before syncFromSticker, because syncing refreshes the adapter built there.
 */
package app.editor.panel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SelectableListAdapter;
import app.layer.PathLayer;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.base.BasePanel;
import gallery.EditorLauncher;
import util.DensityUtil;
import decoration.SpaceItemDecoration2;
import listener.SeekBarListener;
import filter.Filter;
import effect.AdjustableEffect;

import java.util.List;

public class FramePanel extends BasePanel {

    private PhotoEditorActivity activity;
    private StickerView stickerView;


    private TextView valueText;
    private LinearLayout controlBar;
    private FilterSeekBar seekBar;

    private RecyclerView frameList;
    private SelectableListAdapter frameAdapter;
    private List items;
    private Filter selectedItem;
    private View rootView;

    public FramePanel(PhotoEditorActivity activity, View root, StickerView sticker) {
        super(activity);
        this.activity = activity;
        this.rootView = root;
        this.stickerView = sticker;
        this.items = EditorLauncher.getEditorConfig().getPhotoListProvider().getGroups();
        // The default selection is the first group, so the adapter and its callbacks never see a
        // null item before syncFromSticker replaces it; an empty group list throws here.
        selectedItem = (Filter) items.get(0);
        initViews();
        syncFromSticker();
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layout_frame_panel, null);
        // The control bar is looked up in the outer root view, not in the layout just inflated for
        // this panel.
        controlBar = rootView.findViewById(ResourceIds2.frame_seek_layout);


        // The bar's children are used by position: index 0 must be the seek bar and index 1 the
        // value text, or these casts fail.
        valueText = (TextView) controlBar.getChildAt(1);
        seekBar = (FilterSeekBar) controlBar.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging changes the level live only for adjustable items; the sticker itself is
                // redrawn once, when the drag ends.
                if (selectedItem instanceof AdjustableEffect) {
                    ((AdjustableEffect) selectedItem).setLevel(progress);
                    valueText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Every sticker update here and below takes the first sticker as a PathLayer, so
                // the sticker list must be non-empty and start with one.
                stickerView.setFrameFilter(activity, (PathLayer) stickerView.getStickers().get(0), selectedItem);
            }
        });

        // 素材列表
        frameList = contentView.findViewById(ResourceIds2.frame_recycler_view);
        int space = DensityUtil.dp2px(activity, 2);
        SpaceItemDecoration2 rv = new SpaceItemDecoration2(space,true,false,space,space);
        frameList.addItemDecoration(rv);
        frameList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        frameAdapter = new SelectableListAdapter(activity, items, new SelectableListAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, Filter selected) {
                selectedItem = selected;
                // Position 0 is applied as it is. Any other item is first reset to its default
                // level, and the seek bar and text move to match; for example, a default of 50
                // shows 50 before the filter is applied.
                if (position == 0) {
                    stickerView.setFrameFilter(activity, (PathLayer) stickerView.getStickers().get(0), selectedItem);
                } else {
                    ((AdjustableEffect) selectedItem).setLevel(((AdjustableEffect) selectedItem).getDefaultLevel());
                    seekBar.setProgress(((AdjustableEffect) selectedItem).getDefaultLevel());
                    valueText.setText(String.valueOf(((AdjustableEffect) selectedItem).getDefaultLevel()));
                    stickerView.setFrameFilter(activity, (PathLayer) stickerView.getStickers().get(0), selectedItem);
                }
                // Passing true makes the bar follow the new item: visible for an AdjustableEffect,
                // otherwise invisible.
                updateVisibility(true);
            }

            @Override
            public Filter getSelectedItem() {
                return selectedItem;
            }
        });
        frameList.setAdapter(frameAdapter);
    }

    /**
     * The flag only chooses between following the selected item and forcing the bar invisible;
     * false hides it whatever is selected.
     */
    public void updateVisibility(boolean animate) {
        if (animate) {
            if (selectedItem instanceof AdjustableEffect) {
                controlBar.setVisibility(View.VISIBLE);
            } else {
                controlBar.setVisibility(View.INVISIBLE);
            }
        } else {
            controlBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void syncFromSticker() {
        PathLayer stickerLayer = (PathLayer) stickerView.getStickers().get(0);
        // A null tertiary rect on the layer means nothing is stored, so the first group is
        // selected; otherwise the layer's stored value becomes the selection, and the adapter
        // redraws its highlight.
        selectedItem = stickerLayer.getTertiaryRect() == null ? (Filter) items.get(0) : stickerLayer.getTertiaryRect();
        frameAdapter.refreshSelection();
        // The seek bar and text are synced only for adjustable items, and the bar's visibility is
        // left unchanged here.
        if (selectedItem instanceof AdjustableEffect) {
            valueText.setText(String.valueOf(((AdjustableEffect) selectedItem).getLevel()));
            seekBar.setProgress(((AdjustableEffect) selectedItem).getLevel());
        }
    }
}
