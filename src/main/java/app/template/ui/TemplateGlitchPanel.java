/*
 * Lets the user pick a glitch effect for the current photo, or for the whole template when no
 * photo is selected, from one horizontal list. An optional value slider is shown only for effects
 * that are AdjustableEffect. Selecting an item applies it at once through setGlitchFilter.
 * Dragging the slider changes the effect's value, and the effect is applied again when the drag
 * ends. The single filter field is shared by the list, the slider and loadData, and loadData
 * re-reads it from the photo or the template.
 */
package app.template.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SelectableListAdapter;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.entity.TemplatePhoto;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import app.base.BasePanel;

import gallery.EditorLauncher;

import java.util.List;

import decoration.SpaceItemDecoration2;

import util.DensityUtil;

import listener.SeekBarListener;

import filter.Filter;

import effect.AdjustableEffect;

public class TemplateGlitchPanel extends BasePanel {
    private TemplateViewGroup templateView;
    private RecyclerView glitchList;
    private SelectableListAdapter glitchAdapter;
    private LinearLayout seekBarLayout;
    private TextView valueText;
    private FilterSeekBar seekBar;
    private List<Filter> glitchFilters;
    private Filter filter;


    public TemplateGlitchPanel(TemplateActivity activity, TemplateViewGroup templateView) {
        super(activity);
        hostActivity = activity;
        this.templateView = templateView;
        // The list from getGroups() doubles as the glitch list; entry 0 is the fallback whenever
        // no glitch filter is stored.
        this.glitchFilters = EditorLauncher.getEditorConfig().getPhotoListProvider().getGroups();
        initViews();
        loadData();
    }

    private void initViews() {
        View inflate = hostActivity.getLayoutInflater().inflate(ResourceIdsGroupOne.templateGlitchPanel, null);
        contentView = inflate;
        // The slider row lives in the host activity's layout; child 0 is the slider and child 1
        // its value label.
        seekBarLayout = (LinearLayout) hostActivity.findViewById(ResourceIds2.glitchSeekBarLayout);
        valueText = ((TextView) seekBarLayout.getChildAt(1));
        seekBar = (FilterSeekBar) seekBarLayout.getChildAt(0);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only an AdjustableEffect takes the slider value. For any other filter the drag
                // changes nothing here, though setGlitchFilter still runs when it stops.
                if (filter instanceof AdjustableEffect) {
                    ((AdjustableEffect) filter).setValue(progress);
                    valueText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                templateView.setGlitchFilter(filter);
            }
        });

        glitchList = (RecyclerView) contentView.findViewById(ResourceIds2.glitchRecycler);
        int a = DensityUtil.dp2px(hostActivity, 2.0F);
        glitchList.addItemDecoration(new SpaceItemDecoration2(a, true, false, a, a));
        glitchList.setLayoutManager(new LinearLayoutManager(hostActivity, RecyclerView.HORIZONTAL, false));
        this.glitchAdapter = new SelectableListAdapter(hostActivity, this.glitchFilters, new SelectableListAdapter.OnItemSelectListener() {

            @Override
            public void onItemSelected(int position, Filter item) {
                filter = item;
                // Position 0 is applied as it is; any other position is treated as an
                // AdjustableEffect and restarted at its default value, shown on both the slider
                // and the label.
                if (position != 0) {
                    ((AdjustableEffect) filter).setValue(((AdjustableEffect) filter).getDefaultValue());
                    seekBar.setProgress(((AdjustableEffect) filter).getDefaultValue());
                    valueText.setText(String.valueOf(((AdjustableEffect) filter).getDefaultValue()));
                }
                // The effect is applied before the slider visibility is updated, and the slider
                // appears only for an adjustable effect.
                templateView.setGlitchFilter(filter);
                updateSeekBarVisibility(true);
            }

            @Override
            public Filter getSelectedItem() {
                return filter;
            }
        });
        this.glitchList.setAdapter(this.glitchAdapter);
    }

    @Override
    public void loadData() {
        TemplatePhoto selectedPhoto = templateView.getCurrentPhoto();
        if (selectedPhoto == null) {
            // With no photo selected the template-wide glitch filter is used; a null value falls
            // back to entry 0 of the list.
            filter = templateView.getGlitchFilter() == null ? glitchFilters.get(0) : templateView.getGlitchFilter();
        } else {
            filter = selectedPhoto.getGlitchFilter() == null ? glitchFilters.get(0) : selectedPhoto.getGlitchFilter();
        }
        glitchAdapter.refreshSelection();
        // The slider and label are seeded with the stored value only for an adjustable effect;
        // their visibility is left unchanged here.
        if (filter instanceof AdjustableEffect) {
            valueText.setText(String.valueOf(((AdjustableEffect) filter).getValue()));
            seekBar.setProgress(((AdjustableEffect) filter).getValue());
        }
    }


    public void updateSeekBarVisibility(boolean isCliced) {
        if (isCliced && filter instanceof AdjustableEffect) {
            seekBarLayout.setVisibility(View.VISIBLE);
        } else {
            seekBarLayout.setVisibility(View.INVISIBLE);
        }
    }
}
