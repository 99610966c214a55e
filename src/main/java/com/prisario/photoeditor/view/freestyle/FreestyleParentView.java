package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prisario.photoeditor.entity.BgParams;

import app.editor.freestyle.EditItem;
import app.settings.ImageLoader;
import blur.BlurUtil;
import color.BgPattern;
import imageload.ImageLoadCallback;

/**
 * The canvas of the freestyle editor: it holds the FreeStyleView and draws the background behind
 * it. The background is one of a colour (Integer), a colour pattern or gradient (BgPattern), a
 * tiled style (Shader, made from a style drawable), a picture (Bitmap, from bgImagePath), or a
 * photo blurred by backgroundProgress (Bitmap, from backgroundPath).
 */
public class FreestyleParentView extends FrameLayout {
    /** The strongest blur, at backgroundProgress 100, as a radius for BlurUtil. */
    private static final float MAX_BLUR = 25f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private Object backgroundObject = -1;
    private boolean blurMode;
    private String backgroundPath;
    private int backgroundProgress;
    private Bitmap blurredBitmap;
    private String bgImagePath;
    private int shaderStyle;

    public FreestyleParentView(Context context) {
        this(context, null);
    }

    public FreestyleParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** What is drawn now: an Integer colour, a BgPattern, a Shader or a Bitmap. */
    public Object getBackgroundObject() {
        return backgroundObject;
    }

    public Object getBackgroundContent() {
        return backgroundObject;
    }

    /** True when the colour was set as the colour of a blurred background. */
    public boolean isBlurMode() {
        return blurMode;
    }

    public void setBgColor(int color, boolean blurMode) {
        clearPicture();
        this.backgroundObject = color;
        this.blurMode = blurMode;
        invalidate();
    }

    public BgPattern getBgPattern() {
        return backgroundObject instanceof BgPattern ? (BgPattern) backgroundObject : null;
    }

    public void setBgPattern(BgPattern pattern) {
        clearPicture();
        this.backgroundObject = pattern;
        blurMode = false;
        invalidate();
    }

    public int getShaderStyle() {
        return shaderStyle;
    }

    /** Tiles the style drawable shaderStyle over the background. */
    public void setShaderStyle(int shaderStyle) {
        Bitmap tile = BitmapFactory.decodeResource(getResources(), shaderStyle);
        if (tile == null) {
            return;
        }
        clearPicture();
        this.shaderStyle = shaderStyle;
        this.backgroundObject = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        blurMode = false;
        invalidate();
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    /** Loads the picture at path and draws it, unblurred, as the background. */
    public void setBgImagePath(final String path) {
        ImageLoader.loadBitmap(getContext(), path, new ImageLoadCallback() {
            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                clearPicture();
                bgImagePath = path;
                backgroundObject = resource;
                blurMode = false;
                invalidate();
            }

            @Override
            public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
            }
        });
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String path) {
        this.backgroundPath = path;
        this.bgImagePath = null;
    }

    /** The photo to draw blurred; setBackgroundProgress sets how much. */
    public void setBackgroundBitmap(Bitmap bitmap) {
        this.backgroundObject = bitmap;
        this.blurMode = false;
        updateBlur();
    }

    public int getBackgroundProgress() {
        return backgroundProgress;
    }

    /** The blur of the photo background, 0 (none) to 100. */
    public void setBackgroundProgress(int progress) {
        this.backgroundProgress = progress;
        updateBlur();
    }

    /**
     * Makes photo index of the canvas the background, blurred when blur is true; an index past the
     * photos changes nothing.
     */
    public void selectBackground(int index, final boolean blur) {
        FreeStyleView view = findFreeStyleView();
        if (view == null || view.getItems() == null || index < 0 || index >= view.getItems().size()) {
            return;
        }
        final String path = ((EditItem) view.getItems().get(index)).getImagePath();
        ImageLoader.loadBitmap(getContext(), path, new ImageLoadCallback() {
            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                if (blur) {
                    setBackgroundBitmap((Bitmap) resource);
                    setBackgroundPath(path);
                } else {
                    clearPicture();
                    bgImagePath = path;
                    backgroundObject = resource;
                    invalidate();
                }
            }

            @Override
            public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
            }
        });
    }

    /**
     * The background as it is now. The flag says, for a picture, that it is the blurred photo, and
     * for a colour, that it is the colour of a blurred background.
     */
    public BgParams getBgParams() {
        return new BgParams(backgroundObject, backgroundPath != null ? backgroundPath : bgImagePath,
                backgroundProgress, shaderStyle, backgroundObject instanceof Bitmap ? backgroundPath != null : blurMode);
    }

    /** Puts back a background saved by getBgParams. */
    public void setBgParams(BgParams params) {
        backgroundObject = params.getBackground();
        blurMode = !(backgroundObject instanceof Bitmap) && params.isBlur();
        shaderStyle = params.getStyle();
        backgroundProgress = params.getProgress();
        if (backgroundObject instanceof Bitmap && params.isBlur()) {
            setBackgroundPath(params.getPath());
            updateBlur();
        } else {
            backgroundPath = null;
            blurredBitmap = null;
            bgImagePath = backgroundObject instanceof Bitmap ? params.getPath() : null;
            invalidate();
        }
    }

    private void clearPicture() {
        backgroundPath = null;
        bgImagePath = null;
        blurredBitmap = null;
    }

    private void updateBlur() {
        if (backgroundObject instanceof Bitmap && backgroundProgress > 0) {
            blurredBitmap = BlurUtil.blur((Bitmap) backgroundObject, MAX_BLUR * backgroundProgress / 100f);
        } else {
            blurredBitmap = null;
        }
        invalidate();
    }

    private FreeStyleView findFreeStyleView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof FreeStyleView) {
                return (FreeStyleView) getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        paint.setShader(null);
        if (backgroundObject instanceof Integer) {
            canvas.drawColor((Integer) backgroundObject);
        } else if (backgroundObject instanceof BgPattern) {
            BgPattern pattern = (BgPattern) backgroundObject;
            if (pattern.getColors().length > 1) {
                paint.setShader(new LinearGradient(0, 0, 0, height, pattern.getColors(), null, Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, width, height, paint);
            } else {
                canvas.drawColor(pattern.getColor());
            }
        } else if (backgroundObject instanceof Shader) {
            paint.setShader((Shader) backgroundObject);
            canvas.drawRect(0, 0, width, height, paint);
        } else if (backgroundObject instanceof Bitmap) {
            Bitmap bitmap = blurredBitmap != null ? blurredBitmap : (Bitmap) backgroundObject;
            // The picture fills the canvas, cut at the sides that stick out (centre crop).
            float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
