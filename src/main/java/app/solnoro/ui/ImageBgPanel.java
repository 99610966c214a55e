/*
 * Lets the user try the images of one background group and then keep or undo the choice. show
 * places the view in the overlay container and saves a copy of the current background parameters;
 * each tap loads the image asynchronously and applies it straight away. Cancel or back restores
 * the saved copy. Confirm clears the changed flag first so the choice survives the back step and,
 * if an image was picked, stores the group's position as the container's current id.
 */
package app.solnoro.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.BgImageAdapter;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ImageLoader;
import handler.BackHandler;
import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import imageload.ImageLoadCallback;
import com.bumptech.glide.request.transition.Transition;
import java.util.List;
import decoration.SpaceItemDecoration2;
import util.DensityUtil;

public class ImageBgPanel implements View.OnClickListener, BackHandler {
    private SolnoRoActivity activity;
    private SolnoRoConfigure configure;
    private BackgroundPanel container;
    /**
     * index is the group's position passed in by the caller; selectedIndex is the tapped position
     * in paths, and -1 while nothing is selected.
     */
    private int index, selectedIndex = -1;

    /**
     * Set by show and cleared by confirm; while it is set, onBackPressed puts savedParams back. It
     * starts false, so calling onBackPressed before show changes nothing.
     */
    private boolean changed;
    private BgParams savedParams;
    private List paths;
    private BgImageAdapter adapter;
    private View view;

    public ImageBgPanel(SolnoRoActivity activity, SolnoRoConfigure configure, BackgroundPanel container, int index, List paths, String title) {
        this.activity = activity;
        this.configure = configure;
        this.container = container;
        this.index = index;
        this.paths = paths;
        this.view = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.layout_bg_image, null);
        // Swallow touches so they don't reach the views below the panel
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        view.findViewById(ResourceIds2.btn_cancel).setOnClickListener(this);
        view.findViewById(ResourceIds2.btn_confirm).setOnClickListener(this);

        TextView titleText = (TextView) view.findViewById(ResourceIds2.title_text);
        titleText.setText(title);

        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(ResourceIds2.image_recycler);
        int space = DensityUtil.dpToPx(activity, 4);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration2(space, true, false));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new BgImageAdapter(activity, paths, new BgImageAdapter.BgImageAdapterListener() {
            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }

            @Override
            public void onImageSelected(int position, String path) {
                // The bitmap arrives later through the callback; path is captured so the image
                // path stored in configure matches the bitmap being applied.
                ImageLoader.loadBitmap(ImageBgPanel.this.activity, path, new ImageLoadCallback() {
                    @Override
                    public void onResourceLoaded(Object obj, Transition source) {
                        applyBitmap((Bitmap) obj, source);
                    }

                    public void applyBitmap(Bitmap bitmap2, Transition source) {
                        configure.setImageBg(bitmap2);
                        configure.setImagePath(path);
                        activity.refreshBackground();
                    }

                    @Override
                    public void onLoadCleared(Drawable errorDrawable) {
                    }
                });
                // Set as soon as the image is tapped, not when its load completes.
                selectedIndex = position;
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.btn_cancel) {
            // Cancel leaves changed set, so when onBackPressed runs, the saved parameters are
            // restored.
            activity.onBackPressed();
        } else if (id == ResourceIds2.btn_confirm) {
            changed = false;
            if (selectedIndex >= 0) {
                // Only a picked image changes the shared id; confirming while selectedIndex is -1
                // keeps the old id.
                container.setCurrentId(index);
            }
            activity.onBackPressed();
        }
    }

    public void show(OverlayContainer listener) {
        listener.show(this, view);
        // The copy is taken right after the view is shown, before any tap can change the
        // background.
        savedParams = configure.getBgParams();
        changed = true;
        if (configure.getBgObject() instanceof Bitmap) {
            // The current image path is looked up in this group's paths; a path from another group
            // gives -1, so nothing is selected.
            this.selectedIndex = paths.indexOf(configure.getImagePath());
        }
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            configure.setBgParams(this.savedParams);
            activity.refreshBackground();
        }
    }
}
