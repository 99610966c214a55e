package com.prisario.photoeditor.view.solnoro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;

import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.entity.FrameBean;

import app.filter.AdjustFilter;
import blur.BlurUtil;
import color.BgPattern;
import filter.Filter;

/**
 * The settings every photo of the multi-fit editor shares: each photo is fitted, at scale, in the
 * middle of a square canvas over a background, with a shadow, a border and a frame, and drawn with
 * the same filter, adjustments and glitch.
 *
 * The background is either the same for every photo (isSameBg): a colour (Integer), a gradient
 * (GradientDrawable), a tiled style (Shader), a picture (Bitmap) or a blurred picture (Bitmap,
 * blurred by blurProgress); or each photo's own picture blurred by blurProgress (setNotSameBg).
 */
public class SolnoRoConfigure {
    /** The strongest blur of a shared picture, at blurProgress 100, as a radius for BlurUtil. */
    private static final float MAX_BLUR = 25f;

    private final Context context;
    private boolean sameBg = true;
    private Object bgObject = Integer.valueOf(-1);
    private boolean pickerColor;
    private BgPattern gradientColorEntity;
    private int shaderDrawableId;
    private String imagePath;
    private Bitmap blurSource;
    private String blurImagePath;
    private int blurProgress;
    private float scale = 0.8f;
    private int borderColor = -1;
    private int borderWidthRatio;
    private int shadowColor = 0xff000000;
    private int shadowOpacity;
    private int shadowSize;
    private FrameBean.Frame frame;
    private Filter filter;
    private int filterSetPosition;
    private AdjustFilter adjustFilter;
    private Filter glitchFilter;
    /** Counts the filter changes, so photos drawn with older filters are not taken from cache. */
    private int filterVersion;

    public SolnoRoConfigure(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The shared background, or null while each photo has its own blurred one. */
    public Object getBgObject() {
        return sameBg ? bgObject : null;
    }

    public boolean isSameBg() {
        return sameBg;
    }

    /** Each photo gets its own picture, blurred by blurProgress, as its background. */
    public void setNotSameBg() {
        sameBg = false;
        blurImagePath = null;
        blurSource = null;
    }

    /** A colour background; picker tells that the colour was picked from the photos. */
    public void setColorBg(int color, boolean picker) {
        setSameBg(color);
        this.pickerColor = picker;
    }

    public boolean isPickerColor() {
        return pickerColor;
    }

    public BgPattern getGradientColorEntity() {
        return bgObject instanceof GradientDrawable && sameBg ? gradientColorEntity : null;
    }

    /** A gradient (or, for a single colour pattern, colour) background. */
    public void setGradientBg(BgPattern pattern) {
        int[] colors = pattern.getColors();
        if (colors.length > 1) {
            setSameBg(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors));
        } else {
            setSameBg(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colors[0], colors[0]}));
        }
        this.gradientColorEntity = pattern;
    }

    public int getShaderDrawableId() {
        return shaderDrawableId;
    }

    /** The drawable drawableId tiled over the background. */
    public void setShaderBg(int drawableId) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), drawableId);
        if (tile == null) {
            return;
        }
        setSameBg(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        this.shaderDrawableId = drawableId;
    }

    /** A picture drawn, unblurred, as the background. */
    public void setImageBg(Bitmap bitmap) {
        setSameBg(bitmap);
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** A picture drawn blurred by blurProgress as the background. */
    public void setBlurBg(Bitmap bitmap) {
        String path = blurImagePath;
        setSameBg(bitmap);
        blurImagePath = path;
        blurSource = bitmap;
        updateBlur();
    }

    public String getBlurImagePath() {
        return blurImagePath;
    }

    public void setBlurImagePath(String blurImagePath) {
        this.blurImagePath = blurImagePath;
    }

    /** The blur, 0 (none) to 100, of the shared picture or of each photo's own. */
    public int getBlurProgress() {
        return blurProgress;
    }

    public void setBlurProgress(int blurProgress) {
        this.blurProgress = blurProgress;
        updateBlur();
    }

    private void updateBlur() {
        if (sameBg && blurSource != null) {
            bgObject = BlurUtil.blur(blurSource, MAX_BLUR * blurProgress / 100f);
        }
    }

    private void setSameBg(Object background) {
        sameBg = true;
        bgObject = background;
        pickerColor = false;
        gradientColorEntity = null;
        shaderDrawableId = 0;
        blurImagePath = null;
        blurSource = null;
    }

    public BgParams getBgParams() {
        return new BgParams(new Object[]{bgObject, blurSource, gradientColorEntity, imagePath},
                blurImagePath, blurProgress, shaderDrawableId, !sameBg);
    }

    /** Puts back a background saved by getBgParams. */
    public void setBgParams(BgParams params) {
        Object[] saved = (Object[]) params.getBackground();
        bgObject = saved[0];
        blurSource = (Bitmap) saved[1];
        gradientColorEntity = (BgPattern) saved[2];
        imagePath = (String) saved[3];
        blurImagePath = params.getPath();
        blurProgress = params.getProgress();
        shaderDrawableId = params.getStyle();
        sameBg = !params.isBlur();
    }

    public float getScale() {
        return scale;
    }

    /** The photo's size as a fraction of the canvas, 0.2 to 1. */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /** The border, 0 to 100 percent of a twentieth of the canvas. */
    public int getBorderWidthRatio() {
        return borderWidthRatio;
    }

    public void setBorderWidthRatio(int borderWidthRatio) {
        this.borderWidthRatio = borderWidthRatio;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    /** The shadow's opacity, 0 to 100. */
    public int getShadowOpacity() {
        return shadowOpacity;
    }

    public void setShadowOpacity(int shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    /** The shadow's blur radius in canvas pixels. */
    public int getShadowSize() {
        return shadowSize;
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
    }

    public Filter getFilter() {
        return filter;
    }

    /** The filter group the filter was picked from. */
    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public void setFilter(Filter filter, int filterSetPosition) {
        this.filter = filter;
        this.filterSetPosition = filterSetPosition;
        filterVersion++;
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    public void setAdjustFilter(AdjustFilter adjustFilter) {
        this.adjustFilter = adjustFilter;
        filterVersion++;
    }

    public Filter getGlitchFilter() {
        return glitchFilter;
    }

    public void setGlitchFilter(Filter glitchFilter) {
        this.glitchFilter = glitchFilter;
        filterVersion++;
    }

    public int getFilterVersion() {
        return filterVersion;
    }

    /** Places a background picture so it fills a width by height canvas, cut at the sides. */
    public Matrix getOutBgMatrix(Bitmap bitmap, int width, int height) {
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        return matrix;
    }

    /** Places the photo whole in the middle of a width by height canvas, at the scale. */
    public Matrix getOutBitmapMatrix(Bitmap bitmap, int width, int height) {
        float fit = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()) * scale;
        Matrix matrix = new Matrix();
        matrix.setScale(fit, fit);
        matrix.postTranslate((width - bitmap.getWidth() * fit) / 2f, (height - bitmap.getHeight() * fit) / 2f);
        return matrix;
    }
}
