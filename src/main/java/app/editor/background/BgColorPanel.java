/*
 * Shows the palette colours as a horizontal list in a sub-panel, and a tapped colour is applied to
 * the FitView background at once as a preview. show saves the current background params and
 * preselects the current colour if it is in the palette. onBackPressed puts the saved params back
 * only while the shown flag is set. Cancel leaves that flag set, so the preview is undone. Confirm
 * clears the flag before going back, so the colour stays, and marks the colour tab as current when
 * a colour was chosen.
 */
package app.editor.background;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import java.util.List;

import app.adapter.BgColorAdapter;
import handler.BackHandler;
import palette.ColorPalette;
import decoration.SpaceItemDecoration2;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import util.DensityUtil;

public class BgColorPanel implements BackHandler, View.OnClickListener {

    private PhotoEditorActivity activity;
    private FitView fitView;
    /**
     * Background settings saved in show; onBackPressed restores them while shown is true.
     */
    private BgParams params;
    private boolean shown;
    private RecyclerView recyclerView;
    private BgColorAdapter adapter;
    private CenterLayoutManager layoutManager;
    private View rootView;
    /**
     * Adapter position of the chosen colour. It stays -1 until show finds the current colour or
     * the user taps one, and confirm marks the tab only when it is 0 or more.
     */
    private int selectedIndex = -1;
    private BackgroundTabs controller;

    public BgColorPanel(PhotoEditorActivity activity, FitView fitView, BackgroundTabs controller) {
        this.activity = activity;
        this.fitView = fitView;
        this.controller = controller;
        this.rootView = activity.getLayoutInflater().inflate(LayoutIds.bgColorPanel, null);
        // Takes every touch so taps on the panel do not reach the views beneath it.
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.rootView.findViewById(ViewIds.panelBackground).setBackgroundColor(Color.TRANSPARENT);

        this.rootView.findViewById(ViewIds.cancelButton).setOnClickListener(this);
        this.rootView.findViewById(ViewIds.confirmButton).setOnClickListener(this);

        this.recyclerView = this.rootView.findViewById(ViewIds.colorList);
        // 16dp converted to pixels, used for both spacing values of the item decoration.
        int padding = DensityUtil.dpToPx(activity, 16);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.addItemDecoration(new SpaceItemDecoration2(0, true, false, padding, padding));
        this.layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);

        List colors = ColorPalette.getInstance(activity).getColors();
        this.adapter = new BgColorAdapter(activity, colors, new BgColorAdapter.ColorAdapterListener() {
            @Override
            public void onColorSelected(int index, int color) {
                // Applies the colour straight away as a preview, so a later back can still restore
                // the saved params.
                fitView.setBgColor(color, false);
                selectedIndex = index;
                // Redraws the list so the highlight moves to the tapped colour.
                adapter.refresh();
            }

            @Override
            public int getSelectedColor() {
                // Only a plain Integer background that is not a custom colour is highlighted.
                // Anything else, such as a bitmap or a custom colour, reports white as the
                // selection.
                return fitView.getBgValue() instanceof Integer && !fitView.isCustomColor() ? (Integer) fitView.getBgValue() : Color.WHITE;
            }
        });
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onBackPressed() {
        if (shown) {
            this.fitView.setBgParams(params);
        }
    }

    public void show(PanelHost panelHost) {
        panelHost.attach(this, rootView);
        // Taken before the user can tap anything, so it holds the background as it was when the
        // panel opened.
        this.params = this.fitView.getBgParams();
        this.shown = true;
        // A palette colour already in use is preselected. findPosition below zero means it is not
        // in the palette, and the old index is kept.
        if (this.fitView.getBgValue() instanceof Integer && !this.fitView.isCustomColor()) {
            int index = this.adapter.findPosition((Integer) this.fitView.getBgValue());
            if (index >= 0) {
                this.selectedIndex = index;
            }
        }
        this.adapter.refresh();
        // Posted so the scroll runs after the list is laid out; the layout manager call needs a
        // State, so a fresh one is passed.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (selectedIndex != -1) {
                    layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), selectedIndex);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.cancelButton) {
            // shown is still true here, so back handling restores the saved background.
            activity.onBackPressed();
        } else if (id == ViewIds.confirmButton) {
            // Cleared before going back, so onBackPressed keeps the previewed colour instead of
            // restoring the saved one.
            shown = false;
            if (selectedIndex >= 0) {
                // -7 is the same value BgGroupPanel matches to open this panel, so that group's
                // tab becomes current.
                controller.setCurrentTabAndRefresh(-7);
            }
            activity.onBackPressed();
        }
    }
}
