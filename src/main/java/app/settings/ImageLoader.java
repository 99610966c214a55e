/*
 * Every method builds a Glide request from the given context or view, so the load follows that
 * owner's lifecycle when it is an activity or fragment. Most names are aliases: the rounded
 * variants all go through loadRounded, the bitmap variants through loadBitmap and the clear
 * variants through clear. Only loadBitmap with a count and a path blocks; it returns the decoded
 * bitmap and throws whatever Glide's future throws.
 */
package app.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.view.sticker.StickerView;

import java.io.File;
import java.util.concurrent.ExecutionException;

import app.layer.DrawableLayer;

/**
 * Glide calls of the editor's lists, panels and canvases: thumbnails and previews into image
 * views (some with rounded corners, the radius in dp), bitmaps into targets and callbacks, and
 * the blocking bitmap loads of the collage canvases, sized for the number of photos shown.
 */
public class ImageLoader {

    /**
     * With no transformation set, Glide picks one from the ImageView's scaleType.
     */
    public static void loadImage(Context context, Object model, ImageView imageView) {
        Glide.with(context).load(model).into(imageView);
    }

    public static void loadImage(Context context, Object model, ImageView imageView, int radiusDp) {
        loadRounded(context, model, imageView, radiusDp);
    }

    /** The same cell image as loadImage, drawn centre-cropped without a fade. */
    public static void loadImageAlternate(Context context, Object model, ImageView imageView) {
        // dontAnimate drops the crossfade, so the image appears at once.
        Glide.with(context).load(model).centerCrop().dontAnimate().into(imageView);
    }

    /**
     * @param mode 0 fits the image inside the view, any other value crops it to fill the view
     */
    public static void loadImageWithMode(Context context, Object model, int mode, ImageView imageView) {
        // Mode 0 keeps the whole image visible, which can leave empty bands; any other mode, 1 or
        // -1 for example, crops off the overflow instead.
        if (mode == 0) {
            Glide.with(context).load(model).fitCenter().into(imageView);
        } else {
            Glide.with(context).load(model).centerCrop().into(imageView);
        }
    }

    public static void loadShapeImage(Context context, Object model, int mode, ImageView imageView) {
        loadImageWithMode(context, model, mode, imageView);
    }

    public static void load(Context context, Object model, ImageView imageView) {
        loadImage(context, model, imageView);
    }

    public static void load(Context context, Object model, ImageView imageView, int radiusDp) {
        loadRounded(context, model, imageView, radiusDp);
    }

    /** Loads model (a path, uri or bitmap) into imageView with the view's own context. */
    public static void load(ImageView imageView, Object model) {
        // Glide.with(imageView) finds the view's fragment or activity and follows its lifecycle.
        Glide.with(imageView).load(model).into(imageView);
    }

    /** Loads model as a bitmap into target (a Glide target or an ImageLoadCallback). */
    public static void load(Context context, Object model, Target target) {
        loadBitmap(context, model, target);
    }

    public static void loadBitmap(Context context, Object model, Target target) {
        // The cast to Target<Bitmap> is unchecked; the target must accept a Bitmap, since asBitmap
        // delivers one.
        Glide.with(context).asBitmap().load(model).into((Target<Bitmap>) target);
    }

    /**
     * Decodes path on the calling thread (never the main thread), scaled down so that count photos
     * side by side still fill the screen, with the photo's transformation applied.
     */
    public static Bitmap loadBitmap(Context context, int count, String path, Transformation<Bitmap> transformation)
            throws ExecutionException, InterruptedException {
        // Sizes the bitmap for a square grid. A count of 5 gives ceil(sqrt 5) = 3 cells a side, so
        // on a 1080 px wide screen size is 360. A count of 0 or 1 gives 1 cell and the full width.
        // The 256 floor applies to large counts: 100 photos on 1080 px give 108, which is raised
        // to 256.
        int screen = Resources.getSystem().getDisplayMetrics().widthPixels;
        int cells = Math.max(1, (int) Math.ceil(Math.sqrt(count)));
        int size = Math.max(screen / cells, 256);
        if (transformation == null) {
            // submit().get() blocks the calling thread until decoding ends and rethrows a failure
            // as ExecutionException; override asks for size by size because no view supplies a
            // size.
            return Glide.with(context).asBitmap().load(path).override(size, size).submit().get();
        }
        // The transformation runs on the decoded bitmap at the override size.
        return Glide.with(context).asBitmap().load(path).override(size, size).transform(transformation).submit().get();
    }

    /** Loads the background image of a parent view into its callback. */
    public static void loadParentBackground(Context context, Object model, Target target) {
        loadBitmap(context, model, target);
    }

    public static void loadResource(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void loadInto(Context context, Object model, ImageView imageView) {
        Glide.with(context).load(model).centerCrop().into(imageView);
    }

    /** A preview that changes as the file behind path changes, so it is not cached on disk. */
    public static void loadPreview(Context context, Object model, ImageView imageView) {
        // Skipping both caches makes every call decode from the source again, so changes to the
        // file show up.
        Glide.with(context).load(model).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    public static void loadThumbnail(Context context, Object model, ImageView imageView) {
        // A quarter-size version is requested alongside the full image and is shown first if it
        // arrives sooner.
        Glide.with(context).load(model).thumbnail(0.25f).into(imageView);
    }

    public static void loadFile(Context context, String path, ImageView imageView) {
        // A File model lets Glide read the path directly; a missing file ends in a load failure,
        // not an exception here.
        Glide.with(context).load(new File(path)).into(imageView);
    }

    public static void displayFile(Context context, String path, ImageView imageView) {
        loadFile(context, path, imageView);
    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        // Cross-fades from the placeholder or the previous image into the loaded one.
        Glide.with(context).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    public static void displayUrl(Context context, String url, ImageView imageView) {
        loadUrl(context, url, imageView);
    }

    public static void loadUrl(Context context, String url, ImageView imageView, int radiusDp) {
        loadRounded(context, url, imageView, radiusDp);
    }

    public static void loadPath(Context context, String path, ImageView imageView, int radiusDp) {
        loadRounded(context, path, imageView, radiusDp);
    }

    public static void loadRoundedImage(Context context, Object model, ImageView imageView, int radiusDp) {
        loadRounded(context, model, imageView, radiusDp);
    }

    public static void loadRoundedThumb(Context context, Object model, ImageView imageView, int radiusDp) {
        loadRounded(context, model, imageView, radiusDp);
    }

    public static void loadRoundedPreview(Context context, Object model, ImageView imageView, int radiusDp) {
        loadRounded(context, model, imageView, radiusDp);
    }

    /** Cancels a load into imageView and empties it. */
    public static void clear(Context context, ImageView imageView) {
        // Clearing also releases the image Glide held for this view back to its pools.
        Glide.with(context).clear(imageView);
    }

    public static void clearImage(Context context, ImageView imageView) {
        clear(context, imageView);
    }

    /** Cancels a load into imageView so the caller can show its placeholder there. */
    public static void showPlaceholder(Context context, ImageView imageView) {
        clear(context, imageView);
    }

    /** Loads the sticker picture at path and adds it to stickerView as a new sticker. */
    public static void loadSticker(Context context, final StickerView stickerView, final String path) {
        // A CustomTarget made without sizes asks for the picture at its original size.
        Glide.with(context).load(path).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Runs when the drawable is ready; each successful load adds one new layer, so
                // calling this twice adds two stickers.
                stickerView.addSticker(new DrawableLayer(resource, path));
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private static void loadRounded(Context context, Object model, ImageView imageView, int radiusDp) {
        // Converts dp to px with the screen density and rounds: 8 dp at density 2.75 gives 22 px.
        // Glide's RoundedCorners rejects a radius of 0, so 0 dp is raised to 1 px.
        int radius = Math.round(radiusDp * context.getResources().getDisplayMetrics().density);
        // CenterCrop runs first, so the corners are cut on the cropped image.
        Glide.with(context).load(model).transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1)))
                .into(imageView);
    }
}
