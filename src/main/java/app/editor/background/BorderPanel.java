/*
 * Lets the user edit a downloaded texture as a border over the current photo, then writes the
 * edited result back into the FitView. The constructor inflates the panel and wires the undo, redo
 * and done buttons. showIn hands the panel to the AdjustPanel host with the frame hidden, and
 * showItem loads the item's images, sizes the frame to their aspect ratio and reveals it.
 * onBackPressed computes BorderView's result on a background executor and applies it on the UI
 * thread while the activity shows its loading state.
 */
package app.editor.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import handler.BackHandler;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.editor.TransparentFrameLayout;
import com.prisario.photoeditor.view.editor.fit.BorderView;
import com.prisario.photoeditor.view.editor.fit.FitView;

import java.io.File;

import model.AppInfo;

import executor.BackgroundExecutor;

public class BorderPanel implements BackHandler, View.OnClickListener {

    private View root;

    private FrameLayout frame;
    private TransparentFrameLayout transparentFrame;
    private BorderView borderView;
    private FitView fitView;

    private PhotoEditorActivity activity;
    /**
     * The item last loaded into borderView; showItem compares against it to skip reloading.
     */
    private AppInfo item;

    public BorderPanel(PhotoEditorActivity activity, FitView fitView) {
        this.activity = activity;
        this.fitView = fitView;

        root = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.panelBorder, null);

        frame = root.findViewById(ResourceIds2.borderContainer);
        transparentFrame = root.findViewById(ResourceIds2.transparentFrame);
        borderView = root.findViewById(ResourceIds2.borderView);

        root.findViewById(ResourceIds2.borderUndo).setOnClickListener(this);
        root.findViewById(ResourceIds2.borderRedo).setOnClickListener(this);
        root.findViewById(ResourceIds2.borderDone).setOnClickListener(this);
    }

    public void showIn(AdjustPanel host) {
        host.showPanel(this, root);
        // The frame stays hidden until showItem has sized and filled it.
        transparentFrame.setVisibility(View.INVISIBLE);
    }

    public void showItem(AppInfo item) {
        // Same item again: the BorderView keeps the bitmaps already set, so only the frame is
        // shown again.
        if(this.item != null && this.item.equals(item)) {
            transparentFrame.setVisibility(View.VISIBLE);
            return;
        }

        this.item = item;
        // Posted so the work runs on the UI thread after pending layout, when frame reports its
        // real width and height.
        borderView.post(new Runnable() {
            @Override
            public void run() {
                // Both images are read by file name from the item's folder (getDescription):
                // render comes from getIconUrl and mask from getDownloadUrl.
                Bitmap render = BitmapFactory.decodeFile(BorderPanel.this.item.getDescription() + File.separator + BorderPanel.this.item.getIconUrl());
                Bitmap mask = BitmapFactory.decodeFile(BorderPanel.this.item.getDescription() + File.separator + BorderPanel.this.item.getDownloadUrl());
                Bitmap original = activity.getCurrentBitmap();

                int boundW = frame.getWidth();
                int boundH = frame.getHeight();

                int w = render.getWidth();
                int h = render.getHeight();

                int reqW, reqH;
                // Fits the render's aspect into the frame. For a 1000x800 frame (ratio 1.25) and a
                // 600x300 render (ratio 2), 1.25 < 2, so width fills at 1000 and height becomes
                // 500. A 400x800 render instead gives height 800 and width 400.
                if((float) boundW / boundH >= (float) w / h) {
                    reqH = boundH;
                    reqW = (int)((float) reqH * ((float) w / h));
                } else {
                    reqW = boundW;
                    reqH = (int)((float) reqW / ((float) w / h));
                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) transparentFrame.getLayoutParams();
                layoutParams.width = reqW;
                layoutParams.height = reqH;
                transparentFrame.setLayoutParams(layoutParams);

                borderView.setBitmaps(original, render, mask);
                transparentFrame.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Loading is shown first and is cleared only in the UI-thread callback, once the result is
        // ready.
        activity.showLoading(true);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap result = borderView.getResult();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showLoading(false);
                        fitView.setBitmap(result, false);
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ResourceIds2.borderUndo) {
            borderView.undo();
        } else if(id == ResourceIds2.borderRedo) {
            borderView.redo();
        } else if(id == ResourceIds2.borderDone) {
            // Done goes through the activity's back handling rather than closing the panel
            // directly.
            activity.onBackPressed();
        }
    }

}
