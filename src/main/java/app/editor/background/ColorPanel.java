/*
 * Lets the user set a plain background color from a palette list, a gradient list or a color
 * picker, plus a none button that clears it. The choice lives on the FitView as a background color
 * with two flags: picked for the picker, palette for the list, and both off for a gradient or for
 * none. Every selection path sets the color and both flags, recomputes the none and picker
 * highlights and refreshes both adapters. All highlights are therefore derived from FitView state
 * rather than stored here. The color-progress slider lives in the editor's menu view and is shown
 * only for a nonzero type 1 background.
 */
package app.editor.background;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BgColorAdapter;
import app.background.BackgroundFragment;
import app.resources2.ColorIds;
import app.resources2.ResourceIdsGroupOne;
import res.ViewIds;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.ColorButton;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.SeekBar;

import java.util.List;

import app.base.BasePanel;
import util.DensityUtil;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import listener.SeekBarListener;
import palette.ColorPalette;

public class ColorPanel extends BasePanel implements View.OnClickListener, SeekBarListener {
    private PhotoEditorActivity activity;
    private BackgroundFragment editor;
    private FitView fitView;
    private List colors;
    private FrameLayout noneButton;
    private FrameLayout advancedButton;
    private ColorButton firstColorButton;
    private ColorButton secondColorButton;
    /**
     * Shared stroke-only foreground drawn over whichever of the none or picker button is selected;
     * a 2 dp stroke and 4 dp corners, converted to pixels.
     */
    private GradientDrawable selectionDrawable;
    private RecyclerView colorList;
    private RecyclerView gradientList;
    private BgColorAdapter colorAdapter;
    private BgColorAdapter gradientAdapter;
    private LinearLayout sliderLayout;
    private CustomSeekBar seekBar;
    private PanelTabController host;

    public ColorPanel(PhotoEditorActivity activity, BackgroundFragment editor, FitView fitView, PanelTabController host) {
        super(activity);
        this.activity = activity;
        this.editor = editor;
        this.fitView = fitView;
        this.host = host;
        this.selectionDrawable = new GradientDrawable();
        int radius = DensityUtil.dp2px(activity, 4.0f);
        this.selectionDrawable.setStroke(DensityUtil.dp2px(activity, 2.0f), ContextCompat.getColor(activity, ColorIds.selected_stroke));
        this.selectionDrawable.setCornerRadius(radius);
        this.initViews();
    }

    private void updateNoneHighlight() {
        // None counts as selected only with both flags off and a color of 0, the state
        // resetSelection produces.
        if (!this.fitView.isPickedColor() && !this.fitView.isPaletteColor() && this.fitView.getBgColor() == 0) {
            this.noneButton.setForeground(this.selectionDrawable);
        } else {
            this.noneButton.setForeground(null);
        }
    }

    private void updateColorHighlight() {
        // The picker button shows the picked color only while the picked flag is set; otherwise
        // the second color button is given 0 and false.
        if (this.fitView.isPickedColor()) {
            this.advancedButton.setForeground(this.selectionDrawable);
            this.secondColorButton.setColor(this.fitView.getBgColor(), true);
        } else {
            this.advancedButton.setForeground(null);
            this.secondColorButton.setColor(0, false);
        }
    }

    /**
     * Returns the FitView to no color, closes the picker, hides the slider and redraws every
     * highlight.
     */
    private void resetSelection() {
        this.fitView.setBgColor(0);
        this.fitView.setPickedColor(false);
        this.fitView.setPaletteColor(false);
        this.editor.hideColorPicker();
        this.setSliderVisible(false);
        this.updateNoneHighlight();
        this.updateColorHighlight();
        this.gradientAdapter.refreshSelection();
        this.colorAdapter.refreshSelection();
    }

    public void loadColors() {
        // Reloads the palette from the editor's selected items and hands the new list to the
        // palette adapter.
        this.colors = this.editor.getSelectedItems();
        this.colorAdapter.setColors(this.colors);
    }

    /**
     * Entry point for a color chosen in the picker: sets the picked flag and asks to show the
     * slider, which stays hidden unless the background type is 1 and the color is nonzero.
     */
    public void selectColor(int color) {
        this.fitView.setBgColor(color);
        this.fitView.setPickedColor(true);
        this.fitView.setPaletteColor(false);
        this.setSliderVisible(true);
        this.updateNoneHighlight();
        this.updateColorHighlight();
        this.gradientAdapter.refreshSelection();
        this.colorAdapter.refreshSelection();
    }

    public void setSliderVisible(boolean visible) {
        // Hidden for a false argument, a background type other than 1, or a color of 0; only when
        // all three checks pass is it shown.
        if (!visible || this.fitView.getBgType() != 1 || this.fitView.getBgColor() == 0) {
            this.sliderLayout.setVisibility(View.GONE);
            return;
        }
        this.sliderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags write back, so setProgress in initViews and other programmatic changes
        // do not alter the FitView.
        if (fromUser) {
            this.fitView.setColorProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void attach(ViewGroup container) {
        super.attach(container);
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.color_none) {
            this.resetSelection();
            this.updateNoneHighlight();
        } else if (viewId == ViewIds.color_picker) {
            this.editor.showColorPicker();
        }
    }

    /**
     * Does nothing; highlights here are recomputed by the selection handlers.
     */
    @Override
    public void refresh() {
    }

    public void initViews() {
        this.contentView = this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.panel_background_colors, null);
        this.noneButton = this.contentView.findViewById(ViewIds.color_none);
        this.advancedButton = this.contentView.findViewById(ViewIds.color_picker);
        this.noneButton.setOnClickListener(this);
        this.advancedButton.setOnClickListener(this);

        this.firstColorButton = this.contentView.findViewById(ViewIds.color_button_none);
        this.firstColorButton.setButtonType(0);
        this.secondColorButton = this.contentView.findViewById(ViewIds.color_button_picker);
        this.secondColorButton.setButtonType(1);

        this.colorList = this.contentView.findViewById(ViewIds.color_recycler);
        this.gradientList = this.contentView.findViewById(ViewIds.gradient_recycler);
        // The slider and its seek bar are looked up in the editor's menu view, not in this panel's
        // content view.
        this.sliderLayout = this.editor.getMenuView().findViewById(ViewIds.slider_layout);
        this.seekBar = this.editor.getMenuView().findViewById(ViewIds.slider_seekbar);
        this.seekBar.setOnSeekBarChangeListener(this);
        // Starts the seek bar at the FitView's stored progress.
        this.seekBar.setProgress(this.fitView.getColorProgress());
        this.colors = this.editor.getSelectedItems();

        this.colorList.setNestedScrollingEnabled(false);
        this.colorList.setFocusableInTouchMode(false);
        this.colorList.setHasFixedSize(true);
        this.colorList.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        this.colorAdapter = new BgColorAdapter(this.activity, this.colors, new BgColorAdapter.ColorAdapterListener() {
            @Override
            public void onColorClick(int index, int color) {
                fitView.setBgColor(color);
                fitView.setPickedColor(false);
                // Palette flag on and picked flag off is the state in which the palette adapter's
                // getSelectedColor returns this color.
                fitView.setPaletteColor(true);
                editor.hideColorPicker();
                setSliderVisible(true);
                updateNoneHighlight();
                updateColorHighlight();
                colorAdapter.refreshSelection();
                gradientAdapter.refreshSelection();
            }

            @Override
            public int getSelectedColor() {
                // The palette list highlights the background color only when it came from the
                // palette; otherwise it gets 0.
                return fitView.isPaletteColor() ? fitView.getBgColor() : 0;
            }
        });
        this.colorList.setAdapter(this.colorAdapter);

        int paddingSpace = DensityUtil.dp2px(this.activity, 8.0f);
        this.gradientList.setNestedScrollingEnabled(false);
        this.gradientList.setFocusableInTouchMode(false);
        this.gradientList.setHasFixedSize(true);
        this.gradientList.addItemDecoration(new SpaceItemDecoration(0, true, false, paddingSpace, paddingSpace * 2));
        this.gradientList.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        this.gradientAdapter = new BgColorAdapter(this.activity, ColorPalette.getInstance(this.activity).getGradientColors(), new BgColorAdapter.ColorAdapterListener() {
            @Override
            public void onColorClick(int index, int gradient) {
                fitView.setBgColor(gradient);
                fitView.setPickedColor(false);
                fitView.setPaletteColor(false);
                editor.hideColorPicker();
                setSliderVisible(true);
                updateNoneHighlight();
                updateColorHighlight();
                colorAdapter.refreshSelection();
                gradientAdapter.refreshSelection();
            }

            @Override
            public int getSelectedColor() {
                // The gradient list highlights the color only when neither flag is set; for
                // example, after a palette click this returns 0 while the palette list gets the
                // color.
                return (fitView.isPickedColor() || fitView.isPaletteColor()) ? 0 : fitView.getBgColor();
            }
        });
        this.gradientList.setAdapter(this.gradientAdapter);

        // Sets the initial highlights from whatever background the FitView already has.
        this.updateNoneHighlight();
        this.updateColorHighlight();
    }
}
