/*
 * Builds the built-in background tab: a horizontal list of background groups whose taps either
 * apply a solid color directly or open a sub-panel in the shared OverlayPanel. White and black are
 * written to the parent view at once and recorded as the page state. The color, pattern and shader
 * groups create a fresh panel on each tap, and that panel sets the page state itself on confirm.
 * Back presses first close any open sub-panel before the base panel handles them.
 */
package app.freestyle;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;

import app.adapter.BgGroupAdapter;
import app.base.BasePanel;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import util.DensityUtil;
import decoration.SpaceItemDecoration2;

public class FreestyleBackgroundPage extends BasePanel {
    private FreestyleActivity activity;
    private FreestyleParentView parentView;
    private FreestyleTabPanel editor;
    private RecyclerView recyclerView;
    private BgGroupAdapter adapter;
    private OverlayPanel panel;

    public FreestyleBackgroundPage(FreestyleActivity activity, FreestyleParentView parentView, FreestyleTabPanel editor, OverlayPanel panel) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        this.editor = editor;
        this.panel = panel;
        setupView();
    }

    @Override
    public void attachView(ViewGroup root) {
        super.attachView(root);
    }

    @Override
    public void detachView() {
        super.detachView();
    }


    @Override
    public boolean handleBackPress() {
        // An open overlay sub-panel is dismissed and the back press consumed, so one press closes
        // the sub-panel and a second one reaches the page.
        if (panel.dismiss()) {
            return true;
        }
        return super.handleBackPress();
    }

    @Override
    public void refreshList() {
        // Only the selection highlight is refreshed; no data is reloaded here.
        adapter.refreshSelection();
    }

    public void setupView() {
        panelView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.freestyle_background, null);
        recyclerView = panelView.findViewById(ResourceIds2.recycler_view);
        int spacing = DensityUtil.dp2px(activity, 4);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration2(0, true, false, spacing, spacing));
        adapter = new BgGroupAdapter(activity, new BgGroupAdapter.BgGroupAdapterListener() {
            @Override
            public int getPageState() {
                return editor.getPageState();
            }

            @Override
            public int getSelectedColor() {
                // In blur mode the background object is read as an Integer color; outside it the
                // adapter gets Color.TRANSPARENT.
                if (parentView.isBlurMode()) {
                    Integer color = (Integer) parentView.getBackgroundObject();
                    return color;
                }
                return Color.TRANSPARENT;
            }

            @Override
            public void onGroupClick(BgGroup group) {
                // Groups are told apart by their negative resource index; any other index falls
                // through with no action.
                if (group.getResourcesIndex() == -2) {
                    // Choosing a background photo is handed to the activity; no page state is set
                    // here.
                    activity.selectBackgroundPhoto();
                } else if (group.getResourcesIndex() == -5) { // white
                    activity.dismissPopups();
                    // -1 as an ARGB int is 0xFFFFFFFF, which is opaque white.
                    parentView.setBgColor(-1, false);
                    editor.setPageState(-5);
                } else if (group.getResourcesIndex() == -6) { // black
                    activity.dismissPopups();
                    parentView.setBgColor(Color.BLACK, false);
                    editor.setPageState(-6);
                } else if (group.getResourcesIndex() == -7) { // color
                    activity.dismissPopups();
                    // A new panel on each tap starts with select at -1, so no earlier selection
                    // carries over.
                    new ColorPickerPanel(activity, parentView, editor).show(panel);
                } else if (group.getResourcesIndex() == -8) { // pattern
                    activity.dismissPopups();
                    new PatternPanel(activity, parentView, editor).show(panel);
                } else if (group.getResourcesIndex() == -9) { // shader
                    activity.dismissPopups();
                    new ShaderStylePanel(activity, parentView, editor).show(panel);
                }
            }

            @Override
            public void onGroupMore(ResourceBean.GroupBean group) {
            }
        }, false);
        recyclerView.setAdapter(adapter);
    }
}
