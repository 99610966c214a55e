/*
 * Shows a horizontal list of glitch filters and a seek bar for the selected one's value, writing
 * each choice to the configure object as the glitch filter and notifying the activity. The list
 * comes from the editor config's filter provider. Position 0 is handled without any
 * AdjustableEffect cast, and refresh falls back to entry 0 when no glitch filter is stored. The
 * filter field is shared by the adapter through getSelectedItem, by the seek bar listener and by
 * setControlsVisible. The seek bar changes something only when that filter is an AdjustableEffect.
 */
package app.solnoro.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.List;

import app.adapter.SelectableListAdapter;
import app.resources.R;
import app.base.BasePanel;
import gallery.EditorLauncher;
import util.DensityUtil;
import listener.SeekBarListener;
import filter.Filter;
import decoration.SpaceItemDecoration2;
import effect.AdjustableEffect;

public class GlitchPanel extends BasePanel {
    private SolnoRoActivity activity;
    private SolnoRoConfigure configure;

    private LinearLayout controlsLayout;
    private TextView valueText;
    private FilterSeekBar seekBar;
    private RecyclerView glitchList;

    private Filter filter;
    private SelectableListAdapter glitchAdapter;
    private List glitches;

    public GlitchPanel(SolnoRoActivity activity, SolnoRoConfigure configure) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        glitches = EditorLauncher.getEditorConfig().getFilterProvider().getGlitchFilters();
        initViews();
        refresh();
    }

    private void initViews() {
        panelView = activity.getLayoutInflater().inflate(R.layout.design_photo_glitch_panel, null);
        // Found in the activity, not in the panel view; the seek bar must be child 0 and the value
        // text child 1.
        controlsLayout = (LinearLayout)activity.findViewById(R.id.embedded_glitch_bottom_layout);
        valueText = (TextView) controlsLayout.getChildAt(1);
        seekBar = (FilterSeekBar) controlsLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is applied live while dragging but committed only when the touch is
                // released.
                configure.setGlitchFilter(filter);
                activity.onConfigureChanged();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress from a filter that is not adjustable is ignored, and the value text is
                // left as it was.
                if (filter instanceof AdjustableEffect) {
                    ((AdjustableEffect) filter).setValue(progress);
                    valueText.setText(String.valueOf(progress));
                }
            }
        });
        // List filter
        glitchList = (RecyclerView) panelView.findViewById(R.id.embedded_glitch_list);
        int offset = DensityUtil.dpToPx(activity, 2);
        SpaceItemDecoration2 spaceItemDecoration = new SpaceItemDecoration2(offset, true, false, offset, offset);
        glitchList.addItemDecoration(spaceItemDecoration);
        glitchList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        glitchAdapter = new SelectableListAdapter(activity, glitches,
            new SelectableListAdapter.OnItemSelectListener() {
                @Override
                public void onItemSelected(int position, final Filter filter) {
                    GlitchPanel.this.filter = filter;
                    // Every entry other than position 0 is cast unchecked to AdjustableEffect, so
                    // each of those entries must implement it.
                    if (position != 0) {
                        ((AdjustableEffect)GlitchPanel.this.filter)
                            .setValue(((AdjustableEffect)GlitchPanel.this.filter).getDefaultValue());
                        seekBar.setProgress(((AdjustableEffect)GlitchPanel.this.filter).getDefaultValue());
                        valueText.setText(String.valueOf(((AdjustableEffect)GlitchPanel.this.filter).getDefaultValue()));
                    }
                    configure.setGlitchFilter(GlitchPanel.this.filter);
                    activity.onConfigureChanged();
                    // Asking for visible controls still hides them for entry 0 or for any filter
                    // that is not adjustable.
                    setControlsVisible(true);
                }

                @Override
                public Filter getSelectedItem() {
                    return filter;
                }
            });
        glitchList.setAdapter(glitchAdapter);
    }

    public void setControlsVisible(boolean controlVisible) {
        if (controlVisible && filter instanceof AdjustableEffect) {
            controlsLayout.setVisibility(View.VISIBLE);
        } else {
            controlsLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void refresh() {
        // Requires a non-empty glitch list, because entry 0 is the fallback when nothing is
        // stored.
        filter = configure.getGlitchFilter() == null ? (Filter) glitches.get(0) : configure.getGlitchFilter();
        glitchAdapter.refreshSelection();
        // Only the seek bar and text are synced here. Visibility is left to the tabs panel, which
        // calls setControlsVisible itself.
        if (filter instanceof AdjustableEffect) {
            valueText.setText(String.valueOf(((AdjustableEffect)filter).getValue()));
            seekBar.setProgress(((AdjustableEffect)filter).getValue());
        }
    }
}
