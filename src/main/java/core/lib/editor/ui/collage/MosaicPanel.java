/*
 * Keeps a copy of the grid's photos and the strength last applied. While the slider moves, only
 * the number beside it updates; the value is applied when the touch ends. applyFilter does the
 * same from code after showing the panel. apply ignores a repeated strength and an empty photo
 * list. Otherwise it sends a PixelizeFilter of that strength, or no filter for 0, to every cell
 * through JigsawModelLayout.
 */
package core.lib.editor.ui.collage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.view.collage.widget.JigsawModelLayout;

import java.util.ArrayList;
import java.util.List;

import app.filter.PixelizeFilter;
import core.lib.editor.ui.panel.BasePanel;
import util.DensityUtil;

/**
 * The mosaic panel of the grid collage: one slider for how strongly every photo of the grid is
 * pixelated (0 leaves the photos as they are).
 */
public class MosaicPanel extends BasePanel {
    private final JigsawModelLayout jigsawLayout;
    /**
     * The panel's own list. updatePhotos replaces its contents, so later changes to the caller's
     * list are not seen.
     */
    private final List<ImageEntity> photos = new ArrayList<>();
    private SeekBar seekBar;
    private TextView valueText;
    /** The strength the grid's photos have now. */
    private int strength;

    public MosaicPanel(GridCollageActivity activity, JigsawModelLayout jigsawLayout) {
        super(activity);
        this.jigsawLayout = jigsawLayout;
    }

    @Override
    protected View createContent() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DensityUtil.dp2px(activity, 16);
        content.setPadding(padding, padding, padding, padding);
        seekBar = new SeekBar(activity);
        seekBar.setMax(100);
        seekBar.setProgress(strength);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Also fires for refresh's setProgress, which keeps the number in step with the
                // applied strength.
                valueText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Applying only on release avoids filtering every photo again for each step of a
                // drag.
                apply(bar.getProgress());
            }
        });
        content.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        valueText = new TextView(activity);
        valueText.setText(String.valueOf(strength));
        content.addView(valueText);
        return content;
    }

    /** Opens the panel for the given photos and gives them the strength, when it is a new one. */
    public void applyFilter(int initialStrength, List<ImageEntity> selectedPhotos) {
        // Photos are replaced before apply, so its emptiness check sees the new list.
        updatePhotos(selectedPhotos);
        if (!isShowing()) {
            setShown(true);
        }
        // For example, with the panel at 30, a call with 30 applies nothing. A call with 45
        // filters all photos at 45, and refresh then moves the slider to 45.
        apply(initialStrength);
        refresh();
    }

    /** The photos now in the grid; with none there is nothing to pixelate. */
    public void updatePhotos(List<ImageEntity> selectedPhotos) {
        photos.clear();
        photos.addAll(selectedPhotos);
    }

    /** Shows the strength the photos have now. */
    @Override
    public void refresh() {
        if (seekBar != null) {
            seekBar.setProgress(strength);
        }
    }

    private void apply(int value) {
        // With no photos the strength stays as it was, so a following refresh puts the slider back
        // to the last applied value.
        if (value == strength || photos.isEmpty()) {
            return;
        }
        strength = value;
        // A value of 0 passes null so the photos lose their filter; the value and true are handed
        // to applyFilterToAll as they are.
        jigsawLayout.applyFilterToAll(value == 0 ? null : new PixelizeFilter(activity, value), value, true);
    }
}
