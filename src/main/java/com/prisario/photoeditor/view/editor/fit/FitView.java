/*
 * Draws a background and a fitted photo through one drawContent, which both onDraw and
 * createBitmap use, so the screen and the export match. The background lives in bgValue, and its
 * runtime type chooses how drawBackground paints it. Every setter for a kind of background first
 * calls clearBackground, which drops the previous kind's path, custom flag and blur. A picture
 * background is blurred from a shrunken copy whenever the picture or its progress changes. The
 * photo is fitted centre-inside, multiplied by scale, clipped to rounded corners and covered by a
 * tint at colorProgress percent.
 */
package com.prisario.photoeditor.view.editor.fit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.photoeditor.entity.BgParams;

import blur.BlurUtil;
import color.BgPattern;

/**
 * The canvas of the background (fit) tool: the photo fitted into a frame of the chosen ratio, over
 * a background. The background is a colour (custom when picked from the picture), a gradient
 * pattern, a tiled texture (a shader drawable) or a picture (a photo or a background group
 * picture, blurred by its progress). The photo can be scaled (ScaleListener hears every change),
 * its corners rounded, and tinted with a colour (the colour page, whose flags say whether the
 * colour was picked or came from the palette). Panels take a snapshot of the background
 * (getBgParams) when they open and put it back (restoreBgParams) when cancelled; createBitmap
 * renders the result at another size.
 */
public class FitView extends View {

    /** Told of every change of the photo's scale. */
    public interface ScaleListener {
        void onScaleChanged(float scale);
    }

    /**
     * This is the longest side, in pixels, of the copy that gets blurred.
     */
    private static final int BLUR_SIZE = 256;

    /**
     * The photo, the tint, the gradient and the tiles all share this paint, and each shader is
     * removed after use so that it does not spill into later draws.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * This matrix is reused to place a picture background.
     */
    private final Matrix matrix = new Matrix();
    private final RectF photoRect = new RectF();
    private final Path clip = new Path();

    private Bitmap bitmap;
    private float scale = 1f;
    private ScaleListener scaleListener;
    /** Rounding of the photo's corners, 0 (square) to 100 (half the shorter side). */
    private int cornerProgress;
    /** The page of the colour and texture tool: 1 the colour page, 2 the texture page, 0 neither. */
    private int mode;

    /** The tint of the photo (0 for none), its strength 0 to 100 and where it came from. */
    private int bgColor;
    /**
     * The default of 50 draws the tint at half of its colour's alpha.
     */
    private int colorProgress = 50;
    private boolean pickedColor;
    private boolean paletteColor;

    /** The background: an Integer colour, a BgPattern, a Shader or a Bitmap. */
    private Object bgValue = Color.WHITE;
    private boolean customColor;
    /**
     * bgShader, bgImagePath and bgImageProgress describe the background for getBgParams, and
     * blurred caches the blurred copy of a picture background.
     */
    private int bgShader;
    private String bgImagePath;
    private int bgImageProgress;
    private Bitmap blurred;

    public FitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The photo; with reset it is placed anew at its fitted size. */
    public void setBitmap(Bitmap bitmap, boolean reset) {
        this.bitmap = bitmap;
        if (reset) {
            // setScale is used here rather than a plain assignment, so the listener hears of the
            // reset too.
            setScale(1f);
        }
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    /** The photo's size relative to its fitted size. */
    public void setScale(float scale) {
        this.scale = scale;
        if (scaleListener != null) {
            scaleListener.onScaleChanged(scale);
        }
        invalidate();
    }

    public void setScaleListener(ScaleListener scaleListener) {
        this.scaleListener = scaleListener;
    }

    public int getCornerProgress() {
        return cornerProgress;
    }

    public void setCornerProgress(int cornerProgress) {
        this.cornerProgress = cornerProgress;
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The page in use, as the colour page reads it (1 for itself). */
    public int getBgType() {
        return mode;
    }

    public int getBgColor() {
        return bgColor;
    }

    /** Tints the photo with color; 0 removes the tint. */
    public void setBgColor(int color) {
        this.bgColor = color;
        invalidate();
    }

    public int getColorProgress() {
        return colorProgress;
    }

    public void setColorProgress(int colorProgress) {
        this.colorProgress = colorProgress;
        invalidate();
    }

    public boolean isPickedColor() {
        return pickedColor;
    }

    public void setPickedColor(boolean pickedColor) {
        this.pickedColor = pickedColor;
    }

    public boolean isPaletteColor() {
        return paletteColor;
    }

    public void setPaletteColor(boolean paletteColor) {
        this.paletteColor = paletteColor;
    }

    /** A colour background; custom says it was picked from the picture. */
    public void setBgColor(int color, boolean custom) {
        // clearBackground runs before the new value is stored, so a picture path or blur from the
        // previous background cannot remain.
        clearBackground();
        bgValue = color;
        customColor = custom;
        invalidate();
    }

    public void applyBgIndex(int color, boolean custom) {
        setBgColor(color, custom);
    }

    public boolean isCustomColor() {
        // The flag counts only while the background is still a colour, since it is left set by
        // setBgPattern and setBgShader.
        return customColor && bgValue instanceof Integer;
    }

    public Object getBgValue() {
        return bgValue;
    }

    public Object getBgSource() {
        return bgValue;
    }

    public void setBgPattern(BgPattern pattern) {
        clearBackground();
        bgValue = pattern;
        invalidate();
    }

    public BgPattern getBgPattern() {
        return bgValue instanceof BgPattern ? (BgPattern) bgValue : null;
    }

    /** Tiles the drawable resId over the background. */
    public void setBgShader(int resId) {
        clearBackground();
        bgShader = resId;
        // The tile is decoded again on every call.
        Bitmap tile = BitmapFactory.decodeResource(getResources(), resId);
        bgValue = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        invalidate();
    }

    /** The drawable of the tiled background, meaningful while the background is a Shader. */
    public int getBgShader() {
        return bgShader;
    }

    /** A picture background; setBgImagePath tells which file it is. */
    public void setBgBitmap(Bitmap bitmap) {
        clearBackground();
        bgValue = bitmap;
        // updateBlur runs after the assignment so that it sees the new picture. bgImageProgress is
        // kept, so a new picture gets the same blur.
        updateBlur();
        invalidate();
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        setBgBitmap(bitmap);
    }

    /** The picture at path as the background. */
    public void setBgImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode reads the picture's size without loading its pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while halving once more still leaves at least 1024, so the decoded
        // longest side stays below 2048. For example, 4000 gives a sample of 2 (about 2000 px) and
        // 1500 gives 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 1024) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap picture = BitmapFactory.decodeFile(path, options);
        // When decoding fails, the background is left as it was.
        if (picture != null) {
            setBgBitmap(picture);
            // The path is stored after setBgBitmap, because the clearBackground inside it sets
            // bgImagePath to null.
            bgImagePath = path;
        }
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public void setBgImagePath(String path) {
        this.bgImagePath = path;
    }

    public void setBackgroundPath(String path) {
        setBgImagePath(path);
    }

    /** The blur of a picture background, 0 (sharp) to 100. */
    public int getBgImageProgress() {
        return bgImageProgress;
    }

    public void setBgImageProgress(int progress) {
        this.bgImageProgress = progress;
        updateBlur();
        invalidate();
    }

    public void setEffectLevel(int level) {
        setBgImageProgress(level);
    }

    /** The background as it is now; the flag says that a colour was picked from the picture. */
    public BgParams getBgParams() {
        // The snapshot holds the value, the path, the progress, the shader id and the custom flag;
        // the blurred copy is left out and is rebuilt from these.
        return new BgParams(bgValue, bgImagePath, bgImageProgress, bgShader, customColor);
    }

    public void restoreBgParams(BgParams params) {
        clearBackground();
        bgValue = params.getBackground();
        bgImagePath = params.getPath();
        bgImageProgress = params.getProgress();
        bgShader = params.getStyle();
        customColor = params.isBlur();
        // The blur is recomputed from the restored picture and progress instead of being stored.
        updateBlur();
        invalidate();
    }

    public void setBgParams(BgParams params) {
        restoreBgParams(params);
    }

    private void clearBackground() {
        // bgShader and bgImageProgress are left alone, so the blur progress carries over to the
        // next picture.
        customColor = false;
        bgImagePath = null;
        blurred = null;
    }

    /** Blurs a small copy of a picture background; the copy is drawn scaled up. */
    private void updateBlur() {
        blurred = null;
        if (bgValue instanceof Bitmap && bgImageProgress > 0) {
            Bitmap picture = (Bitmap) bgValue;
            // Example: a 1024×768 picture gets a factor of 0.25 and becomes 256×192. A picture
            // smaller than 256 is not enlarged, since the factor is capped at 1. A progress of 40
            // passes 10 to BlurUtil.
            float factor = Math.min(1f, (float) BLUR_SIZE / Math.max(picture.getWidth(), picture.getHeight()));
            Bitmap small = Bitmap.createScaledBitmap(picture, Math.max(1, (int) (picture.getWidth() * factor)),
                    Math.max(1, (int) (picture.getHeight() * factor)), true);
            blurred = BlurUtil.blur(small, bgImageProgress * 0.25f);
        }
    }

    /** The picture as it is shown, drawn at outputScale times the view's size into width x height. */
    public Bitmap createBitmap(float outputScale, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The content is laid out at the view's size and then scaled, so a 540×960 view at
        // outputScale 2 fills 1080×1920.
        canvas.scale(outputScale, outputScale);
        drawContent(canvas, getWidth(), getHeight());
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas, getWidth(), getHeight());
    }

    private void drawContent(Canvas canvas, int width, int height) {
        drawBackground(canvas, width, height);
        // The background is drawn first, so it still shows when there is no photo.
        if (bitmap == null || width == 0 || height == 0) {
            return;
        }
        // Centre-inside: the whole photo fits the frame at scale 1.
        float fit = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()) * scale;
        float photoWidth = bitmap.getWidth() * fit;
        float photoHeight = bitmap.getHeight() * fit;
        // Example: a 1000×800 view and a 2000×1000 photo at scale 1 give a fit of 0.5, a 1000×500
        // photo and the rect (0, 150, 1000, 650). At scale 1.2 the photo is 1200×600 and runs past
        // the sides.
        photoRect.set((width - photoWidth) / 2f, (height - photoHeight) / 2f, (width + photoWidth) / 2f,
                (height + photoHeight) / 2f);
        // save and restore keep the corner clip to the photo and its tint.
        canvas.save();
        if (cornerProgress > 0) {
            // Example: with a 1000×500 photo, a cornerProgress of 50 gives a radius of 125, and
            // 100 gives 250, which makes the short sides half circles.
            float radius = Math.min(photoWidth, photoHeight) / 2f * cornerProgress / 100f;
            clip.reset();
            clip.addRoundRect(photoRect, radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        canvas.drawBitmap(bitmap, null, photoRect, paint);
        if (bgColor != 0) {
            paint.setColor(bgColor);
            // An opaque tint at a progress of 50 is drawn at alpha 127. The alpha is then set back
            // to 255 so that later bitmap draws with this paint are not faded.
            paint.setAlpha(Color.alpha(bgColor) * colorProgress / 100);
            canvas.drawRect(photoRect, paint);
            paint.setAlpha(255);
        }
        canvas.restore();
    }

    private void drawBackground(Canvas canvas, int width, int height) {
        if (bgValue instanceof Integer) {
            canvas.drawColor((Integer) bgValue);
        } else if (bgValue instanceof BgPattern) {
            int[] colors = ((BgPattern) bgValue).getColors();
            if (colors.length > 1) {
                // The gradient runs from the top-left corner to the bottom-right corner, and the
                // null positions space the colours evenly.
                paint.setShader(new LinearGradient(0, 0, width, height, colors, null, Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, width, height, paint);
                paint.setShader(null);
            } else {
                canvas.drawColor(colors[0]);
            }
        } else if (bgValue instanceof Shader) {
            // The tiled shader starts at the canvas origin, so the tiles line up with the top-left
            // corner.
            paint.setShader((Shader) bgValue);
            canvas.drawRect(0, 0, width, height, paint);
            paint.setShader(null);
        } else if (bgValue instanceof Bitmap) {
            // Centre-crop: the picture fills the frame and its middle stays in sight.
            Bitmap picture = blurred != null ? blurred : (Bitmap) bgValue;
            float fill = Math.max((float) width / picture.getWidth(), (float) height / picture.getHeight());
            matrix.setScale(fill, fill);
            matrix.postTranslate((width - picture.getWidth() * fill) / 2f, (height - picture.getHeight() * fill) / 2f);
            canvas.drawBitmap(picture, matrix, paint);
        }
    }
}
