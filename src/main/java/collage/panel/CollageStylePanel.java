/*
 * Provides the collage style controls: a seek bar bound to the collage view's spacing percent, and
 * a horizontal list whose entries set the collage view's radius-and-shadow value. The constructor
 * builds the views from the collage view's current state, so the list's checked entry and the
 * slider's enabled state mirror getRadius and isShadowEnabled. The slider is enabled only while
 * that radius value is non-zero. List picks and selectValue both keep this rule, then ask the
 * adapter to redraw its checked mark.
 */
package collage.panel;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorWithSpecialAdapter;
import app.base.BasePanel;
import decoration.SpaceItemDecoration2;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import listener.SeekBarListener;
import util.DensityUtil;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.collage.CollageView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

public class CollageStylePanel extends BasePanel implements SeekBarListener {

    private CollageActivity activity;
    private ColorWithSpecialAdapter adapter;
    private RecyclerView recyclerView;
    private CustomSeekBar seekBar;
    private CollageView collageView;

    public CollageStylePanel(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        initViews();
        canDismiss();
    }

    private void initViews() {
        panelView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.collage_style_panel, null);
        seekBar = panelView.findViewById(ResourceIds2.style_seek_bar);
        // Progress is set before the listener is attached, so loading the current value does not
        // write it back to the collage view.
        seekBar.setProgress(collageView.getSpacingPercent());
        // A radius of 0, as set by the default entry, starts the slider disabled.
        seekBar.setEnabled(collageView.getRadius() != 0);
        seekBar.setSeekBarListener(this);
        recyclerView = (RecyclerView) panelView.findViewById(ResourceIds2.style_list);
        int spacing = DensityUtil.dpToPx(activity, 16.0f);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(0, true, false, spacing, spacing));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ColorWithSpecialAdapter(activity, new ColorWithSpecialAdapter.ColorWithSpecialListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // Position 0 is the default entry: it resets the value to 0, which
                // isDefaultSelected then reports as checked.
                if (position == 0) {
                    activity.dismissPanels();
                    collageView.setRadiusAndShadow(0, false);
                    seekBar.setEnabled(false);
                    adapter.refreshChecked();
                } else if (position == 1) {
                    // Position 1 only opens the color picker and leaves the collage view, the
                    // slider and the checked mark unchanged.
                    activity.showColorPicker();
                } else {
                    activity.dismissPanels();
                    // Other positions pass the item's color as the new radius value with the flag
                    // false, and re-enable the slider unconditionally.
                    collageView.setRadiusAndShadow(color, false);
                    seekBar.setEnabled(true);
                    adapter.refreshChecked();
                }
            }

            @Override
            public int getSelectedColor() {
                // Gives the adapter the collage view's current radius value to compare its entries
                // against.
                return collageView.getRadius();
            }

            @Override
            public boolean isSpecialSelected() {
                return collageView.isShadowEnabled();
            }

            @Override
            public boolean isDefaultSelected() {
                return collageView.getRadius() == 0;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so any progress change after construction also updates the spacing.
        collageView.setSpacingPercent(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Applies a value from outside the list with the flag true, where list picks pass false. A p
     * of 0 disables the slider, just as the default entry does.
     */
    public void selectValue(int p) {
        seekBar.setEnabled(p != 0);
        collageView.setRadiusAndShadow(p, true);
        adapter.refreshChecked();
    }
}
