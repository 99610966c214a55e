/*
 * Shows the palette colors as a horizontal list in an overlay and previews each tapped color on
 * the freestyle background at once. show snapshots the current background parameters and marks
 * them for restore. Cancel leads to onBackPressed, which writes the snapshot back. Confirm first
 * clears the restore flag and, if a swatch is selected, records the color state on the tab panel.
 * The select index is shared by the adapter callbacks, show and the deferred scroll that centers
 * the chosen swatch.
 */
package app.freestyle;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import app.adapter.BgColorAdapter;
import handler.BackHandler;
import palette.ColorPalette;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import util.DensityUtil;
import decoration.SpaceItemDecoration2;

public class ColorPickerPanel implements View.OnClickListener, BackHandler {
    private FreestyleActivity activity;
    private FreestyleParentView parentView;
    private FreestyleTabPanel editor;
    private BgParams params;
    /**
     * Stays true while the snapshot in params should be restored on back; confirm sets it false so
     * the previewed color is kept.
     */
    private boolean apply;
    private View rootView;
    private BgColorAdapter adapter;
    /**
     * Palette position of the chosen color; it stays -1 until a color is picked or the current
     * background color is found in the palette.
     */
    private int select = -1;
    private CenterLayoutManager layoutManager;
    private RecyclerView recyclerView;

    public ColorPickerPanel(FreestyleActivity activity, FreestyleParentView parentView, FreestyleTabPanel editor) {
        this.activity = activity;
        this.parentView = parentView;
        this.editor = editor;
        rootView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.freestyle_bg_color, null);
        // Consuming every touch keeps taps on empty parts of the panel from reaching the views
        // behind it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootView.findViewById(ResourceIds2.btn_cancel).setOnClickListener(this);
        rootView.findViewById(ResourceIds2.btn_confirm).setOnClickListener(this);

        recyclerView = rootView.findViewById(ResourceIds2.color_list);
        int space = DensityUtil.dp2px(activity, 16);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(0, true, false, space, space));
        this.layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BgColorAdapter(activity, ColorPalette.getInstance(activity).getColors(), new BgColorAdapter.ColorAdapterListener() {
            @Override
            public int getCurrentColor() {
                // Only a plain color background outside blur mode counts as a current color;
                // anything else reports -1.
                if (parentView.getBackgroundObject() instanceof Integer && !parentView.isBlurMode()) {
                    return (Integer) parentView.getBackgroundObject();
                } else {
                    return -1;
                }
            }

            @Override
            public void onColorSelected(int pos, int color) {
                // Applies the color as a preview at once; the snapshot taken in show is what
                // undoes it on cancel.
                parentView.setBgColor(color, false);
                select = pos;
                adapter.refreshSelection();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void show(OverlayPanel windowCall) {
        windowCall.show(this, rootView);
        params = parentView.getBgParams();
        apply = true;
        if (parentView.getBackgroundObject() instanceof Integer && !parentView.isBlurMode()) {
            // A negative index leaves select unchanged, so a custom color that is not in the
            // palette selects no swatch.
            int pos = adapter.indexOfColor((Integer) parentView.getBackgroundObject());
            if (pos >= 0) {
                select = pos;
            }
        }
        adapter.refreshSelection();
        // Posted so the scroll runs after the newly shown list has had a chance to lay out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (select != -1) {
                    layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), select);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (apply) {
            parentView.setBgParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == ResourceIds2.btn_cancel) {
            activity.onBackPressed();
        } else if (i == ResourceIds2.btn_confirm) {
            apply = false;
            if (select >= 0) {
                // Marks the color group as the active background choice only when a swatch was
                // picked or matched.
                editor.setPageState(-7);
            }
            activity.onBackPressed();

        }
    }
}
