/*
 * setSignatureKey and setOrientation must be called before setImage for it to use them, because
 * setImage copies the key into shownKey and the angle into the background decode. The decode runs
 * on BackgroundExecutor and posts its bitmap to the UI thread, where it is shown only if current
 * is still the same source. Sizes and scales are read from the drawable on screen, so they
 * describe the preview until the decode lands.
 */
package com.prisario.gallery.view.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.prisario.gallery.view.photoview.PhotoView;

import app.listener.ImageRotateListener;
import executor.BackgroundExecutor;
import util.ScreenUtil;

/**
 * The zoomable full-screen picture of the preview. A picture given as a file is decoded in the
 * background at up to twice the screen size (turned by its orientation); a cached bitmap given
 * with it is shown meanwhile. Scales are absolute: source pixels to view pixels, the smallest
 * being the scale that fits the picture into the view.
 */
public class ScaleImageView extends PhotoView {
    private ImageRotateListener rotateListener;
    private int orientation;
    /**
     * Key of the picture about to be set; setImage copies it into shownKey.
     */
    private String signatureKey;
    private String shownKey;
    /**
     * Source of the latest setImage call; decodes started by earlier calls compare against it and
     * are dropped.
     */
    private ImageSource current;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageRotateListener(ImageRotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    /** The orientation, in degrees, that a picture decoded from a file is turned by. */
    public void setOrientation(int orientation) {
        // The listener fires only when the picture on screen carries the current key and the angle
        // really changes; the check runs before the assignment, so it compares against the old
        // angle.
        if (rotateListener != null && signatureKey != null && signatureKey.equals(shownKey) && this.orientation != orientation) {
            rotateListener.onImageRotated(orientation);
        }
        this.orientation = orientation;
    }

    /** Identifies the picture shown next (its size and time), so a rotated copy is told apart. */
    public void setSignatureKey(String signatureKey) {
        this.signatureKey = signatureKey;
    }

    public void setZoomEnabled(boolean enabled) {
        setInteractive(enabled);
    }

    public void setImage(ImageSource source) {
        setImage(source, null);
    }

    /** Shows preview at once (when given) and source once it is decoded. */
    public void setImage(ImageSource source, ImageSource preview) {
        current = source;
        shownKey = signatureKey;
        // A bitmap source is shown at once with no decode, so orientation is not applied to it.
        if (source.getBitmap() != null) {
            setImageBitmap(source.getBitmap());
            return;
        }
        if (preview != null && preview.getBitmap() != null) {
            setImageBitmap(preview.getBitmap());
        }
        final ImageSource target = source;
        // Captured on the UI thread, so a later setOrientation does not change a decode that is
        // already queued.
        final int rotation = orientation;
        // Twice the longer screen side: a 1080 by 2400 screen gives 4800.
        final int maxSize = 2 * Math.max(ScreenUtil.getScreenWidth(getContext()), ScreenUtil.getScreenHeight(getContext()));
        BackgroundExecutor.getInstance().execute(() -> {
            Bitmap bitmap = decode(target.getPath(), maxSize, rotation);
            if (bitmap != null) {
                post(() -> {
                    // Reference check: a newer setImage with another ImageSource object replaces
                    // current and makes this result stale.
                    if (current == target) {
                        setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap decode(String path, int maxSize, int rotation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass reads the size without allocating pixels; no size means an
        // unreadable file, and whatever preview is up stays.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample until the longer side fits: 8000 pixels against 4800 stops at 2,
        // giving 4000.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Angles that are multiples of 360, including 0, return the decoded bitmap unturned.
        if (bitmap == null || rotation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** True once a picture is shown. */
    public boolean isReady() {
        return getDrawable() != null;
    }

    /** Drops the zoom: the picture is fitted and centred again. */
    public void resetScaleAndCenter() {
        refresh();
    }

    /** Width of the shown picture in its own pixels. */
    public int getSWidth() {
        Drawable drawable = getDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    public int getSHeight() {
        Drawable drawable = getDrawable();
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }

    /** The scale that fits the picture into the view. */
    public float getMinScale() {
        int sw = getSWidth();
        int sh = getSHeight();
        // Without a picture, or before layout, the fit scale is 1, which also avoids dividing by
        // zero.
        if (sw <= 0 || sh <= 0 || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        // The tighter axis decides: a 1080 by 1920 view and a 2160 by 1440 picture give min(0.5,
        // 1.33), so 0.5.
        return Math.min(getWidth() / (float) sw, getHeight() / (float) sh);
    }

    @Override
    public float getScale() {
        // With getZoom at 1, this equals getMinScale.
        return getMinScale() * getZoom();
    }
}
