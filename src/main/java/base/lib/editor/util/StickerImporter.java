/*
 * Both photo loads go through request, which uses Glide with the application context and adds the
 * cache bypasses and the optional transformation. loadBitmap blocks until the result arrives,
 * while loadInto delivers it through a target callback to a JigsawModelView. Both ask for a square
 * of cellSize pixels, so every cell of one grid loads at the same edge.
 */
package base.lib.editor.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.view.collage.widget.JigsawModelView;
import com.prisario.photoeditor.view.sticker.StickerView;

import java.util.concurrent.ExecutionException;

import app.settings.ImageLoader;
import util.ScreenUtil;

/**
 * Loads the pictures of the grid collage: a photo's bitmap at the size its cell needs (the screen
 * width shared by the cells of one row of a grid of count photos), with the photo's
 * transformation (rotation, flips, filters) applied, and picked pictures added as stickers.
 */
public class StickerImporter {

    /** Loads the photo at path on the calling (worker) thread and waits for it. */
    public static Bitmap loadBitmap(Context context, int count, String path, Transformation<Bitmap> transformation)
            throws ExecutionException, InterruptedException {
        int size = cellSize(context, count);
        // get blocks until Glide finishes, so this cannot run on the main thread; a failed load
        // surfaces as ExecutionException.
        return request(context, path, transformation, false, false).submit(size, size).get();
    }

    /**
     * Loads the photo at path into the cell. changedTransform is set when the same file now has a
     * new rotation or flip, so the memory cache is skipped; replacedFile when the cell shows a new
     * file (a crop or mosaic result that may reuse an earlier path), so both caches are skipped.
     */
    public static void loadInto(Context context, int count, String path, Transformation<Bitmap> transformation,
                                final JigsawModelView view, boolean changedTransform, boolean replacedFile) {
        int size = cellSize(context, count);
        // A new transform alone skips only the memory cache, so the disk cache still serves the
        // source data. A replaced file skips both caches, because an earlier entry keyed on the
        // same path would show the old picture.
        request(context, path, transformation, changedTransform || replacedFile, replacedFile)
                .into(new CustomTarget<Bitmap>(size, size) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        view.setImageBitmap(resource);
                    }

                    // Nothing happens when the load is cleared, so the view keeps the last bitmap
                    // it was given.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /** Adds the picture at path (a cutout result) to the sticker view as a new sticker. */
    public static void importSticker(Activity activity, String path, StickerView stickerView) {
        ImageLoader.loadSticker(activity, stickerView, path);
    }

    private static RequestBuilder<Bitmap> request(Context context, String path, Transformation<Bitmap> transformation,
                                                  boolean skipMemory, boolean skipDisk) {
        // The application context ties the request to the app's lifetime rather than to an
        // activity's, so a load is not cancelled when a screen stops.
        RequestBuilder<Bitmap> request = Glide.with(context.getApplicationContext()).asBitmap().load(path)
                .skipMemoryCache(skipMemory);
        if (skipDisk) {
            request = request.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (transformation != null) {
            request = request.transform(transformation);
        }
        return request;
    }

    /** The edge a cell's bitmap is loaded at: the screen width over the cells of one grid row. */
    private static int cellSize(Context context, int count) {
        // Cells per row are the square root of the count rounded up, at least 1. For example, 5
        // photos give ceil(2.24) = 3, so a 1080-pixel screen loads 360-pixel cells; a count of 0
        // counts as 1.
        int perRow = (int) Math.ceil(Math.sqrt(Math.max(count, 1)));
        return Math.max(ScreenUtil.getScreenWidth(context) / perRow, 1);
    }
}
