/*
 * Builds a vertical column with two labelled SeekBars, each starting at the JigsawModelLayout's
 * current value. Moving the spacing slider lays the cells out again with the new gap at the
 * layout's current width and height. Moving the corner slider sets the corner radius. Only changes
 * made by the user are passed on.
 */
package core.lib.editor.ui.collage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.view.collage.widget.JigsawModelLayout;

import core.lib.editor.ui.panel.BasePanel;
import util.DensityUtil;

/**
 * The border panel of the grid collage: a slider for the spacing between the cells and one for
 * the roundness of their corners.
 */
public class BorderPanel extends BasePanel {
    /**
     * Slider maxima, so the gap ranges from 0 to 40 and the radius from 0 to 80.
     */
    private static final int MAX_GAP = 40;
    private static final int MAX_RADIUS = 80;

    private final JigsawModelLayout jigsawLayout;

    public BorderPanel(GridCollageActivity activity, JigsawModelLayout jigsawLayout) {
        super(activity);
        this.jigsawLayout = jigsawLayout;
    }

    @Override
    protected View createContent() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dp2px(activity, 16);
        content.setPadding(padding, padding, padding, padding);

        addSlider(content, R.string.spacing, MAX_GAP, jigsawLayout.getGap(), new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skipped for changes made from code. The gap is applied by laying the views out
                // again at the layout's present size, not through a setter.
                if (fromUser) {
                    jigsawLayout.layoutViews(progress, jigsawLayout.getWidth(), jigsawLayout.getHeight());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addSlider(content, R.string.cornerLabel, MAX_RADIUS, jigsawLayout.getCornerRadius(), new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    jigsawLayout.setCornerRadius(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return content;
    }

    private void addSlider(LinearLayout parent, int label, int max, int value, SeekBar.OnSeekBarChangeListener listener) {
        TextView title = new TextView(activity);
        title.setText(label);
        parent.addView(title);
        SeekBar seekBar = new SeekBar(activity);
        seekBar.setMax(max);
        // A starting value above max, such as a gap of 50 against 40, leaves the slider at 40
        // while the layout keeps 50. The listener is attached after this setProgress, so the first
        // value is never reported.
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(listener);
        parent.addView(seekBar);
    }
}
