package app.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import h3.d_2;

import java.util.HashSet;
import java.util.Set;

import util.BackgroundExecutor;
import util.FileUtil;
import util.ScreenUtil;

public abstract class ImageLoaderUtil {
    private static int maxWidth;
    private static int maxHeight;
    private static int targetWidth;
    private static int smallThumbSize;
    private static int largeThumbSize;
    private static int gridThumbSize;
    private static final Set cachedPaths = new HashSet<>();

    static int getLargeThumbSize() {
        return largeThumbSize;
    }

    static Set getCachedPaths() {
        return cachedPaths;
    }

    static int getSmallThumbSize() {
        return smallThumbSize;
    }

    // Scales the size down to fit the maximum bounds, keeping the aspect ratio.
    public static int[] computeFitSize(int width, int height) {
        if (width > 0 && height > 0) {
            // Images already inside both bounds keep their own size untouched.
            if (width <= maxWidth && height <= maxHeight) {
                return new int[]{width, height};
            }
            int[] size = new int[2];
            float w = width;
            float h = height;
            // The larger of the two ratios decides, so both sides end within bounds; for 1440x2560
            // against 720x1280 the scale is 2.0, giving 720x1280.
            float scale = Math.max(w / maxWidth, h / maxHeight);
            size[0] = (int) (w / scale);
            size[1] = (int) (h / scale);
            return size;
        }
        // A zero or negative dimension yields a square of the smaller bound instead of dividing by
        // it.
        int[] size = new int[2];
        size[1] = size[0] = Math.min(maxWidth, maxHeight);
        return size;
    }

    /**
     * A destroyed activity is skipped, and any exception from clearing is swallowed.
     */
    public static void clearImage(BaseActivity baseActivity, ImageView imageView) {
        if (!baseActivity.isDestroyed()) {
            try {
                Glide.with(baseActivity).m(imageView);
            } catch (Exception ignored) {
            }
        }
    }

    public static void init(Context context) {
        // Bounds are capped at 720x1280 even on larger screens; until init runs every bound is
        // zero.
        maxWidth = Math.min(ScreenUtil.getScreenWidth(context), 720);
        maxHeight = Math.min(ScreenUtil.getScreenHeight(context), 1280);
        gridThumbSize = Math.min(ScreenUtil.getScreenWidth(context), 600);
        targetWidth = maxWidth;
        // On a 1080-wide screen this gives 360 for the large size and 270 for the small size.
        largeThumbSize = ScreenUtil.getScreenWidth(context) / 3;
        smallThumbSize = ScreenUtil.getScreenWidth(context) / 4;
    }

    /**
     * Blocks the calling thread until the bitmap is ready, so it must not run on the main thread;
     * any failure returns null.
     */
    public static Bitmap loadBitmap(Context context, ImageEntity entity) {
        try {
            // The entity's own dimensions, fitted to the bounds, set the decoded size.
            int[] size = computeFitSize(entity.getWidth(), entity.getHeight());
            return (Bitmap) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).g().O0(entity.getData())
                    .a0(size[0], size[1])).g(p2.j_2.e)).r0(new RotateTransformation(entity.getOrientation())))
                    .k0(new d_2(entity.getSizeTimeKey()))).T0(size[0], size[1]).get();
        } catch (Exception e) {
            return null;
        }
    }

    public static void loadImage(final Context context, final ImageEntity entity, final ImageView imageView) {
        try {
            // SVG is checked before GIF and gets no signature or placeholders.
            if (FileUtils.isSvg(entity)) {
                Glide.with(context).v(entity.getData()).J0(imageView);
            } else if (FileUtils.isGif(entity)) {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).v(entity.getData()).g(p2.j_2.e))
                        .k(n2.b_2.PREFER_RGB_565)).k0(new d_2(entity.getSizeTimeKey()))).b0(ResourceIds.loadingPlaceholder)).j(ResourceIds.defaultImage))
                        .G0(new f3.h_2() {
                    @Override
                    public void a(Object obj, g3.b_2 dataSource) {
                        showDrawable((Drawable) obj, dataSource);
                    }

                    public void showDrawable(Drawable drawable, g3.b_2 dataSource) {
                        imageView.setImageDrawable(drawable);
                        // Animated drawables do not play on their own when set this way, so they
                        // are started here.
                        if (drawable instanceof Animatable) {
                            ((Animatable) drawable).start();
                        }
                    }
                });
            } else {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).v(entity.getData()).g(p2.j_2.e))
                        .k0(new d_2(entity.getSizeTimeKey()))).r0(new RotateTransformation(entity.getOrientation()))).j(ResourceIds.defaultImage)).J0(imageView);
            }
        } catch (Exception ignored) {
        }
    }

    public static void loadScaledImage(final Context context, final ImageEntity entity, final ScaleImageView scaleImageView, final PhotoView photoView) {
        try {
            final String path = entity.getData();
            if (entity.isImageType()) {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).v(path)
                        .c0(Priority.IMMEDIATE)).a0(maxWidth, maxHeight)).d()).g(p2.j_2.e)).k0(new d_2(entity.getSizeTimeKey()))).b0(ResourceIds.loadingPlaceholder))
                        .G0(new f3.h_2() {
                    @Override
                    public void a(Object obj, g3.b_2 dataSource) {
                        showDrawable((Drawable) obj, dataSource);
                    }

                    public void showDrawable(Drawable drawable, g3.b_2 dataSource) {
                        // Animated results go straight to the view; bitmaps go through the scaling
                        // source so large images can tile.
                        if (drawable instanceof Animatable) {
                            scaleImageView.setImageDrawable(drawable);
                            ((Animatable) drawable).start();
                        } else if (drawable instanceof BitmapDrawable) {
                            scaleImageView.setOrientation(entity.getOrientation());
                            scaleImageView.setSignatureKey(entity.getSizeTimeKey());
                            // External entities get only the cached bitmap; others also get the
                            // URI so the view can decode full detail from it.
                            if (entity.isExternal()) {
                                scaleImageView.setImage(ImageSource.cachedBitmap(((BitmapDrawable) drawable).getBitmap()));
                            } else {
                                scaleImageView.setImage(ImageSource.uri(entity.getData()), ImageSource.cachedBitmap(((BitmapDrawable) drawable).getBitmap()));
                            }
                        } else {
                            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).v(path).g(p2.j_2.e)).k0(new d_2(entity.getSizeTimeKey())))
                                    .r0(new RotateTransformation(entity.getOrientation()))).J0(scaleImageView);
                        }
                    }

                    @Override
                    public void d(Drawable drawable) {
                        // A GIF that cannot be shown here falls back to the photo view.
                        if (FileUtils.isGif(entity)) {
                            // The view switch runs through the background executor rather than
                            // inline in the failure callback.
                            BackgroundExecutor.getInstance().execute(() -> {
                                scaleImageView.setVisibility(8);
                                photoView.setVisibility(0);
                                photoView.setInteractive(true);
                                ImageLoaderUtil.loadImage(context, entity, photoView);
                            });
                            // Returning skips the base failure handling, so the error drawable is
                            // not set for GIFs.
                            return;
                        }
                        super.d(drawable);
                    }
                });
            } else {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).v(path)
                        .c0(Priority.IMMEDIATE)).g(p2.j_2.e)).k0(new d_2(entity.getSizeTimeKey()))).Z(targetWidth)).b0(ResourceIds.loadingPlaceholder)).d())
                        .j(ResourceIds.defaultVideo)).J0(scaleImageView);
            }
        } catch (Exception ignored) {
        }
    }

    public static void loadThumbnail(final Context context, final ImageEntity entity, final ImageView imageView) {
        try {
            final String path = entity.getData();
            // A path that failed before shows the default image at once instead of retrying.
            if (cachedPaths.contains(path)) {
                imageView.setImageResource(entity.isImageType() ? ResourceIds.defaultImage : ResourceIds.defaultVideo);
                return;
            }
            e3.a_2 options = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).v(path).g(p2.j_2.e))
                    .k(n2.b_2.PREFER_RGB_565)).Z(smallThumbSize)).k0(new d_2(entity.getSizeTimeKey()))).b0(ResourceIds.loadingPlaceholder);
            (entity.getOrientation() != 0 ? (RequestBuilder) ((RequestBuilder) options.r0(new RotateCropTransformation(entity.getOrientation()))).j(ResourceIds.defaultImage)
                    : entity.isImageType() ? (RequestBuilder) ((RequestBuilder) ((RequestBuilder) options.b0(ResourceIds.loadingPlaceholder)).c()).j(ResourceIds.defaultImage)
                    : (RequestBuilder) ((RequestBuilder) ((RequestBuilder) options.b0(ResourceIds.loadingPlaceholder)).c()).j(ResourceIds.defaultVideo)).G0(new DrawableImageTarget(imageView) {
                @Override
                protected void setResource(Object obj) {
                    applyDrawable((Drawable) obj);
                }

                protected void applyDrawable(Drawable drawable) {
                    imageView.setImageDrawable(drawable);
                }

                @Override
                public void d(Drawable drawable) {
                    // The base handling runs first so the error drawable is shown before any
                    // retry.
                    super.d(drawable);
                    // Retry GIFs without cropping; remember other existing files that fail to load.
                    if (FileUtils.isGif(entity)) {
                        BackgroundExecutor.getInstance().execute(() -> {
                            try {
                                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).v(path).g(p2.j_2.e))
                                        .k(n2.b_2.PREFER_RGB_565)).Z(ImageLoaderUtil.getSmallThumbSize())).k0(new d_2(entity.getSizeTimeKey()))).b0(ResourceIds.loadingPlaceholder))
                                        .j(ResourceIds.defaultImage)).J0(imageView);
                            } catch (Exception ignored) {
                            }
                        });
                    } else if (FileUtil.isFile(path)) {
                        // The set only grows; nothing in this class removes entries.
                        ImageLoaderUtil.getCachedPaths().add(path);
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    public static void loadGroupCover(final Context context, final GroupEntity group, final ImageView imageView) {
        try {
            final String path = group.getPath();
            // Same skip rule as thumbnails, keyed by the group path.
            if (cachedPaths.contains(path)) {
                imageView.setImageResource(ResourceIds.defaultImage);
                return;
            }
            e3.a_2 options = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).v(path).g(p2.j_2.e))
                    .k(n2.b_2.PREFER_RGB_565)).Z(largeThumbSize)).k0(new d_2(group.getSignatureKey()))).b0(ResourceIds.loadingPlaceholder)).j(ResourceIds.defaultImage);
            // Rotated covers get no failure handling, so they are never retried or remembered.
            if (group.getOrientation() != 0) {
                ((RequestBuilder) options.r0(new RotateCropTransformation(group.getOrientation()))).G0(new DrawableImageTarget(imageView) {
                    @Override
                    protected void setResource(Object obj) {
                        applyDrawable((Drawable) obj);
                    }

                    protected void applyDrawable(Drawable drawable) {
                        imageView.setImageDrawable(drawable);
                    }
                });
            } else {
                ((RequestBuilder) options.c()).G0(new DrawableImageTarget(imageView) {
                    @Override
                    protected void setResource(Object obj) {
                        applyDrawable((Drawable) obj);
                    }

                    protected void applyDrawable(Drawable drawable) {
                        imageView.setImageDrawable(drawable);
                    }

                    @Override
                    public void d(Drawable drawable) {
                        super.d(drawable);
                        if (FileUtils.isGifPath(path)) {
                            BackgroundExecutor.getInstance().execute(() -> {
                                try {
                                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).v(path)
                                            .g(p2.j_2.e)).k(n2.b_2.PREFER_RGB_565)).Z(ImageLoaderUtil.getLargeThumbSize()))
                                            .k0(new d_2(group.getSignatureKey()))).b0(ResourceIds.loadingPlaceholder)).j(ResourceIds.defaultImage)).J0(imageView);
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

    public static void loadPreview(Context context, ImageEntity entity, ImageView imageView) {
        try {
            String path = entity.getData();
            // Raw bitmaps are loaded without signature, sizing or error drawable.
            if (FileUtils.isRawBitmap(entity)) {
                Glide.with(context).l().O0(path).J0(imageView);
            } else if (entity.getOrientation() != 0) {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).v(path).a0(maxWidth, maxHeight)).d())
                        .h()).g(p2.j_2.e)).k0(new d_2(entity.getSizeTimeKey()))).r0(new RotateTransformation(entity.getOrientation()))).j(ResourceIds.defaultImage)).J0(imageView);
            } else {
                // Unrotated images are loaded without an override size.
                e3.a_2 options = (RequestBuilder) ((RequestBuilder) Glide.with(context).v(path).g(p2.j_2.e)).k0(new d_2(entity.getSizeTimeKey()));
                (entity.isImageType() ? (RequestBuilder) options.j(ResourceIds.defaultImage)
                        : (RequestBuilder) ((RequestBuilder) ((RequestBuilder) options.Z(targetWidth)).d()).j(ResourceIds.defaultVideo)).J0(imageView);
            }
        } catch (Exception ignored) {
        }
    }

    public static void loadGridThumb(Context context, ImageEntity entity, ImageView imageView) {
        // The view width is capped at the grid size; an unmeasured view reports 0 and falls back
        // to the grid size.
        int width = Math.min(imageView.getWidth(), gridThumbSize);
        if (width == 0) {
            width = gridThumbSize;
        }
        try {
            // GIFs take the animated small-thumbnail path, which ignores the computed width.
            if (FileUtils.isGif(entity)) {
                loadWithOrientation(context, entity.getData(), entity.getOrientation(), entity.getSizeTimeKey(), imageView);
            } else if (entity.getOrientation() == 0) {
                e3.a_2 options = (RequestBuilder) ((RequestBuilder) Glide.with(context).v(entity.getData()).k0(new d_2(entity.getSizeTimeKey())))
                        .g(p2.j_2.e);
                if (entity.isImageType()) {
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) options.Z(width)).c()).b0(ResourceIds.loadingPlaceholder)).j(ResourceIds.defaultImage)).J0(imageView);
                } else {
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) options.Z(width)).d()).b0(ResourceIds.loadingPlaceholder)).j(ResourceIds.defaultVideo)).J0(imageView);
                }
            } else {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).v(entity.getData())
                        .r0(new RotateCropTransformation(entity.getOrientation()))).Z(width)).g(p2.j_2.e)).k0(new d_2(entity.getSizeTimeKey())))
                        .b0(ResourceIds.loadingPlaceholder)).j(ResourceIds.defaultImage)).J0(imageView);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike the other loaders, no signature is applied here, so cached results are reused across
     * file changes.
     */
    public static void loadFullThumb(Context context, ImageEntity entity, ImageView imageView) {
        try {
            if (entity.getOrientation() == 0) {
                e3.a_2 options = (RequestBuilder) Glide.with(context).v(entity.getData()).g(p2.j_2.e);
                if (entity.isImageType()) {
                    ((RequestBuilder) ((RequestBuilder) options.b0(ResourceIds.loadingPlaceholder)).j(ResourceIds.defaultImage)).J0(imageView);
                } else {
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) options.Z(targetWidth)).b0(ResourceIds.loadingPlaceholder)).j(ResourceIds.defaultVideo)).J0(imageView);
                }
            } else {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).v(entity.getData()).r0(new RotateTransformation(entity.getOrientation())))
                        .g(p2.j_2.e)).b0(ResourceIds.loadingPlaceholder)).j(ResourceIds.defaultImage)).J0(imageView);
            }
        } catch (Exception ignored) {
        }
    }

    public static void loadHeightThumb(Context context, ImageEntity entity, ImageView imageView) {
        // An unmeasured view reports 0 height; the fallback is the smaller of the maximum height
        // and 600.
        int min = Math.min(imageView.getHeight(), maxHeight);
        if (min == 0) {
            min = Math.min(maxHeight, 600);
        }
        try {
            if (FileUtils.isGif(entity)) {
                loadWithOrientation(context, entity.getData(), entity.getOrientation(), entity.getSizeTimeKey(), imageView);
            } else if (entity.getOrientation() == 0) {
                e3.a_2 options = (RequestBuilder) Glide.with(context).v(entity.getData()).g(p2.j_2.e);
                if (entity.isImageType()) {
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) options.Z(min)).d()).b0(ResourceIds.loadingPlaceholder)).j(ResourceIds.defaultImage)).J0(imageView);
                } else {
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) options.Z(min)).d()).b0(ResourceIds.loadingPlaceholder)).j(ResourceIds.defaultVideo)).J0(imageView);
                }
            } else {
                ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).v(entity.getData()).r0(new RotateCropTransformation(entity.getOrientation())))
                        .Z(min)).g(p2.j_2.e)).b0(ResourceIds.loadingPlaceholder)).j(ResourceIds.defaultImage)).J0(imageView);
            }
        } catch (Exception ignored) {
        }
    }

    public static void loadWithOrientation(Context context, String path, int orientation, String signatureKey, final ImageView imageView) {
        try {
            RequestBuilder request = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).v(path).g(p2.j_2.e))
                    .k(n2.b_2.PREFER_RGB_565)).Z(smallThumbSize)).k0(new d_2(signatureKey))).b0(ResourceIds.loadingPlaceholder)).j(ResourceIds.defaultImage);
            (orientation != 0 ? (RequestBuilder) ((RequestBuilder) request.r0(new RotateCropTransformation(orientation))).j(ResourceIds.defaultImage) : request).G0(new f3.h_2() {
                @Override
                public void a(Object obj, g3.b_2 dataSource) {
                    showDrawable((Drawable) obj, dataSource);
                }

                public void showDrawable(Drawable drawable, g3.b_2 dataSource) {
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
