/*
 * Overlay panel for picking a solid background colour from the ColorPalette colours. It builds its
 * own view and is put on screen through OverlayContainer.show. Each tap applies its colour at
 * once. show snapshots the BgParams and sets changed, so onBackPressed restores that snapshot.
 * Confirm clears changed before going back, which keeps the choice, and records type -7 when a
 * palette item is selected. Cancel only calls activity.onBackPressed.
 */
package app.solnoro.ui;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;
import com.welmerix.common.view.recycler.CenterLayoutManager;

import app.adapter.BgColorAdapter;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import decoration.SpaceItemDecoration2;
import handler.BackHandler;
import palette.ColorPalette;
import util.DensityUtil;

public class ColorPickerPanel implements View.OnClickListener, BackHandler {
    /**
     * While true, onBackPressed restores fitHelperObj.
     */
    private boolean changed;
    private BgParams fitHelperObj;
    private View contentView;
    private BgColorAdapter adapter;
    private SolnoRoActivity activity;
    private CenterLayoutManager layoutManager;
    private SolnoRoConfigure configure;
    private BackgroundPanel callback;
    private RecyclerView recyclerView;


    /**
     * -1 means no palette item is selected. It is set by a tap, or in show from the current
     * background colour.
     */
    private int selectItemIndex = -1;


    public ColorPickerPanel(final SolnoRoActivity activity, SolnoRoConfigure solnoRoHelper, BackgroundPanel backgroundPanel) {
        this.activity = activity;
        this.configure = solnoRoHelper;
        this.callback = backgroundPanel;
        contentView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.solnoRoColorPanel, null);
        // Consume touches so they don't reach views below the panel
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.contentView.findViewById(ResourceIds2.cancelButton).setOnClickListener(this);
        this.contentView.findViewById(ResourceIds2.confirmButton).setOnClickListener(this);
        recyclerView = contentView.findViewById(ResourceIds2.colorRecyclerView);
         int paddingPx = DensityUtil.dp2px(activity, 16.0F);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(0, true, false, paddingPx, paddingPx));

        recyclerView.setLayoutManager(layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new BgColorAdapter(activity, ColorPalette.getInstance(activity).getColors(), new BgColorAdapter.ColorAdapterListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // Applies the colour straight away, so the preview changes before confirm.
                configure.setColorBg(color, false);
                activity.refreshBackground();
                selectItemIndex = position;
                adapter.refreshSelection();
            }

            @Override
            public int getSelectedColor() {
                // Returns -1 when the background is not an Integer or when isPickerColor is true.
                int color = -1;
                if ((configure.getBgObject() instanceof Integer) && !configure.isPickerColor()) {
                     color = (Integer) configure.getBgObject();
                }
                return color;
            }
        });
        recyclerView.setAdapter(adapter);

    }

    public void show(OverlayContainer container) {
        container.show(this, contentView);
        // The snapshot is taken when the panel opens; back press restores this state.
        this.fitHelperObj = configure.getBgParams();
        changed = true;
        if ((this.configure.getBgObject() instanceof Integer) && !configure.isPickerColor()) {
            // Preselects only when the current colour is in the palette. An index of -1 leaves
            // selectItemIndex unchanged.
            int index = this.adapter.indexOfColor((Integer) this.configure.getBgObject());
            if (index >= 0) {
                this.selectItemIndex = index;
            }
        }
        this.adapter.refreshSelection();

        // Posted, so the scroll runs on a later pass of the UI thread, after the panel has been
        // shown.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (selectItemIndex != -1) {
                    layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), selectItemIndex);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        if (changed) {
            configure.setBgParams(fitHelperObj);
            activity.refreshBackground();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.cancelButton) {
            activity.onBackPressed();
        } else if (id == ResourceIds2.confirmButton) {
            // Cleared before going back so onBackPressed keeps the chosen colour instead of
            // restoring the snapshot.
            changed = false;
            // -7 is recorded only when a palette item was tapped or was preselected in show.
            if (selectItemIndex >= 0) {
                callback.setSelectedType(-7);
            }
            activity.onBackPressed();
        }
    }
}
