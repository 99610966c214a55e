/*
 * Shows the background images of one group and lets the user apply them to the collage one at a
 * time, then keep or discard the result. show saves the current background params and sets
 * applied. Each tap loads the tapped image into the collage immediately. Confirm clears applied
 * and reports groupIndex to the tab panel, and a back press that finds applied still set restores
 * the saved params.
 */
package collage.panel;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.collage.CollageParentView;

import adapter.BgImageAdapter;
import callback.ParentImageCallback;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import app.settings.ImageLoader;
import handler.BackHandler;
import res.R;
import util.DensityUtil;

import java.util.List;

public class GroupItemPanel implements View.OnClickListener, BackHandler {
    private BgParams params;
    private boolean applied;
    private BgImageAdapter adapter;
    private CollageActivity activity;
    private CollageParentView parentView;
    /**
     * Position of this group in the group list; passed to refreshPanels on confirm.
     */
    private int groupIndex;
    private CollageTabPanel listener;
    /**
     * Items built by the caller for this group; searched for the collage's current group to find
     * the preselected entry.
     */
    private List items;
    private int selectedIndex = -1;
    private View panelView;

    public GroupItemPanel(CollageActivity activity, CollageParentView parentView, CollageTabPanel listener, int groupIndex, List items, String title) {
        this.activity = activity;
        this.parentView = parentView;
        this.listener = listener;
        this.groupIndex = groupIndex;
        this.items = items;
        panelView = activity.getLayoutInflater().inflate(R.layout.bg_item_panel_view, null);
        // Consuming every touch keeps it from passing through the panel to views below.
        panelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        panelView.findViewById(R.id.iv_cancel).setOnClickListener(this);
        panelView.findViewById(R.id.iv_ok).setOnClickListener(this);
        ((TextView) panelView.findViewById(R.id.tv_group_title)).setText(title);
        RecyclerView recyclerView = panelView.findViewById(R.id.recycler_item);
        int space = DensityUtil.dp(this.activity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        adapter = new BgImageAdapter(this.activity, items, new BgImageAdapter.BgImageAdapterListener() {
            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }

            @Override
            public void onItemSelected(int position, String path) {
                // The image goes to ImageLoader with a callback bound to the collage view, and the
                // path is also stored on the view; the selection index is updated last.
                ImageLoader.loadParentBackground(activity, path, new ParentImageCallback(parentView));
                parentView.setBackgroundPath(path);
                selectedIndex = position;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void show(PanelContainer callback) {
        callback.show(this, panelView);
        params = parentView.getBgParams();
        applied = true;
        if (parentView.getBgContent() instanceof Bitmap) {
            // Preselection happens only for a bitmap background; indexOf gives -1 when the current
            // group is not among the items, which leaves nothing selected and skips refreshPanels
            // on confirm.
            selectedIndex = items.indexOf(parentView.getCurrentGroup());
        }
    }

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
            // Clearing applied first means a later onBackPressed keeps the chosen image instead of
            // restoring params.
            applied = false;
            if (selectedIndex >= 0) {
                // The group's index is passed on only when an item is selected, just as the fixed
                // entries pass their negative indexes.
                listener.refreshPanels(groupIndex);
            }
            activity.onBackPressed();
        }
    }
}
