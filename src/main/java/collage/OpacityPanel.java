/*
 * Builds a panel that applies one effect from the provider's effect list to the sticker view's
 * current layer and, for adjustable effects, tunes its value with a seek bar. The list adapter
 * reports selections into selectedEffect, which the seek bar edits and the sticker view applies on
 * release. Entry 0 of the effect list is the default when a layer has none, and it is applied
 * without resetting a value. refresh reloads selectedEffect, the bar and the label from the
 * current layer.
 */
package collage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SelectableListAdapter;
import app.layer.PathLayer;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.photoeditor.activity.CollageActivity;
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

public class OpacityPanel extends BasePanel {
    private CollageActivity activity;
    private StickerView stickerView;
    private LinearLayout panelLayout;
    private FilterSeekBar seekBar;
    private RecyclerView filterList;
    private SelectableListAdapter filterAdapter;
    /**
     * Untyped list from the provider; elements are cast to Filter on use, and it must not be empty
     * since the constructor reads entry 0.
     */
    private List effects;
    private Filter selectedEffect;
    private TextView valueText;

    public OpacityPanel(CollageActivity activity, StickerView stickerView) {
        super(activity);
        this.activity = activity;
        this.stickerView = stickerView;
        this.effects = EditorLauncher.getEditorConfig().getFilterProvider().getEffectList();
        selectedEffect = (Filter) effects.get(0);
        initViews();
    }

    @SuppressWarnings("ConstantConditions")
    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.opacityPanel, null);
        // The seek bar row comes from the activity, with the bar as child 0 and the value label as
        // child 1.
        panelLayout = (LinearLayout) activity.findViewById(ResourceIds2.opacitySeekBarLayout);
        valueText = (TextView) panelLayout.getChildAt(1);
        seekBar = (FilterSeekBar) panelLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only adjustable effects take a value; for others the bar moves without changing
                // the effect or the label. There is no fromUser check, so programmatic setProgress
                // calls also write the value.
                if (selectedEffect instanceof AdjustableEffect) {
                    ((AdjustableEffect) selectedEffect).setValue(progress);
                    valueText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The layer is re-rendered once per drag, on release.
                stickerView.applyEffect(activity, stickerView.getCurrentLayer(), selectedEffect);
            }
        });

        int space = DensityUtil.dp2px(activity, 2);
        filterList = rootView.findViewById(ResourceIds2.filterList);
        filterList.addItemDecoration(new SpaceItemDecoration2(space, true, false, space, space));
        filterList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        filterAdapter = new SelectableListAdapter(activity, effects, new SelectableListAdapter.OnItemSelectListener() {
            @Override
            public Filter getSelectedItem() {
                return selectedEffect;
            }

            @Override
            public void onItemSelected(int position, Filter item) {
                selectedEffect = item;
                // Entry 0 is applied as is. Other entries are cast to AdjustableEffect without a
                // check, reset to their default value, and the bar and label are synced to it
                // before applying.
                if (position == 0) {
                    stickerView.applyEffect(activity, stickerView.getCurrentLayer(), selectedEffect);
                } else {
                    ((AdjustableEffect) selectedEffect).setValue(((AdjustableEffect) selectedEffect).getDefaultValue());
                    seekBar.setProgress(((AdjustableEffect) selectedEffect).getDefaultValue());
                    valueText.setText(String.valueOf(((AdjustableEffect) selectedEffect).getDefaultValue()));
                    stickerView.applyEffect(activity, stickerView.getCurrentLayer(), selectedEffect);
                }
                setPanelVisible(true);
            }
        });
        filterList.setAdapter(filterAdapter);
    }

    public void setPanelVisible(boolean isNormal) {
        // Shown only when requested and the effect is adjustable; INVISIBLE keeps the row's space.
        if (isNormal && selectedEffect instanceof AdjustableEffect) {
            panelLayout.setVisibility(View.VISIBLE);
        } else {
            panelLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void refresh() {
        PathLayer item = this.stickerView.getCurrentLayer();
        // A layer without a getTertiaryRect value falls back to entry 0; for an adjustable effect
        // the bar and label then take the layer's stored value.
        this.selectedEffect = item.getTertiaryRect() == null ? (Filter) this.effects.get(0) : item.getTertiaryRect();
        filterAdapter.refreshSelection();
        if (selectedEffect instanceof AdjustableEffect) {
            valueText.setText(String.valueOf(((AdjustableEffect) selectedEffect).getValue()));
            seekBar.setProgress(((AdjustableEffect) selectedEffect).getValue());
        }
    }
}
