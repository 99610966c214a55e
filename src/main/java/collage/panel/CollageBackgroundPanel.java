/*
 * Shows the collage background picker: the constructor inflates the panel, wires cancel and
 * confirm, and fills a horizontal list whose picks are applied to the collage view at once as its
 * background color. attach must run before back or confirm handling, because it shows the view in
 * the given PanelContainer, snapshots the current background parameters and arms the restore flag.
 * Backing out restores that snapshot. Confirm clears the flag first so the live choice is kept,
 * and notifies the owning tab panel when a list position is selected.
 */
package collage.panel;

import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BackgroundAdapter;
import handler.BackHandler;
import decoration.SpaceItemDecoration2;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.BubbleResources;
import util.DensityUtil;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.collage.CollageParentView;

public class CollageBackgroundPanel implements View.OnClickListener, BackHandler {

    private CollageActivity activity;
    private CollageParentView parentView;
    /**
     * -1 means no list position is selected; the adapter reads this value back through
     * getSelectedIndex to mark its checked entry.
     */
    private int selectedIndex = -1;
    private CollageTabPanel parentPanel;
    private BackgroundAdapter adapter;
    private View rootView;
    /**
     * Background snapshot taken in attach and put back by onBackPressed while applied is true.
     */
    private BgParams params;
    /**
     * True from attach until confirm; decides whether onBackPressed reverts to the snapshot.
     */
    private boolean applied;

    public CollageBackgroundPanel(CollageActivity activity, CollageParentView parentView, CollageTabPanel parentPanel) {
        this.activity = activity;
        this.parentView = parentView;
        this.parentPanel = parentPanel;
        rootView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.collage_background_panel, null);
        // Consuming every touch keeps taps on empty parts of the panel from reaching views behind
        // it.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootView.findViewById(ResourceIds2.background_cancel).setOnClickListener(this);
        rootView.findViewById(ResourceIds2.background_confirm).setOnClickListener(this);

        RecyclerView recyclerView = rootView.findViewById(ResourceIds2.background_list);
        int padding = DensityUtil.dpToPx(activity, 4.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(padding, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        adapter = new BackgroundAdapter(activity, new BackgroundAdapter.BackgroundListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // The color is applied to the collage immediately, before confirm, which is why
                // attach keeps a snapshot to revert to.
                parentView.setBgColor(color);
                selectedIndex = position;
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void attach(PanelContainer pageHost) {
        pageHost.show(this, rootView);
        params = parentView.getBgParams();
        applied = true;
        // mark the preset that matches the current background
        if (parentView.getShader() instanceof Shader) {
            // The loop does not break, so if several entries equal the current color, the last
            // matching index is kept.
            for (int i = 0; i < BubbleResources.bubbleIds.length; i++) {
                if (parentView.getBgColor() == BubbleResources.bubbleIds[i]) {
                    selectedIndex = i;
                }
            }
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
        int id = v.getId();
        if (id == ResourceIds2.background_cancel) {
            activity.onBackPressed();
        } else if (id == ResourceIds2.background_confirm) {
            // Cleared before the back call so the restore in onBackPressed is skipped and the
            // picked background stays.
            applied = false;
            if (selectedIndex >= 0) {
                // Runs only when selectedIndex holds a list position; the tab panel then stores
                // this value and calls canDismiss on each of its pages.
                parentPanel.refreshPanels(-9);
            }
            activity.onBackPressed();
        }
    }
}
