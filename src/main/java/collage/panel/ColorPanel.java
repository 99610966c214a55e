/*
 * Lets the user try solid background colors from the palette on the collage and then keep or
 * discard the choice. show pushes the panel into a PanelContainer, saves the current background
 * params and sets applied. Each tapped color is applied to the collage at once. Confirming clears
 * applied before the back press so the new color stays, while cancelling or pressing back restores
 * the saved params.
 */
package collage.panel;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import adapter.ColorAdapter;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import handler.BackHandler;
import palette.ColorPalette;
import res.R;
import util.DensityUtil;

public class ColorPanel implements View.OnClickListener, BackHandler {
    private ColorAdapter adapter;
    private CenterLayoutManager layoutManager;
    /**
     * True from show until confirm; onBackPressed restores the saved params only while it is set.
     */
    private boolean applied;
    private BgParams params;
    private CollageActivity activity;
    private CollageParentView parentView;
    /**
     * Palette position of the chosen or current color; -1 means none, which skips the scroll and
     * the refreshPanels call on confirm.
     */
    private int selectedIndex = -1;
    private CollageTabPanel listener;
    private RecyclerView recycler;
    private View panelView;

    public ColorPanel(CollageActivity activity, CollageParentView parentView, CollageTabPanel listener) {
        this.activity = activity;
        this.parentView = parentView;
        this.listener = listener;
        panelView = activity.getLayoutInflater().inflate(R.layout.color_panel_view, null);
        // Returning true consumes every touch on the panel, so taps on it are not handled by views
        // beneath.
        panelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        panelView.findViewById(R.id.iv_cancel).setOnClickListener(this);
        panelView.findViewById(R.id.iv_ok).setOnClickListener(this);
        recycler = panelView.findViewById(R.id.recycler_color);
        int space = DensityUtil.dp(activity, 16);
        recycler.setHasFixedSize(true);
        recycler.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
        layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recycler.setLayoutManager(layoutManager);
        adapter = new ColorAdapter(activity, ColorPalette.from(activity).getColors(), new ColorAdapter.ColorAdapterListener() {
            @Override
            public void onColorSelected(int position, int color) {
                ColorPanel.this.parentView.setBackgroundColor(color, false);
                selectedIndex = position;
                adapter.refreshSelection();
            }

            @Override
            public int getSelectedColor() {
                // Only a non-image background with Integer content counts as a color; every other
                // background reports -1.
                if (parentView.getBgContent() instanceof Integer && !parentView.isImageBackground()) {
                    return (Integer) parentView.getBgContent();
                }
                return -1;
            }
        });
        recycler.setAdapter(adapter);
    }

    public void show(PanelContainer callback) {
        callback.show(this, panelView);
        // Params are saved after the panel is shown and before any color is tapped, so they hold
        // the background as it was on opening.
        params = parentView.getBgParams();
        applied = true;
        if (parentView.getBgContent() instanceof Integer && !parentView.isImageBackground()) {
            // A current color that is not in the palette leaves selectedIndex at its previous
            // value.
            int index = adapter.indexOfColor((Integer) parentView.getBgContent());
            if (index >= 0) selectedIndex = index;
        }
        adapter.refreshSelection();
        // The scroll is posted instead of run at once, so it happens after this show call has
        // returned; CenterLayoutManager then brings the selected color into view.
        recycler.post(new Runnable() {
            @Override
            public void run() {
                if (selectedIndex != -1) {
                    layoutManager.smoothScrollToPosition(recycler, new RecyclerView.State(), selectedIndex);
                }
            }
        });
    }

    // Restores the background saved on opening unless the choice was confirmed
    @Override
    public void onBackPressed() {
        if (applied) {
            parentView.restoreBgParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_cancel) {
            activity.onBackPressed();
        } else if (v.getId() == R.id.iv_ok) {
            // applied is cleared first so that a later onBackPressed on this panel keeps the
            // chosen color instead of restoring params.
            applied = false;
            if (selectedIndex >= 0) {
                // -7 is the same index BackgroundPanel uses to open this panel, and it is only
                // sent when a color is selected.
                listener.refreshPanels(-7);
            }
            activity.onBackPressed();
        }
    }
}
