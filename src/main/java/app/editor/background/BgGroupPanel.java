/*
 * Lists the background groups and turns a tap into an action chosen by the group's resources
 * index. -2 shows the colour picker. -5 and -6 set plain white or black and mark that value as the
 * current tab. -7, -8 and -9 hide the picker and open the colour, pattern or shader sub-panel in
 * the shared PanelHost. Other values do nothing. The sub-panels get the same FitView and
 * BackgroundTabs, so their confirm can mark their own tab. The adapter calls back for the custom
 * colour and the current tab to draw its highlight, and onShow redraws it.
 */
package app.editor.background;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.view.editor.fit.FitView;

import app.adapter.BgGroupAdapter;
import app.background.BackgroundFragment;
import app.base.BasePanel;
import decoration.SpaceItemDecoration2;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import util.DensityUtil;

public class BgGroupPanel extends BasePanel {

    private RecyclerView recyclerView;
    private PhotoEditorActivity activity;
    private BackgroundFragment editor;
    private FitView fitView;
    private BgGroupAdapter bgAdapter;
    /**
     * Container the colour, pattern and shader sub-panels attach to; it is passed in, not created
     * here.
     */
    private PanelHost panelHost;
    private BackgroundTabs controller;

    public BgGroupPanel(PhotoEditorActivity activity, BackgroundFragment editor, FitView fitView, BackgroundTabs controller, PanelHost panelHost) {
        super(activity);
        this.activity = activity;
        this.editor = editor;
        this.fitView = fitView;
        this.controller = controller;
        this.panelHost = panelHost;
        // Built in the constructor, so rootView and bgAdapter exist before onShow can be called.
        this.initView();
    }


    @Override
    public void onAttach(ViewGroup container) {
        super.onAttach(container);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onShow() {
        // Rebinds the groups so the highlight follows the current tab, for example after a
        // sub-panel has confirmed a new one.
        this.bgAdapter.refresh();
    }

    public void initView() {
        this.rootView = activity.getLayoutInflater().inflate(LayoutIds.bgGroupPanel, null);
        this.recyclerView = this.rootView.findViewById(ViewIds.groupList);

        int spacing = DensityUtil.dpToPx(this.activity, 4);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        this.recyclerView.addItemDecoration(new SpaceItemDecoration2(0, true, false, spacing, spacing));

        this.bgAdapter = new BgGroupAdapter(this.activity, new BgGroupAdapter.BgGroupAdapterListener() {
            @Override
            public void onGroupSelected(BgGroup group) {
                // -2 is the only branch that shows the picker; every later branch hides it first.
                if (group.getResourcesIndex() == -2) {
                    editor.showColorPicker();
                } else if (group.getResourcesIndex() == -5) {
                    editor.hideColorPicker();
                    // White is set directly, with no sub-panel and nothing saved to restore, and
                    // tab -5 is marked at once.
                    fitView.setBgColor(Color.WHITE, false);
                    controller.setCurrentTabAndRefresh(-5);
                } else if (group.getResourcesIndex() == -6) {
                    editor.hideColorPicker();
                    fitView.setBgColor(Color.BLACK, false);
                    controller.setCurrentTabAndRefresh(-6);
                } else if (group.getResourcesIndex() == -7) {
                    editor.hideColorPicker();
                    // A new sub-panel is built for each tap; it saves the background state when it
                    // is shown.
                    new BgColorPanel(activity, fitView, controller).show(panelHost);
                } else if (group.getResourcesIndex() == -8) {
                    editor.hideColorPicker();
                    new BgPatternPanel(activity, fitView, controller).show(panelHost);
                } else if (group.getResourcesIndex() == -9) {
                    editor.hideColorPicker();
                    new ShaderPanel(activity, fitView, controller).show(panelHost);
                }
            }

            @Override
            public void onBeanSelected(ResourceBean.GroupBean groupBean) {

            }

            @Override
            public int getSelectedColor() {
                // Returns the Integer background value only for a custom colour, and 0 otherwise,
                // so the adapter can show the custom colour.
                return fitView.isCustomColor() ? (Integer) fitView.getBgValue() : 0;
            }

            @Override
            public int getCurrentTab() {
                // The adapter reads the tab from the shared controller, which the sub-panels also
                // update.
                return controller.getCurrentTab();
            }

        }, false);

        this.recyclerView.setAdapter(this.bgAdapter);
    }
}
