/*
 * Shows a horizontal strip of background images for one group and previews each tapped image on
 * the FitView at once. show snapshots the FitView's background params. A back press while applied
 * restores that snapshot. Confirm clears applied first, so the previews are kept. When an image
 * was selected, confirm also has the owning BackgroundTabs record this group's index as the
 * current tab and refresh every page.
 */
package app.editor.background;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BgImageAdapter;
import app.resources2.ResourceIdsGroupOne;
import res.ViewIds;
import app.settings.ImageLoader;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.editor.fit.FitView;

import java.util.List;

import imageload.ImageLoadCallback;
import handler.BackHandler;
import util.DensityUtil;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

public class BackgroundDetailPanel implements View.OnClickListener, BackHandler {
    private PhotoEditorActivity activity;
    private FitView fitView;
    private View view;
    private BackgroundTabs tabs;
    /**
     * Image paths for this group, in the order the adapter shows them; show looks up the current
     * background path in this list.
     */
    private List items;
    private int groupIndex;
    /**
     * True from show until confirm; while true, onBackPressed undoes every preview by restoring
     * originalParams.
     */
    private boolean applied;
    /**
     * Index into items of the highlighted image, or -1 when nothing in this group is selected.
     */
    private int selectedIndex = -1;
    private BgParams originalParams;
    private BgImageAdapter adapter;

    public BackgroundDetailPanel(PhotoEditorActivity activity, FitView fitView, BackgroundTabs tabs, int groupIndex, List items, String title) {
        this.activity = activity;
        this.fitView = fitView;
        this.tabs = tabs;
        this.groupIndex = groupIndex;
        this.items = items;
        this.view = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.panel_background_images, null);
        // Returning true consumes every touch on the panel so it does not fall through to views
        // beneath it.
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.view.findViewById(ViewIds.panel_background).setBackgroundColor(Color.TRANSPARENT);
        this.view.findViewById(ViewIds.btn_cancel).setOnClickListener(this);
        this.view.findViewById(ViewIds.btn_confirm).setOnClickListener(this);
        ((TextView) view.findViewById(ViewIds.panel_title)).setText(title);

        RecyclerView recyclerView = view.findViewById(ViewIds.image_recycler);
        int paddingSpace = DensityUtil.dp2px(this.activity, 4.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(paddingSpace, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        this.adapter = new BgImageAdapter(this.activity, this.items, new BgImageAdapter.BgImageAdapterListener() {
            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }

            @Override
            public void onImageClick(int index, String imagePath) {
                ImageLoader.load(activity, imagePath, new ImageLoadCallback(fitView));
                fitView.setBgImage(imagePath);
                selectedIndex = index;
            }
        });
        recyclerView.setAdapter(this.adapter);
    }

    public void show(PanelHost panelHost) {
        panelHost.showPanel(this, this.view);
        // Snapshot taken once per show; later taps change the FitView but not this copy.
        this.originalParams = this.fitView.getBgParams();
        this.applied = true;
        // Only a bitmap background can belong to an image group; a current path missing from this
        // group gives -1 from indexOf, so nothing is highlighted.
        if (this.fitView.getBgSource() instanceof Bitmap) {
            this.selectedIndex = this.items.indexOf(this.fitView.getBgImagePath());
        }
    }

    @Override
    public void onBackPressed() {
        if (this.applied) {
            this.fitView.restoreBgParams(this.originalParams);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.btn_cancel) {
            this.activity.onBackPressed();
        } else if (viewId == ViewIds.btn_confirm) {
            // Cleared before activity.onBackPressed so that, if that back press reaches
            // onBackPressed here, the previewed image is not rolled back.
            this.applied = false;
            // Confirming without ever tapping an image leaves the tab state unchanged.
            if (this.selectedIndex >= 0) {
                this.tabs.setCurrentTabAndRefresh(this.groupIndex);
            }
            this.activity.onBackPressed();
        }
    }
}
