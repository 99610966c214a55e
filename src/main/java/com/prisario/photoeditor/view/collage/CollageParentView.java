/*
 * bgContent holds exactly one kind of background, and onDraw picks how to draw it by type.
 * Children are drawn after onDraw, so the collage, frame, doodle and stickers appear over it. Most
 * setters call clear first, which drops the photo or group source, the pick flag and the cached
 * blur. The picture setters are the exception: setImage and setPath or setBackgroundPath together
 * describe one picture, and each of them rebuilds the blur. getBgParams packs the background, its
 * source, the blur, the texture id and one flag into a BgParams; restoreBgParams unpacks the same
 * fields the same way.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prisario.photoeditor.entity.BgParams;

import blur.BlurUtil;
import color.BgPattern;

/**
 * The collage as it is saved: the background with the collage, its frame, doodle and stickers on
 * top (its children). The background is a colour (picked from the palette, or from the collage
 * with the colour picker), a gradient pattern, a tiled texture, or a picture: one of the collage's
 * photos, which can be blurred, or a picture of a background group. Panels take a snapshot of the
 * background (getBgParams) when they open and put it back (restoreBgParams) when cancelled.
 */
public class CollageParentView extends FrameLayout {
    /**
     * The blur works on a copy whose longest side is at most this many pixels, which keeps its
     * cost independent of the photo's size.
     */
    private static final int BLUR_SIZE = 256;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    /** What is drawn: an Integer colour, a BgPattern, a Shader (texture) or a Bitmap. */
    private Object bgContent = Color.WHITE;
    /** For a colour: it was picked from the collage with the colour picker. */
    private boolean imageBackground;
    /** The drawable of the texture in use. */
    private int bgColor;
    /** The collage photo shown as the background, or null. */
    private String path;
    /** The background group picture shown as the background, or null. */
    private String currentGroup;
    /** How much a photo background is blurred, 0 to 100. */
    private int progress;
    private Bitmap blurred;

    public CollageParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw unless this is turned off, and onDraw is where the background
        // is drawn.
        setWillNotDraw(false);
    }

    public Object getBgContent() {
        return bgContent;
    }

    public boolean isImageBackground() {
        return imageBackground;
    }

    /** A plain colour; picked says it came from the colour picker. */
    public void setBackgroundColor(int color, boolean picked) {
        // Clearing first stops an earlier photo source or blur from being saved along with the
        // colour.
        clear();
        bgContent = color;
        imageBackground = picked;
        invalidate();
    }

    /** The colour chosen with the colour picker (picked true) or a preset (false). */
    public void setProgress(int color, boolean picked) {
        // Same as setBackgroundColor; this overload differs from the blur setProgress only by its
        // second argument.
        setBackgroundColor(color, picked);
    }

    /** Tiles the texture drawable resId over the background. */
    public void setBgColor(int resId) {
        clear();
        bgColor = resId;
        // The texture is decoded on every call and tiled in both directions from the view's
        // top-left corner; the resource id is kept so getBgParams can save it.
        Bitmap tile = BitmapFactory.decodeResource(getResources(), resId);
        bgContent = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        invalidate();
    }

    /** The drawable of the texture, meaningful while getShader is not null. */
    public int getBgColor() {
        return bgColor;
    }

    public Shader getShader() {
        return bgContent instanceof Shader ? (Shader) bgContent : null;
    }

    public void setPattern(BgPattern pattern) {
        clear();
        bgContent = pattern;
        invalidate();
    }

    public BgPattern getPattern() {
        return bgContent instanceof BgPattern ? (BgPattern) bgContent : null;
    }

    /** A picture as the background; setPath or setBackgroundPath tell where it came from. */
    public void setImage(Bitmap bitmap) {
        // There is no clear here: path and currentGroup keep their values and the blur is rebuilt
        // at once, so setPath or setBackgroundPath is called afterwards to name the source and
        // rebuild the blur again.
        bgContent = bitmap;
        imageBackground = false;
        updateBlur();
        invalidate();
    }

    /** The collage photo the background picture is. */
    public void setPath(String path) {
        this.path = path;
        // A photo path and a group picture rule each other out; only a photo path turns the blur
        // on.
        this.currentGroup = null;
        updateBlur();
        invalidate();
    }

    public String getPath() {
        return path;
    }

    /** The background group picture the background picture is. */
    public void setBackgroundPath(String path) {
        this.currentGroup = path;
        this.path = null;
        updateBlur();
        invalidate();
    }

    public String getCurrentGroup() {
        return currentGroup;
    }

    /** The blur of a photo background, 0 (sharp) to 100. */
    public void setProgress(int progress) {
        this.progress = progress;
        updateBlur();
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The background as it is now. The flag says, for a picture, that it is a collage photo (which
     * is blurred), and for a colour, that it was picked from the collage.
     */
    public BgParams getBgParams() {
        // What the flag means depends on the kind of background, and restoreBgParams reads it back
        // with the same split.
        boolean flag = bgContent instanceof Bitmap ? path != null : imageBackground;
        // Only one path is saved, and the photo path wins over the group picture.
        return new BgParams(bgContent, path != null ? path : currentGroup, progress, bgColor, flag);
    }

    public void restoreBgParams(BgParams params) {
        // Everything starts cleared, then only the fields this kind of background uses are filled
        // in; for a picture, the flag decides whether the saved path was a photo or a group
        // picture.
        clear();
        bgContent = params.getBackground();
        progress = params.getProgress();
        // The style field carries the texture's resource id; the shader itself comes back inside
        // the background, so nothing is decoded again.
        bgColor = params.getStyle();
        if (bgContent instanceof Bitmap) {
            if (params.isBlur()) {
                path = params.getPath();
            } else {
                currentGroup = params.getPath();
            }
        } else {
            imageBackground = params.isBlur();
        }
        updateBlur();
        invalidate();
    }

    private void clear() {
        imageBackground = false;
        path = null;
        currentGroup = null;
        blurred = null;
    }

    /** Blurs a small copy of a photo background; the copy is drawn scaled up. */
    private void updateBlur() {
        blurred = null;
        // A blur is made only for a collage photo with progress above 0. A 1024x768 photo gives
        // scale 0.25, so a 256x192 copy; at progress 50 the value passed to BlurUtil.blur is 10.
        if (bgContent instanceof Bitmap && path != null && progress > 0) {
            Bitmap bitmap = (Bitmap) bgContent;
            float scale = Math.min(1f, (float) BLUR_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            // Math.max(1, ...) keeps a very thin picture from truncating to zero pixels on its
            // short side.
            Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // Progress from 0 to 100 becomes 0 to 20 for BlurUtil.blur.
            blurred = BlurUtil.blur(small, progress * 0.2f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (bgContent instanceof Integer) {
            canvas.drawColor((Integer) bgContent);
        } else if (bgContent instanceof BgPattern) {
            int[] colors = ((BgPattern) bgContent).getColors();
            // A pattern with one colour is filled flat; with more colours, a diagonal gradient is
            // built on every draw from the top-left to the bottom-right corner, with the colours
            // evenly spaced.
            if (colors.length > 1) {
                paint.setShader(new LinearGradient(0, 0, width, height, colors, null, Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, width, height, paint);
                // The shader is removed afterwards so the shared paint does not carry it into the
                // bitmap branch.
                paint.setShader(null);
            } else {
                canvas.drawColor(colors[0]);
            }
        } else if (bgContent instanceof Shader) {
            paint.setShader((Shader) bgContent);
            canvas.drawRect(0, 0, width, height, paint);
            paint.setShader(null);
        } else if (bgContent instanceof Bitmap) {
            // Centre-crop: the picture fills the view and its middle stays in sight.
            Bitmap bitmap = blurred != null ? blurred : (Bitmap) bgContent;
            // Taking the larger ratio covers both sides. A 1000x1000 view with a 256x192 blurred
            // copy gives max(3.91, 5.21) = 5.21, a drawn width of about 1333, and a shift of about
            // -167 on X, so the small blurred copy is scaled up to fill the view.
            float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        // FrameLayout draws its children after this, over the background.
        super.onDraw(canvas);
    }
}
