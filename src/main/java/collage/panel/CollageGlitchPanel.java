/*
 * Glitch effect picker for the collage: a horizontal list of the manager's glitch filters plus a
 * seek bar row that sets the value of the chosen effect. Entry 0 is the fallback when no glitch is
 * set and is never cast to AdjustableEffect on selection. Every other entry is cast when picked,
 * so each one must implement that type. The chosen filter is kept in glitchFilter, reloaded by
 * refreshState from the selected photo or the collage, and pushed to the collage on each pick and
 * at the end of each drag.
 */
package collage.panel;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SelectableListAdapter;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import decoration.SpaceItemDecoration2;
import gallery.EditorLauncher;
import effect.AdjustableEffect;
import filter.Filter;
import listener.SeekBarListener;
import app.base.BasePanel;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import util.DensityUtil;

import java.util.List;

public class CollageGlitchPanel extends BasePanel {
    private List<Filter> glitchFilters;
    private SelectableListAdapter adapter;
    private CollageView collageView;
    private TextView valueText;

    private Filter glitchFilter;
    private LinearLayout panelLayout;
    private FilterSeekBar seekBar;
    private RecyclerView recycler;
    private CollageActivity activity;

    public CollageGlitchPanel(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;

        // Must hold at least one entry, because refreshState falls back to entry 0.
        this.glitchFilters = EditorLauncher.getEditorConfig().getFilterManager().getGlitchFilters();
        initViews();
        refreshState();
    }

    private void initViews() {
        panelView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.view_glitch_sub_panel, null);
        // Found in the activity layout rather than in panelView; child 0 must be the seek bar and
        // child 1 the value label.
        panelLayout=activity.findViewById(ResourceIds2.glitch_seek_layout);
        valueText = (TextView) panelLayout.getChildAt(1);
        seekBar = (FilterSeekBar) panelLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only adjustable effects take a value; for any other filter the drag changes
                // nothing, though the same filter is still passed to the collage on release.
                if (glitchFilter instanceof AdjustableEffect) {
                    ((AdjustableEffect) glitchFilter).setValue(progress);
                    valueText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                collageView.setGlitchFilter(glitchFilter);
            }
        });

        recycler=panelView.findViewById(ResourceIds2.glitch_recycler);
        int margin = DensityUtil.dp2px(activity, 2);
        recycler.addItemDecoration(new SpaceItemDecoration2(margin, true, false, margin, margin));
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        adapter = new SelectableListAdapter(activity, glitchFilters, new SelectableListAdapter.OnItemSelectListener() {
            @Override
            public Filter getSelectedItem() {
                return glitchFilter;
            }

            @Override
            public void onItemSelected(int position, Filter item) {
                glitchFilter = item;
                // For any entry past 0, the effect is reset to its default value, and the seek bar
                // and label show that default before the collage is updated; entry 0 skips this
                // step.
                if (position != 0) {
                    ((AdjustableEffect) glitchFilter).setValue(((AdjustableEffect) glitchFilter).getDefaultValue());
                    seekBar.setProgress(((AdjustableEffect) glitchFilter).getDefaultValue());
                    valueText.setText(String.valueOf(((AdjustableEffect) glitchFilter).getDefaultValue()));
                }
                collageView.setGlitchFilter(glitchFilter);
                setPanelVisible(true);
            }
        });
        recycler.setAdapter(adapter);
    }


    @Override
    public void refreshState() {
        CollagePhoto selectedPhoto = collageView.getSelectedPhoto();
        if (selectedPhoto == null) {
            // With no photo selected the collage-wide glitch filter is used, otherwise the photo's
            // own; in either case a null filter falls back to entry 0.
            this.glitchFilter = collageView.getGlitchFilter() == null ? glitchFilters.get(0) : collageView.getGlitchFilter();
        } else {
            this.glitchFilter = selectedPhoto.getGlitchFilter() == null ? glitchFilters.get(0) : selectedPhoto.getGlitchFilter();
        }
        adapter.refreshSelection();
        // The seek bar and label are synced only for adjustable effects; for any other filter they
        // keep their last values.
        if (glitchFilter instanceof AdjustableEffect) {
            valueText.setText(String.valueOf(((AdjustableEffect) glitchFilter).getValue()));
            seekBar.setProgress(((AdjustableEffect) glitchFilter).getValue());
        }
    }

    public void setPanelVisible(boolean visible) {
        // The row shows only for adjustable effects, so picking entry 0 or any other
        // non-adjustable filter leaves it invisible.
        if (visible && glitchFilter instanceof AdjustableEffect) {
            panelLayout.setVisibility(View.VISIBLE);
        } else {
            panelLayout.setVisibility(View.INVISIBLE);
        }
    }


}
