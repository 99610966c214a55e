/*
 * Shows a horizontal list of background groups and acts on a tapped group according to its
 * resource index. Index -5 or -6 applies a fixed colour value straight away, refreshes the preview
 * and records the index as the selected type on the shared BackgroundPanel. Indexes -7, -8 and -9
 * open a ColorPickerPanel, GradientPanel or ShaderBgPanel inside the OverlayContainer. The adapter
 * takes its highlighted group from BackgroundPanel, so refresh only has to ask it to redraw the
 * selection.
 */
package app.solnoro.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import app.adapter.BgGroupAdapter;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import decoration.SpaceItemDecoration2;
import app.base.BasePanel;
import util.DensityUtil;

public class BackgroundTypePanel extends BasePanel {
    private RecyclerView recyclerView;

    private SolnoRoActivity activity;

    private SolnoRoConfigure configure;
    private BackgroundPanel callback;
    private BgGroupAdapter adapter;

    private OverlayContainer listener;


    /**
     * initViews runs last, so contentView and the adapter exist as soon as the panel is built.
     */
    public BackgroundTypePanel(SolnoRoActivity activity, SolnoRoConfigure solnoRoHelper, BackgroundPanel backgroundPanel, OverlayContainer oc) {
        super(activity);
        this.activity = activity;
        configure = solnoRoHelper;
        callback = backgroundPanel;
        listener = oc;
        initViews();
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
    public void refresh() {
        // Redraws only the selection state; which group is selected comes back through
        // getSelectedGroupIndex, which reads BackgroundPanel.
        adapter.refreshSelection();
    }

    public void initViews() {
        // Inflated with a null parent, so the root's layout parameters are not applied until
        // BasePanel attaches the view.
        this.contentView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.solnoRoBgTypePanel, (ViewGroup) null);
        recyclerView = contentView.findViewById(ResourceIds2.bgTypeRecyclerView);

         // Four dp is converted to pixels once, and the same value is passed to the decoration
         // twice.
         int i = DensityUtil.dp2px(activity, 4.0F);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration2(0, true, false, i, i));
        adapter = new BgGroupAdapter(activity, new BgGroupAdapter.BgGroupAdapterListener() {
            @Override
            public void onGroupClick(BgGroup bgGroup) {
                // Indexes other than -5 to -9 fall through and do nothing. The two fixed colours
                // pass false as the second argument to setColorBg, as the colour picker does.
                if (bgGroup.getResourcesIndex() == -5) {
                    configure.setColorBg(-1, false);
                    activity.refreshBackground();
                    callback.setSelectedType(-5);
                } else if (bgGroup.getResourcesIndex() == -6) {
                    configure.setColorBg(-16777216, false);
                    activity.refreshBackground();
                    callback.setSelectedType(-6);
                } else if (bgGroup.getResourcesIndex() == -7) {
                    // Each tap builds a fresh panel. ColorPickerPanel and GradientPanel snapshot
                    // the background in show and record their own type only on confirm, so nothing
                    // is recorded here.
                    new ColorPickerPanel(activity, configure, callback).show(listener);
                } else if (bgGroup.getResourcesIndex() == -8) {
                    new GradientPanel(activity, configure, callback).show(listener);
                } else if (bgGroup.getResourcesIndex() == -9) {
                    new ShaderBgPanel(activity, configure, callback).show(listener);
                }
            }

            @Override
            public void onResourceGroupClick(ResourceBean.GroupBean groupBean) {
            }

            @Override
            public int getSelectedResourcePosition() {
                // Always 0 here.
                return 0;
            }

            @Override
            public int getSelectedGroupIndex() {
                // The highlight follows the type code last stored on BackgroundPanel; for example,
                // after a tap on the group with index -6 this returns -6.
                return callback.getSelectedType();
            }
        }, false);
        recyclerView.setAdapter(adapter);
    }
}
