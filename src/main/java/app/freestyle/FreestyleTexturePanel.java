/*
 * Lets the user choose a texture mask for the freestyle editor from a horizontal list, with a
 * strength slider taken from the activity layout. The texture list is read from the editor's photo
 * list provider once, at construction, and its first entry is the fallback when no mask is set.
 * Picking an entry resets adjustable effects to their default progress, applies the mask to the
 * FreeStyleView and shows the slider. Dragging the slider changes progress live and re-applies the
 * mask when the touch ends. refresh reloads the selection from the selected layer or from the
 * view's pending mask.
 */
package app.freestyle;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.List;

import app.adapter.SelectableListAdapter;
import app.base.BasePanel;
import gallery.EditorLauncher;
import app.editor.freestyle.EditItem;
import decoration.SpaceItemDecoration2;
import util.DensityUtil;
import listener.SeekBarListener;
import filter.Filter;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import effect.AdjustableEffect;

public class FreestyleTexturePanel extends BasePanel {
    private RecyclerView textureList;
    private FreestyleActivity activity;
    private LinearLayout sliderLayout;
    private TextView valueText;
    private Filter selectedItem;
    private FreeStyleView styleView;
    private FilterSeekBar opacitySeekBar;
    /**
     * Must hold at least one entry, since refresh falls back to entry 0.
     */
    private List textures;
    private SelectableListAdapter textureAdapter;

    public FreestyleTexturePanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.styleView = freeStyleView;
        textures = EditorLauncher.getEditorConfig().getPhotoListProvider().getTextures();
        initViews();
        refresh();
    }

    private void initViews() {
        panelView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.z4, null);
        // Looked up in the activity, not in panelView; child 0 must be the seek bar and child 1
        // the value label.
        sliderLayout = activity.findViewById(ResourceIds2.ea);
        valueText = (TextView) sliderLayout.getChildAt(1);
        opacitySeekBar = (FilterSeekBar) sliderLayout.getChildAt(0);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only AdjustableEffect items carry progress; for any other item a drag changes
                // nothing, but the mask is still re-applied when the touch ends.
                if (selectedItem instanceof AdjustableEffect) {
                    ((AdjustableEffect) selectedItem).setProgress(progress);
                    valueText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                styleView.applyMask(selectedItem);
            }
        });
        textureList = panelView.findViewById(ResourceIds2.Ze);
        int space = DensityUtil.dp2px(activity, 2f);
        SpaceItemDecoration2 decoration = new SpaceItemDecoration2(space, true, false, space, space);
        textureList.addItemDecoration(decoration);
        textureList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        textureAdapter = new SelectableListAdapter(activity, textures, new SelectableListAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, Filter item) {
                selectedItem = item;
                // Entries other than position 0 are cast to AdjustableEffect and reset to their
                // default progress, with the seek bar and label set to match; entry 0 is applied
                // as it is. setSliderVisible then keeps the slider hidden unless the item is
                // adjustable.
                if (position != 0) {
                    ((AdjustableEffect) selectedItem).setProgress(((AdjustableEffect) selectedItem).getDefaultProgress());
                    opacitySeekBar.setProgress(((AdjustableEffect) selectedItem).getDefaultProgress());
                    valueText.setText(String.valueOf(((AdjustableEffect) selectedItem).getDefaultProgress()));
                }
                styleView.applyMask(selectedItem);
                setSliderVisible(true);
            }

            @Override
            public Filter getSelectedItem() {
                return selectedItem;
            }
        });
        textureList.setAdapter(textureAdapter);
    }

    @Override
    public void refresh() {
        EditItem editLayerItem = styleView.getSelectedItem();
        if (editLayerItem == null) {
            selectedItem = styleView.getPendingMask() == null ? (Filter) textures.get(0) : styleView.getPendingMask();
        } else {
            selectedItem = editLayerItem.getMask() == null ? (Filter) textures.get(0) : editLayerItem.getMask();
        }
        textureAdapter.refreshSelection();
        // The seek bar and label are synced to the stored progress only for adjustable items, so
        // when the slider is shown later it displays the layer's own value.
        if (selectedItem instanceof AdjustableEffect) {
            valueText.setText(String.valueOf(((AdjustableEffect) selectedItem).getProgress()));
            opacitySeekBar.setProgress(((AdjustableEffect) selectedItem).getProgress());
        }
    }

    public void setSliderVisible(boolean visible) {
        if (!visible || !(selectedItem instanceof AdjustableEffect)) {
            sliderLayout.setVisibility(View.GONE);
        } else {
            sliderLayout.setVisibility(View.VISIBLE);
        }
    }

}
