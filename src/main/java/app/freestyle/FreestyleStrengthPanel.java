/*
 * Edits the color setting and opacity of the freestyle view, either for its selected image or,
 * when none is selected, for the view as a whole. onSelected snapshots the selected image into
 * currentBrush, loads the slider and scrolls the list to the matching entry. The adapter listener
 * reads the same snapshot to mark its check, and list picks or applyStrength push changes through
 * FreeStyleView.setFlipMode. A value of 0 is the default entry and disables the opacity slider.
 */
package app.freestyle;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorWithSpecialAdapter;
import app.editor.freestyle.FreestyleImage;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;
import panel.PanelPage;
import res.R;
import decoration.SpaceItemDecoration2;
import util.DensityUtil;
import listener.SeekBarListener;

public class FreestyleStrengthPanel extends PanelPage implements SeekBarListener {

    private CustomSeekBar seekBar;
    /**
     * Image selected when the panel was last shown, or null for view-wide editing; only onSelected
     * refreshes it.
     */
    private FreestyleImage currentBrush;
    private ColorWithSpecialAdapter strengthAdapter;
    private RecyclerView recyclerView;
    private CenterLayoutManager layoutManager;
    private FreestyleActivity activity;
    private FreeStyleView freeStyleView;

    public FreestyleStrengthPanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.panel_freestyle_brushstrength;
    }

    @Override
    public boolean isBottomAligned() {
        return true;
    }

    @Override
    public int getPanelHeight() {
        return DensityUtil.dp2px(activity, 200.0f);
    }

    @Override
    public void onSelected() {
        currentBrush = freeStyleView.getSelectedImage();
        int position = 0;
        if (currentBrush == null) {
            seekBar.setProgress(freeStyleView.getOpacity());
            // The slider is usable only for a non-zero color, because 0 is the default entry that
            // isDefaultSelected reports.
            seekBar.setEnabled(freeStyleView.getColor() != 0);
            position = strengthAdapter.positionOfColor(freeStyleView.getColor(), freeStyleView.isSpecialColor());
        } else {
            seekBar.setProgress(currentBrush.getOpacity());
            seekBar.setEnabled(currentBrush.getColor() != 0);
            position = strengthAdapter.positionOfColor(currentBrush.getColor(), currentBrush.isSpecialColor());
        }
        final int i = position;
        // Posting runs the scroll and the check refresh from the list's message queue after this
        // call returns.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), i);
                strengthAdapter.refreshChecked();
            }
        });
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        panelView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.dismissPopups();
                activity.closeSubPanel();
            }
        });
        seekBar = (CustomSeekBar) panelView.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        recyclerView = (RecyclerView) panelView.findViewById(R.id.rv_color);
        int a = DensityUtil.dp2px(activity, 16.0f);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(0, true, false, a, a));
        layoutManager = new CenterLayoutManager(activity, 0, false);
        recyclerView.setLayoutManager(layoutManager);
        strengthAdapter = new ColorWithSpecialAdapter(activity, new ColorWithSpecialAdapter.ColorWithSpecialListener() {

            @Override
            public void onColorSelected(int i, int i2) {
                // Index 0 resets to the default value 0 and disables the slider. Index 1 only
                // opens the color picker. Any other index applies the passed color i2 and enables
                // the slider.
                if (i == 0) {
                    activity.dismissPopups();
                    freeStyleView.setFlipMode(0, false);
                    seekBar.setEnabled(false);
                    strengthAdapter.refreshChecked();
                } else if (i == 1) {
                    activity.showColorPicker();
                } else {
                    activity.dismissPopups();
                    freeStyleView.setFlipMode(i2, false);
                    seekBar.setEnabled(true);
                    strengthAdapter.refreshChecked();
                }
            }

            @Override
            public int getSelectedColor() {
                // In each of these queries, a selected image takes precedence over the view-wide
                // values.
                if (currentBrush != null) {
                    return currentBrush.getColor();
                }
                return freeStyleView.getColor();
            }

            @Override
            public boolean isSpecialSelected() {
                if (currentBrush != null) {
                    return currentBrush.isSpecialColor();
                }
                return freeStyleView.isSpecialColor();
            }

            @Override
            public boolean isDefaultSelected() {
                if (currentBrush != null) {
                    return currentBrush.getColor() == 0;
                }
                return freeStyleView.getColor() == 0;
            }
        });
        recyclerView.setAdapter(strengthAdapter);
    }

    public void applyStrength(int i) {
        // Follows the same zero rule for the slider. It passes true as setFlipMode's second
        // argument, where list picks pass false.
        seekBar.setEnabled(i != 0);
        freeStyleView.setFlipMode(i, true);
        strengthAdapter.refreshChecked();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar2, int i, boolean z) {
        // Opacity is written only when the flag is true; with it false the thumb moves but the
        // view is left unchanged.
        if (z) {
            freeStyleView.setOpacity(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar2) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar2) {
    }
}
