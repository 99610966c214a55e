/*
 * Shows the images of one shop background group in an overlay and previews each tapped image on
 * the freestyle background. show snapshots the background parameters and finds the current image
 * in the list. Cancel restores the snapshot through onBackPressed. Confirm keeps the preview and
 * stores the group's index as the tab panel's page state.
 */
package app.freestyle;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;

import java.util.List;

import adapter.BgImageAdapter;
import imageload.ImageLoadCallback;
import handler.BackHandler;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ImageLoader;
import util.DensityUtil;
import decoration.SpaceItemDecoration2;

public class ImageListPanel implements View.OnClickListener, BackHandler {
    private FreestyleActivity activity;
    private FreestyleParentView parentView;
    private FreestyleTabPanel editor;
    /**
     * Image paths of the group; show looks up the current background path in it with indexOf.
     */
    private List items;
    private BgImageAdapter adapter;
    private View rootView;
    private int select = -1;
    /**
     * Position of this group in the shop page's group list, used as the page state on confirm.
     */
    private int groupIndex;
    private BgParams params;
    /**
     * Cleared by confirm so onBackPressed keeps the previewed image instead of restoring params.
     */
    private boolean apply;

    public ImageListPanel(FreestyleActivity activity, FreestyleParentView parentView, FreestyleTabPanel editor, int groupIndex, List items, String category) {
        this.activity = activity;
        this.parentView = parentView;
        this.editor = editor;
        this.groupIndex = groupIndex;
        this.items = items;
        rootView = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.freestyle_bg_images, null);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        rootView.findViewById(ResourceIds2.btn_cancel).setOnClickListener(this);
        rootView.findViewById(ResourceIds2.btn_confirm).setOnClickListener(this);
        ((TextView) rootView.findViewById(ResourceIds2.title)).setText(category);
        RecyclerView recyclerView = rootView.findViewById(ResourceIds2.image_list);
        int space = DensityUtil.dp2px(this.activity, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(space, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        adapter = new BgImageAdapter(this.activity, items, new BgImageAdapter.BgImageAdapterListener() {
            @Override
            public int getSelectedIndex() {
                return select;
            }

            @Override
            public void onImageSelected(int pos, String path) {
                // The image is loaded through ImageLoader with a callback bound to the parent
                // view. The path is stored on the view right away so a later show can match it.
                ImageLoader.load(activity, path, new ImageLoadCallback(parentView));
                parentView.setBgImagePath(path);
                select = pos;
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void show(OverlayPanel windowCall) {
        windowCall.show(this, rootView);
        params = parentView.getBgParams();
        apply = true;
        if (parentView.getBackgroundObject() instanceof Bitmap) {
            // Only a bitmap background is matched; a path that is not in this group gives -1, and
            // any other background leaves select as it was.
            select = this.items.indexOf(parentView.getBgImagePath());
        }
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
            // Confirming without a selected image keeps the previous page state.
            if (select >= 0) {
                editor.setPageState(groupIndex);
            }
            activity.onBackPressed();
        }
    }
}
