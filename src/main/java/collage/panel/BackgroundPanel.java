/*
 * Shows a fixed horizontal list of background options for the collage and acts on each tap by its
 * negative resource index. Some options change the collage background at once and tell the tab
 * panel to refresh. Others hide the bottom bar and open a sub-panel (ColorPanel, PatternPanel or
 * CollageBackgroundPanel) in the shared PanelContainer. Back presses close the top sub-panel
 * before they reach the base panel.
 */
package collage.panel;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.view.collage.CollageParentView;

import app.adapter.BgGroupAdapter;
import app.base.BasePanel;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import res.R;
import util.DensityUtil;

public class BackgroundPanel extends BasePanel {
    private RecyclerView recycler;
    private CollageActivity activity;
    private BgGroupAdapter adapter;
    private CollageParentView parentView;
    private CollageTabPanel listener;
    /**
     * Container that hosts the sub-panels opened from this list; it is also asked to close its top
     * view on back.
     */
    private PanelContainer callback;

    public BackgroundPanel(CollageActivity activity, CollageParentView parentView, CollageTabPanel listener, PanelContainer callback) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        this.listener = listener;
        this.callback = callback;
        initView();
    }

    @Override
    public void onAttach(ViewGroup parent) {
        super.onAttach(parent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean handleBackPress() {
        if (this.callback.closeTopView()) {
            return true;
        }
        return super.handleBackPress();
    }

    @Override
    public void onShow() {
        adapter.refreshItems();
    }

    public void initView() {
        panelView = activity.getLayoutInflater().inflate(R.layout.bg_panel_view, null);
        recycler = panelView.findViewById(R.id.recycler);
        int space = DensityUtil.dp(activity, 4);
        recycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recycler.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
        recycler.setAdapter(adapter = new BgGroupAdapter(activity, new BgGroupAdapter.BgGroupAdapterListener() {
            @Override
            public int getSelectedIndex() {
                // For an image background, getBgContent holds an Integer that is reported as the
                // selected index; any other background reports 0.
                return parentView.isImageBackground() ? (Integer) parentView.getBgContent() : 0;
            }

            @Override
            public int getCurrentIndex() {
                return listener.getCurrentIndex();
            }

            // Negative resource indexes are the built-in entries of this panel
            @Override
            public void onGroupClick(BgGroup bean) {
                // Index -2 opens the activity's color picker and is the only branch that leaves
                // the bottom bar shown; any index not listed here, including non-negative ones,
                // does nothing.
                if (bean.getResourcesIndex() == -2) {
                    activity.showColorPicker();
                } else if (bean.getResourcesIndex() == -5) {
                    activity.hideBottomBar();
                    // White and black are applied at once, and their own index goes to
                    // refreshPanels, as the sub-panels do on confirm with -7 for color and -8 for
                    // pattern.
                    parentView.setBackgroundColor(Color.WHITE, false);
                    listener.refreshPanels(-5);
                } else if (bean.getResourcesIndex() == -6) {
                    activity.hideBottomBar();
                    parentView.setBackgroundColor(Color.BLACK, false);
                    listener.refreshPanels(-6);
                } else if (bean.getResourcesIndex() == -7) {
                    activity.hideBottomBar();
                    // Color and pattern panels open through show, which lets them save the current
                    // background and restore it on back; CollageBackgroundPanel is attached with
                    // attach instead.
                    new ColorPanel(activity, parentView, listener).show(callback);
                } else if (bean.getResourcesIndex() == -8) {
                    activity.hideBottomBar();
                    new PatternPanel(activity, parentView, listener).show(callback);
                } else if (bean.getResourcesIndex() == -9) {
                    activity.hideBottomBar();
                    new CollageBackgroundPanel(activity, parentView, listener).attach(callback);
                }
            }

            @Override
            public void onGroupDetails(ResourceBean.GroupBean bean) {
            }
        }, false));
    }
}
