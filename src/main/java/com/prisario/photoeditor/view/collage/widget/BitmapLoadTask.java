/*
 * Loads one bitmap per collage photo off the UI thread and passes the list to ViewBuilderTask,
 * which builds the cells on the UI thread. Holding the layout's monitor means two of these tasks
 * for the same layout run one after the other rather than interleaved. width and height are not
 * used here; they are carried to ViewBuilderTask, which places the cells with them.
 */
package com.prisario.photoeditor.view.collage.widget;

import android.graphics.Bitmap;

import base.lib.editor.util.StickerImporter;

import com.prisario.photoeditor.entity.CollagePhoto;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

class BitmapLoadTask implements Runnable {
    final JigsawModelLayout layout;
    final int width;
    final int height;

    BitmapLoadTask(JigsawModelLayout layout, int width, int height) {
        this.layout = layout;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        synchronized (layout) {
            ArrayList<Bitmap> loadedBitmaps = new ArrayList<Bitmap>();

            // Load transformed bitmaps for each photo
            for (int i = 0; i < layout.photos.size(); i++) {
                try {
                    CollagePhoto photo = layout.photos.get(i);
                    Bitmap transformedBitmap = StickerImporter.loadBitmap(
                            layout.activity,
                            layout.photos.size(),
                            photo.getRealPath(),
                            photo.getTransformation()
                    );
                    // Failed loads leave a null entry, so indices keep matching photo indices.
                    loadedBitmaps.add(transformedBitmap);
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    loadedBitmaps.add(null);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    loadedBitmaps.add(null);
                }
            }

            // Views may only be created on the UI thread, so the finished list is handed over
            // through runOnUiThread instead of building cells here.
            layout.activity.runOnUiThread(new ViewBuilderTask(this, loadedBitmaps));
        }
    }
}
