package com.prisario.photoeditor.view.solnoro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import app.photoeditor.frame.FrameHelper;

/**
 * The preview of one multi-fit picture: the photo (imageBitmap) fitted in the middle of the
 * square view over the shared background of the SolnoRoConfigure, or over its own blurred picture
 * (bgBitmap) when the photos do not share one, with the configure's shadow, border and frame. The
 * sizes follow the saved picture's, scaled to the view.
 */
public class SolnoRoView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();
    private SolnoRoConfigure configure;
    private Bitmap bgBitmap;
    private Bitmap imageBitmap;

    public SolnoRoView(Context context) {
        this(context, null);
    }

    public SolnoRoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The shadow is drawn with a blur mask, which needs software drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setSolnoRoConfigure(SolnoRoConfigure configure) {
        this.configure = configure;
    }

    /** This photo's own blurred background, used while the photos do not share one. */
    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public void refreshView() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (configure == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Object background = configure.isSameBg() ? configure.getBgObject() : bgBitmap;
        if (background instanceof Integer) {
            canvas.drawColor((Integer) background);
        } else if (background instanceof Drawable) {
            ((Drawable) background).setBounds(0, 0, width, height);
            ((Drawable) background).draw(canvas);
        } else if (background instanceof Shader) {
            paint.setShader((Shader) background);
            canvas.drawRect(0, 0, width, height, paint);
            paint.setShader(null);
        } else if (background instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) background;
            canvas.drawBitmap(bitmap, configure.getOutBgMatrix(bitmap, width, height), paint);
        }
        if (imageBitmap != null) {
            android.graphics.Matrix matrix = configure.getOutBitmapMatrix(imageBitmap, width, height);
            rect.set(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight());
            matrix.mapRect(rect);
            // Shadow size is in saved-picture pixels; the view is smaller, so it is scaled down.
            float viewScale = (float) width / app.settings.AppConfig.getInstance().getBitmapSize();
            if (configure.getShadowSize() > 0 && configure.getShadowOpacity() > 0) {
                Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                shadowPaint.setColor(ColorUtils.setAlphaComponent(configure.getShadowColor(), (int) (configure.getShadowOpacity() / 100.0f * 255)));
                shadowPaint.setMaskFilter(new BlurMaskFilter(Math.max(1f, configure.getShadowSize() * viewScale), BlurMaskFilter.Blur.SOLID));
                canvas.drawRect(rect, shadowPaint);
            }
            canvas.drawBitmap(imageBitmap, matrix, paint);
            if (configure.getBorderWidthRatio() > 0) {
                // The border is at most a twentieth of the picture at ratio 100, inside the photo.
                float stroke = width / 20.0f * configure.getBorderWidthRatio() / 100.0f;
                rect.inset(stroke / 2f, stroke / 2f);
                Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setColor(configure.getBorderColor());
                borderPaint.setStrokeWidth(stroke);
                canvas.drawRect(rect, borderPaint);
            }
        }
        if (configure.getFrame() != null) {
            if (configure.getFrame().getColor() != 0) {
                GradientDrawable frame = new GradientDrawable();
                frame.setShape(GradientDrawable.RECTANGLE);
                frame.setStroke(width / 16, configure.getFrame().getColor());
                frame.setBounds(0, 0, width, height);
                frame.draw(canvas);
            } else {
                Drawable frame = FrameHelper.createDrawable(getContext(), configure.getFrame());
                int[] frameSize = FrameHelper.getFrameSize(getContext(), configure.getFrame());
                // The frame is laid out at its own size and scaled to cover the square view.
                float frameScale = (float) Math.min(frameSize[0], frameSize[1]) / width;
                frame.setBounds(0, 0, (int) (width * frameScale + 0.5f), (int) (height * frameScale + 0.5f));
                canvas.save();
                canvas.scale(1f / frameScale, 1f / frameScale);
                frame.draw(canvas);
                canvas.restore();
            }
        }
    }
}
