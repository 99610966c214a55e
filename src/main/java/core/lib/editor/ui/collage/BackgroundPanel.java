/*
 * Builds its content on demand: a horizontally scrolling row holding a picker icon, then one round
 * swatch per entry of COLORS. Each item is 40 dp square with 8 dp margins. Tapping a swatch sets
 * that colour as the JigsawModelLayout's background colour. The activity is held twice: as
 * BasePanel's activity, and typed as GridCollageActivity for the calls that need that class.
 */
package core.lib.editor.ui.collage;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.view.collage.widget.JigsawModelLayout;

import core.lib.editor.IdRes;
import core.lib.editor.ui.panel.BasePanel;
import util.DensityUtil;

/**
 * The background panel of the grid collage: a row of colours for the space around the cells,
 * led by the picker that takes a colour from the collage itself.
 */
public class BackgroundPanel extends BasePanel {
    /**
     * Opaque ARGB values. The row shows them in this order after the picker, so adding an entry
     * adds a swatch.
     */
    private static final int[] COLORS = {
            Color.WHITE, Color.BLACK, 0xFF9E9E9E, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFF8BC34A, 0xFFFFEB3B, 0xFFFF9800, 0xFF795548
    };

    private final GridCollageActivity gridActivity;

    public BackgroundPanel(GridCollageActivity activity) {
        super(activity);
        this.gridActivity = activity;
    }

    @Override
    protected View createContent() {
        // Looked up when the content is built, so the screen's layout must already be inflated.
        // The swatch listeners keep this reference.
        final JigsawModelLayout jigsawLayout = gridActivity.findViewById(IdRes.jigsawLayoutId);
        HorizontalScrollView scrollView = new HorizontalScrollView(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(list);
        // Converted for the device density; for example, 40 dp is 120 pixels at a density of 3.
        int size = DensityUtil.dp2px(activity, 40);
        int margin = DensityUtil.dp2px(activity, 8);

        ImageView picker = new ImageView(activity);
        picker.setImageResource(R.drawable.ic_picker);
        picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Colour-pick mode: the colour touched on the collage comes back to the screen.
                gridActivity.clearTextButton();
            }
        });
        list.addView(picker, params(size, margin));

        for (final int color : COLORS) {
            View swatch = new View(activity);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(color);
            // A 1-pixel light grey outline keeps the white swatch visible against a light row.
            shape.setStroke(1, Color.LTGRAY);
            swatch.setBackground(shape);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // color is the loop variable captured as final, so each swatch applies its own
                    // entry.
                    jigsawLayout.setBackgroundColor(color);
                }
            });
            list.addView(swatch, params(size, margin));
        }
        return scrollView;
    }

    /**
     * Square params for one row item. A fresh instance is made per call, so no two views share
     * margins.
     */
    private static LinearLayout.LayoutParams params(int size, int margin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }
}
