/*
 * Applies a glitch effect chosen from a list supplied by the editor config, and lets adjustable
 * effects be tuned with a seek bar in the activity layout. The choice lives in selectedGlitch,
 * which the adapter reads back to mark its selection. Picks go to StitchView through
 * setGlitchFilter at once, while seek bar levels are sent on release. refreshState loads the
 * effect from the selected photo or, with none selected, from the view, and defaults to the list's
 * first entry.
 */
package app.photoeditor.stitch;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SelectableListAdapter;

import app.base.BasePanel;

import com.prisario.photoeditor.activity.PicsewActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import decoration.SpaceItemDecoration2;

import filter.Filter;

import gallery.EditorLauncher;

import effect.AdjustableEffect;

import java.util.List;

import resources2.LayoutIds;
import resources2.ViewIds;

import listener.SeekBarListener;

import util.DensityUtil;

/**
 * Panel for applying glitch effects to photos
 */
public class GlitchPanel extends BasePanel {

    private StitchView stitchView;
    private RecyclerView glitchRecycler;
    private SelectableListAdapter glitchAdapter;
    /**
     * Effects from the provider. Entry 0 is the fallback in refreshState and the one index the
     * adapter callback does not cast to AdjustableEffect.
     */
    private List glitchFilters;
    private Filter selectedGlitch;
    private LinearLayout seekBarLayout;
    private FilterSeekBar glitchSeekBar;
    private TextView valueText;

    public GlitchPanel(PicsewActivity activity, StitchView stitchView) {
        super(activity);
        this.context = activity;
        this.stitchView = stitchView;
        // Loaded once. The list must be non-empty, because refreshState reads element 0.
        this.glitchFilters = EditorLauncher.getEditorConfig().getFilterProvider().getGlitchFilters();
        initView();
        refreshState();
    }

    private void initView() {
        this.panelView = this.context.getLayoutInflater().inflate(LayoutIds.stitch_glitch_page, null);

        // The seek bar row comes from the activity, not panelView. Child 0 must be the
        // FilterSeekBar and child 1 the value TextView.
        LinearLayout container = (LinearLayout) this.context.findViewById(ViewIds.glitch_seekbar_layout);
        this.seekBarLayout = container;
        this.valueText = (TextView) container.getChildAt(1);
        this.glitchSeekBar = (FilterSeekBar) this.seekBarLayout.getChildAt(0);
        this.glitchSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Non-adjustable effects ignore the slider, so the label only shows levels that
                // were actually set.
                if (selectedGlitch instanceof AdjustableEffect) {
                    ((AdjustableEffect) selectedGlitch).setLevel(progress);
                    valueText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Commits once per drag rather than per step, re-sending the same effect object
                // with its new level.
                stitchView.setGlitchFilter(selectedGlitch);
            }
        });

        int spacing = DensityUtil.dp2px(this.context, 2.0f);
        this.glitchRecycler = panelView.findViewById(ViewIds.recycler_panel);
        this.glitchRecycler.addItemDecoration(
                new SpaceItemDecoration2(spacing, true, false, spacing, spacing));
        this.glitchRecycler.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false));

        this.glitchAdapter = new SelectableListAdapter(this.context, this.glitchFilters,
                new SelectableListAdapter.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int index, Filter item) {
                        selectedGlitch = item;
                        // Every entry after index 0 must be an AdjustableEffect, since it is cast
                        // without a check. Picking one resets it to its default level and syncs
                        // the slider and label before it is applied.
                        if (index != 0) {
                            ((AdjustableEffect) selectedGlitch).setLevel(
                                    ((AdjustableEffect) selectedGlitch).getDefaultLevel());
                            glitchSeekBar.setProgress(((AdjustableEffect) selectedGlitch).getDefaultLevel());
                            valueText.setText(String.valueOf(((AdjustableEffect) selectedGlitch).getDefaultLevel()));
                        }
                        stitchView.setGlitchFilter(selectedGlitch);
                        // Shows or hides the slider according to whether the new effect is
                        // adjustable.
                        updateSeekBarVisibility(true);
                    }

                    @Override
                    public Filter getSelectedItem() {
                        return selectedGlitch;
                    }
                });
        this.glitchRecycler.setAdapter(this.glitchAdapter);
    }

    /**
     * Updates seekbar visibility based on adjustable effect availability
     */
    public void updateSeekBarVisibility(boolean visible) {
        // INVISIBLE keeps the row's space, so toggling it does not shift the layout.
        if (visible && this.selectedGlitch instanceof AdjustableEffect) {
            this.seekBarLayout.setVisibility(View.VISIBLE);
        } else {
            this.seekBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads and displays current glitch effect settings
     */
    @Override
    public void refreshState() {
        StitchPhoto currentPhoto = this.stitchView.getCurrentPhoto();
        if (currentPhoto == null) {
            // Same lookup order as the filter page: the selected photo first, then the view-wide
            // effect, then entry 0 when neither is set.
            this.selectedGlitch = this.stitchView.getGlitchFilter() == null
                    ? (Filter) this.glitchFilters.get(0)
                    : this.stitchView.getGlitchFilter();
        } else {
            this.selectedGlitch = currentPhoto.getGlitchFilter() == null
                    ? (Filter) this.glitchFilters.get(0)
                    : currentPhoto.getGlitchFilter();
        }
        this.glitchAdapter.refreshSelection();
        // Syncs the slider and label to the stored level but leaves visibility to the caller,
        // since TabPanel decides which page's slider shows.
        if (this.selectedGlitch instanceof AdjustableEffect) {
            this.valueText.setText(
                    String.valueOf(((AdjustableEffect) this.selectedGlitch).getLevel()));
            this.glitchSeekBar.setProgress(((AdjustableEffect) this.selectedGlitch).getLevel());
        }
    }
}
