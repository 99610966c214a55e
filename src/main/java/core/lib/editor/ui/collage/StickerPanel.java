/*
 * Builds the panel's content, a single centred button with its icon above its label; BasePanel
 * creates it the first time the panel is shown. Tapping the button clears the collage selection
 * and starts a picker for any image, under request code 37, and the screen handles the result
 * under that code.
 */
package core.lib.editor.ui.collage;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.view.collage.widget.JigsawModelLayout;

import core.lib.editor.ui.panel.BasePanel;
import util.DensityUtil;

/**
 * The sticker panel of the grid collage: makes a sticker from a picture of the user's. The
 * picture is picked from the gallery (request 37); the screen sends it to the cutout and adds the
 * cut-out result as a sticker over the collage.
 */
public class StickerPanel extends BasePanel {
    /** The request the screen answers by sending the picked picture to the cutout. */
    private static final int REQUEST_PICK_FOR_CUTOUT = 37;

    /**
     * Used only to clear the selected cell before the picker opens.
     */
    private final JigsawModelLayout jigsawLayout;

    public StickerPanel(GridCollageActivity activity, JigsawModelLayout jigsawLayout) {
        super(activity);
        this.jigsawLayout = jigsawLayout;
    }

    @Override
    protected View createContent() {
        LinearLayout content = new LinearLayout(activity);
        content.setGravity(Gravity.CENTER);
        // 16dp of padding keeps the button away from the panel's edges.
        int padding = DensityUtil.dp2px(activity, 16);
        content.setPadding(padding, padding, padding, padding);
        TextView pick = new TextView(activity);
        pick.setText(R.string.gridStickerFromPhoto);
        pick.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_sticker, 0, 0);
        pick.setGravity(Gravity.CENTER);
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No cell stays highlighted while the user is away picking.
                jigsawLayout.clearSelection(false);
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                activity.startActivityForResult(intent, REQUEST_PICK_FOR_CUTOUT);
            }
        });
        content.addView(pick);
        return content;
    }
}
