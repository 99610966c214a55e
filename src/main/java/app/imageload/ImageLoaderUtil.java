/*
 * Static helpers that build Glide requests for each place the gallery shows media: blocking bitmap
 * loads, zoomable viewers, list thumbnails, album covers, previews and sized grid cells. init must
 * run first, because every size bound is a static field derived from the screen size and stays
 * zero until then. Many requests carry the entity's size-time signature so that a changed file
 * gets a fresh cache entry, and loaders that honor orientation rotate only when it is non-zero.
 * Paths of existing files whose thumbnail or cover failed to load go into cachedPaths, and later
 * thumbnail or cover requests for them show a default icon without calling Glide.
 */
package app.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.gallery.core.FileUtils;

import app.resources2.ResourceIds;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.photoview.PhotoView;
import com.prisario.gallery.view.subscaleview.ImageSource;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import java.util.HashSet;
import java.util.Set;

import executor.BackgroundExecutor;
import util.FileUtil;
import util.ScreenUtil;

public abstract class ImageLoaderUtil {
    /**
     * maxWidth and maxHeight bound full-view decodes: the screen width capped at 720 and the
     * screen height capped at 1280.
     */
    private static int maxWidth;
    private static int maxHeight;
    /**
     * Width override for non-image frames in previews and viewers; it equals maxWidth after init.
     */
    private static int targetWidth;
    /**
     * Square edge for list thumbnails and their GIF retries: a quarter of the screen width.
     */
    private static int smallThumbSize;
    /**
     * Square edge for album covers: a third of the screen width.
     */
    private static int largeThumbSize;
    /**
     * Upper bound for grid-cell thumbnails: the screen width capped at 600.
     */
    private static int gridThumbSize;
    /**
     * Failed but existing paths; entries are added by the failure handlers below, read before each
     * thumbnail or cover request, and never removed in this class.
     */
    private static final Set cachedPaths = new HashSet<>();

    static int getLargeThumbSize() {
        return largeThumbSize;
    }

    /**
     * These package-level accessors let the anonymous targets and lambdas below reach the static
     * state.
     */
    static Set getCachedPaths() {
        return cachedPaths;
    }

    static int getSmallThumbSize() {
        return smallThumbSize;
    }

    // Scales the size down to fit the maximum bounds, keeping the aspect ratio.
    public static int[] computeFitSize(int width, int height) {
        if (width > 0 && height > 0) {
            if (width <= maxWidth && height <= maxHeight) {
                return new int[]{width, height};
            }
            int[] size = new int[2];
            float w = width;
            float h = height;
            // The larger ratio sets the scale, so both edges end up within bounds; with bounds
            // 720x1280, a 1440x1440 image gives ratios 2.0 and 1.125, so scale 2.0 and a 720x720
            // result.
            float scale = Math.max(w / maxWidth, h / maxHeight);
            size[0] = (int) (w / scale);
            size[1] = (int) (h / scale);
            return size;
        }
        // Unknown or non-positive dimensions fall back to a square of the smaller bound, for
        // example 720x720.
        int[] size = new int[2];
        size[1] = size[0] = Math.min(maxWidth, maxHeight);
        return size;
    }

    public static void clearImage(BaseActivity baseActivity, ImageView imageView) {
        // Glide.with throws for a destroyed activity, so clearing is skipped then; any other
        // exception from clear is swallowed.
        if (!baseActivity.isDestroyed()) {
            try {
                Glide.with(baseActivity).clear(imageView);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Alias that delegates to clearImage.
     */
    public static void clear(BaseActivity baseActivity, ImageView imageView) { clearImage(baseActivity, imageView); }

    /**
     * Example on a 1080x2340 screen: maxWidth 720, maxHeight 1280, gridThumbSize 600, targetWidth
     * 720, largeThumbSize 360, smallThumbSize 270.
     */
    public static void init(Context context) {
        maxWidth = Math.min(ScreenUtil.getScreenWidth(context), 720);
        maxHeight = Math.min(ScreenUtil.getScreenHeight(context), 1280);
        gridThumbSize = Math.min(ScreenUtil.getScreenWidth(context), 600);
        targetWidth = maxWidth;
        largeThumbSize = ScreenUtil.getScreenWidth(context) / 3;
        smallThumbSize = ScreenUtil.getScreenWidth(context) / 4;
    }

    /**
     * Waits on submit().get() until decoding ends, which Glide does not allow on the main thread;
     * any failure, interruption included, returns null.
     */
    public static Bitmap loadBitmap(Context context, ImageEntity entity) {
        try {
            int[] size = computeFitSize(entity.getWidth(), entity.getHeight());
            // The fitted size serves as both the override and the submit size, and the disk cache
            // keeps the rotated result under the size-time signature.
            return (Bitmap) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).asBitmap().load(entity.getData())
                    .override(size[0], size[1])).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).transform(new RotateTransformation(entity.getOrientation())))
                    .signature(new ObjectKey(entity.getSizeTimeKey()))).submit(size[0], size[1]).get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Picks one of three pipelines by file type: SVG with no options, GIF into a custom target
     * with RGB_565 decoding, and other files rotated by orientation; exceptions while building a
     * request are swallowed.
     */
    public static void loadImage(final Context context, final ImageEntity entity, final ImageView imageView) {
        try {
            if (FileUtils.isSvg(entity)) {
                Glide.with(context).load(entity.getData()).into(imageView);
            } else if (FileUtils.isGif(entity)) {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(entity.getData()).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .format(DecodeFormat.PREFER_RGB_565)).signature(new ObjectKey(entity.getSizeTimeKey()))).placeholder(ResourceIds.loadingPlaceholder)).error(ResourceIds.defaultImage))
                        .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object obj, Transition dataSource) {
                        showDrawable((Drawable) obj, dataSource);
                    }

                    // A SimpleTarget starts nothing by itself, so an animated drawable is started
                    // right after it is shown; this GIF path applies no rotation.
                    public void showDrawable(Drawable drawable, Transition dataSource) {
                        imageView.setImageDrawable(drawable);
                        if (drawable instanceof Animatable) {
                            ((Animatable) drawable).start();
                        }
                    }
                });
            } else {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(entity.getData()).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .signature(new ObjectKey(entity.getSizeTimeKey()))).transform(new RotateTransformation(entity.getOrientation()))).error(ResourceIds.defaultImage)).into(imageView);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Image entities are decoded within maxWidth x maxHeight, and a custom target decides how the
     * zoomable view shows the result. Non-image entities load a frame scaled to targetWidth, with
     * the video error icon, straight into the view.
     */
    public static void loadScaledImage(final Context context, final ImageEntity entity, final ScaleImageView scaleImageView, final PhotoView photoView) {
        try {
            final String path = entity.getData();
            if (entity.isImageType()) {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(path)
                        .priority(Priority.IMMEDIATE)).override(maxWidth, maxHeight)).centerInside()).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).signature(new ObjectKey(entity.getSizeTimeKey()))).placeholder(ResourceIds.loadingPlaceholder))
                        .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object obj, Transition dataSource) {
                        showDrawable((Drawable) obj, dataSource);
                    }

                    // Picks a path by drawable type: animated drawables are set as plain
                    // drawables, bitmaps go to the view's setImage, and any other type starts a
                    // second request that rotates by orientation and loads straight into the view.
                    public void showDrawable(Drawable drawable, Transition dataSource) {
                        if (drawable instanceof Animatable) {
                            scaleImageView.setImageDrawable(drawable);
                            ((Animatable) drawable).start();
                        } else if (drawable instanceof BitmapDrawable) {
                            // For bitmaps, the view gets the orientation and signature key first;
                            // then non-external entities pass the URI as the first source and the
                            // decoded bitmap as the second, while external ones pass only the
                            // bitmap.
                            scaleImageView.setOrientation(entity.getOrientation());
                            scaleImageView.setSignatureKey(entity.getSizeTimeKey());
                            if (entity.isExternal()) {
                                scaleImageView.setImage(ImageSource.cachedBitmap(((BitmapDrawable) drawable).getBitmap()));
                            } else {
                                scaleImageView.setImage(ImageSource.uri(entity.getData()), ImageSource.cachedBitmap(((BitmapDrawable) drawable).getBitmap()));
                            }
                        } else {
                            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).signature(new ObjectKey(entity.getSizeTimeKey())))
                                    .transform(new RotateTransformation(entity.getOrientation()))).into(scaleImageView);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        // A GIF that cannot be shown here falls back to the photo view.
                        if (FileUtils.isGif(entity)) {
                            // The view switch is posted to the view's thread rather than run
                            // inline in the failure callback.
                            scaleImageView.post(() -> {
                                scaleImageView.setVisibility(View.GONE);
                                photoView.setVisibility(View.VISIBLE);
                                photoView.setInteractive(true);
                                // The same entity is reloaded through loadImage into the photo
                                // view, which has just been made visible.
                                ImageLoaderUtil.loadImage(context, entity, photoView);
                            });
                            return;
                        }
                        // Non-GIF failures only get the base handling, and neither view is
                        // changed.
                        super.onLoadFailed(drawable);
                    }
                });
            } else {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(path)
                        .priority(Priority.IMMEDIATE)).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).signature(new ObjectKey(entity.getSizeTimeKey()))).override(targetWidth)).placeholder(ResourceIds.loadingPlaceholder)).centerInside())
                        .error(ResourceIds.defaultVideo)).into(scaleImageView);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Square thumbnail of smallThumbSize. Rotated entities use RotateCropTransformation with the
     * image error icon whatever their type; others are center-cropped with the error icon that
     * matches their type.
     */
    public static void loadThumbnail(final Context context, final ImageEntity entity, final ImageView imageView) {
        try {
            final String path = entity.getData();
            // A path remembered as failing gets its type's default icon at once, and no request is
            // made.
            if (cachedPaths.contains(path)) {
                imageView.setImageResource(entity.isImageType() ? ResourceIds.defaultImage : ResourceIds.defaultVideo);
                return;
            }
            // override(int) sets both edges, so the decode is square, for example 270x270 on a
            // 1080-wide screen.
            BaseRequestOptions options = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .format(DecodeFormat.PREFER_RGB_565)).override(smallThumbSize)).signature(new ObjectKey(entity.getSizeTimeKey()))).placeholder(ResourceIds.loadingPlaceholder);
            (entity.getOrientation() != 0 ? (RequestBuilder) ((RequestBuilder) options.transform(new RotateCropTransformation(entity.getOrientation()))).error(ResourceIds.defaultImage)
                    : entity.isImageType() ? (RequestBuilder) ((RequestBuilder) ((RequestBuilder) options.placeholder(ResourceIds.loadingPlaceholder)).centerCrop()).error(ResourceIds.defaultImage)
                    : (RequestBuilder) ((RequestBuilder) ((RequestBuilder) options.placeholder(ResourceIds.loadingPlaceholder)).centerCrop()).error(ResourceIds.defaultVideo)).into(new DrawableImageTarget(imageView) {
                @Override
                protected void setResource(Object obj) {
                    applyDrawable((Drawable) obj);
                }

                protected void applyDrawable(Drawable drawable) {
                    imageView.setImageDrawable(drawable);
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                    // super shows the error drawable and clears the tracked animatable before any
                    // retry runs.
                    super.onLoadFailed(drawable);
                    // Retry GIFs without cropping; remember other existing files that fail to load.
                    if (FileUtils.isGif(entity)) {
                        // The GIF retry drops cropping and rotation and loads straight into the
                        // ImageView; it is posted to BackgroundExecutor, and its exceptions are
                        // swallowed there.
                        BackgroundExecutor.getInstance().post(() -> {
                            try {
                                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                        .format(DecodeFormat.PREFER_RGB_565)).override(ImageLoaderUtil.getSmallThumbSize())).signature(new ObjectKey(entity.getSizeTimeKey()))).placeholder(ResourceIds.loadingPlaceholder))
                                        .error(ResourceIds.defaultImage)).into(imageView);
                            } catch (Exception ignored) {
                            }
                        });
                    } else if (FileUtil.isFile(path)) {
                        // Only files that exist are remembered, so a missing file is tried again
                        // on the next bind, while a file that exists but fails to decode shows the
                        // default icon from then on.
                        ImageLoaderUtil.getCachedPaths().add(path);
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Alias that delegates to loadGroupCover.
     */
    public static void loadAlbumCover(Context context, GroupEntity group, ImageView imageView) { loadGroupCover(context, group, imageView); }

    /**
     * Square cover of largeThumbSize keyed by the group's signature key; a path in cachedPaths
     * shows the image default icon whatever the group holds.
     */
    public static void loadGroupCover(final Context context, final GroupEntity group, final ImageView imageView) {
        try {
            final String path = group.getPath();
            if (cachedPaths.contains(path)) {
                imageView.setImageResource(ResourceIds.defaultImage);
                return;
            }
            BaseRequestOptions options = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .format(DecodeFormat.PREFER_RGB_565)).override(largeThumbSize)).signature(new ObjectKey(group.getSignatureKey()))).placeholder(ResourceIds.loadingPlaceholder)).error(ResourceIds.defaultImage);
            // The rotated branch's target does not override onLoadFailed, so rotated covers get
            // only the error drawable and are never added to cachedPaths.
            if (group.getOrientation() != 0) {
                ((RequestBuilder) options.transform(new RotateCropTransformation(group.getOrientation()))).into(new DrawableImageTarget(imageView) {
                    @Override
                    protected void setResource(Object obj) {
                        applyDrawable((Drawable) obj);
                    }

                    protected void applyDrawable(Drawable drawable) {
                        imageView.setImageDrawable(drawable);
                    }
                });
            } else {
                ((RequestBuilder) options.centerCrop()).into(new DrawableImageTarget(imageView) {
                    @Override
                    protected void setResource(Object obj) {
                        applyDrawable((Drawable) obj);
                    }

                    protected void applyDrawable(Drawable drawable) {
                        imageView.setImageDrawable(drawable);
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        super.onLoadFailed(drawable);
                        // The path is tested, since only the group is at hand here and there is no
                        // entity.
                        if (FileUtils.isGifPath(path)) {
                            BackgroundExecutor.getInstance().post(() -> {
                                try {
                                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(path)
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)).format(DecodeFormat.PREFER_RGB_565)).override(ImageLoaderUtil.getLargeThumbSize()))
                                            .signature(new ObjectKey(group.getSignatureKey()))).placeholder(ResourceIds.loadingPlaceholder)).error(ResourceIds.defaultImage)).into(imageView);
                                } catch (Exception ignored) {
                                }
                            });
                        } else if (FileUtil.isFile(path)) {
                            ImageLoaderUtil.getCachedPaths().add(path);
                        }
                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Raw bitmap formats load as plain drawables with no cache, size or error options; rotated
     * entities decode within maxWidth x maxHeight without an animation and are rotated; the rest
     * are handled below.
     */
    public static void loadPreview(Context context, ImageEntity entity, ImageView imageView) {
        try {
            String path = entity.getData();
            if (FileUtils.isRawBitmap(entity)) {
                Glide.with(context).asDrawable().load(path).into(imageView);
            } else if (entity.getOrientation() != 0) {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(path).override(maxWidth, maxHeight)).centerInside())
                        .dontAnimate()).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).signature(new ObjectKey(entity.getSizeTimeKey()))).transform(new RotateTransformation(entity.getOrientation()))).error(ResourceIds.defaultImage)).into(imageView);
            } else {
                // Images get no override, so Glide sizes them to the target view; non-image
                // entities are scaled to targetWidth and centered inside.
                BaseRequestOptions options = (RequestBuilder) ((RequestBuilder) Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).signature(new ObjectKey(entity.getSizeTimeKey()));
                (entity.isImageType() ? (RequestBuilder) options.error(ResourceIds.defaultImage)
                        : (RequestBuilder) ((RequestBuilder) ((RequestBuilder) options.override(targetWidth)).centerInside()).error(ResourceIds.defaultVideo)).into(imageView);
            }
        } catch (Exception ignored) {
        }
    }

    public static void loadGridThumb(Context context, ImageEntity entity, ImageView imageView) {
        // A view that is not measured yet reports 0, so the cap is used instead; for example, a
        // 400 px cell with gridThumbSize 600 loads at 400.
        int width = Math.min(imageView.getWidth(), gridThumbSize);
        if (width == 0) {
            width = gridThumbSize;
        }
        try {
            if (FileUtils.isGif(entity)) {
                // GIFs ignore the computed width and go through loadWithOrientation at
                // smallThumbSize so that they can animate.
                loadWithOrientation(context, entity.getData(), entity.getOrientation(), entity.getSizeTimeKey(), imageView);
            } else if (entity.getOrientation() == 0) {
                BaseRequestOptions options = (RequestBuilder) ((RequestBuilder) Glide.with(context).load(entity.getData()).signature(new ObjectKey(entity.getSizeTimeKey())))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                // Images are center-cropped to fill the cell, while non-images are centered inside
                // it.
                if (entity.isImageType()) {
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) options.override(width)).centerCrop()).placeholder(ResourceIds.loadingPlaceholder)).error(ResourceIds.defaultImage)).into(imageView);
                } else {
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) options.override(width)).centerInside()).placeholder(ResourceIds.loadingPlaceholder)).error(ResourceIds.defaultVideo)).into(imageView);
                }
            } else {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(entity.getData())
                        .transform(new RotateCropTransformation(entity.getOrientation()))).override(width)).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).signature(new ObjectKey(entity.getSizeTimeKey())))
                        .placeholder(ResourceIds.loadingPlaceholder)).error(ResourceIds.defaultImage)).into(imageView);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * With no override, the view's size bounds the decode. No signature is set, so cache entries
     * stay the same when the entity's size-time key changes.
     */
    public static void loadFullThumb(Context context, ImageEntity entity, ImageView imageView) {
        try {
            if (entity.getOrientation() == 0) {
                BaseRequestOptions options = (RequestBuilder) Glide.with(context).load(entity.getData()).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                if (entity.isImageType()) {
                    ((RequestBuilder) ((RequestBuilder) options.placeholder(ResourceIds.loadingPlaceholder)).error(ResourceIds.defaultImage)).into(imageView);
                } else {
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) options.override(targetWidth)).placeholder(ResourceIds.loadingPlaceholder)).error(ResourceIds.defaultVideo)).into(imageView);
                }
            } else {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(entity.getData()).transform(new RotateTransformation(entity.getOrientation())))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)).placeholder(ResourceIds.loadingPlaceholder)).error(ResourceIds.defaultImage)).into(imageView);
            }
        } catch (Exception ignored) {
        }
    }

    public static void loadHeightThumb(Context context, ImageEntity entity, ImageView imageView) {
        // The view height is capped at maxHeight; an unmeasured view falls back to min(maxHeight,
        // 600), for example 600 when maxHeight is 1280. override(min) makes a square bound, and
        // centerInside keeps the aspect ratio within it.
        int min = Math.min(imageView.getHeight(), maxHeight);
        if (min == 0) {
            min = Math.min(maxHeight, 600);
        }
        try {
            if (FileUtils.isGif(entity)) {
                loadWithOrientation(context, entity.getData(), entity.getOrientation(), entity.getSizeTimeKey(), imageView);
            } else if (entity.getOrientation() == 0) {
                BaseRequestOptions options = (RequestBuilder) Glide.with(context).load(entity.getData()).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                if (entity.isImageType()) {
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) options.override(min)).centerInside()).placeholder(ResourceIds.loadingPlaceholder)).error(ResourceIds.defaultImage)).into(imageView);
                } else {
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) options.override(min)).centerInside()).placeholder(ResourceIds.loadingPlaceholder)).error(ResourceIds.defaultVideo)).into(imageView);
                }
            } else {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(entity.getData()).transform(new RotateCropTransformation(entity.getOrientation())))
                        .override(min)).diskCacheStrategy(DiskCacheStrategy.RESOURCE)).placeholder(ResourceIds.loadingPlaceholder)).error(ResourceIds.defaultImage)).into(imageView);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Small thumbnail whose animated result keeps playing: the custom target starts any
     * Animatable, and DrawableImageTarget stops it on clear or on lifecycle stop.
     */
    public static void loadWithOrientation(Context context, String path, int orientation, String signatureKey, final ImageView imageView) {
        try {
            RequestBuilder request = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .format(DecodeFormat.PREFER_RGB_565)).override(smallThumbSize)).signature(new ObjectKey(signatureKey))).placeholder(ResourceIds.loadingPlaceholder)).error(ResourceIds.defaultImage);
            (orientation != 0 ? (RequestBuilder) ((RequestBuilder) request.transform(new RotateCropTransformation(orientation))).error(ResourceIds.defaultImage) : request).into(new DrawableImageTarget(imageView) {
                @Override
                protected void setResource(Object obj) {
                    // Passing null as the transition is harmless, because showDrawable never reads
                    // it.
                    showDrawable((Drawable) obj, null);
                }

                // This starts the drawable whatever AppConfig.autoPlayGif says; handleResource
                // then records it so that onStop and onLoadCleared can stop it.
                public void showDrawable(Drawable drawable, Transition dataSource) {
                    imageView.setImageDrawable(drawable);
                    if (drawable instanceof Animatable) {
                        ((Animatable) drawable).start();
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }
}
