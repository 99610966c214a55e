/*
 * Draws a poster preview: a photo scaled to cover the view and centred, with an optional overlay
 * bitmap stretched over the whole view on top. The same drawPoster routine serves both the
 * on-screen draw and export. Export scales the canvas, so the output keeps the view's layout at a
 * larger or smaller pixel size.
 */
package com.prisario.photoeditor.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The poster preview of the photo editor: the photo filling the view (centre crop) with a
 * template's frame picture (transparent where the photo shows) stretched over it; with no frame
 * the photo alone is shown.
 */
public class PosterView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private Bitmap source;
    private Bitmap mask;

    public PosterView(Context context) {
        this(context, null);
    }

    public PosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The photo and the frame picture laid over it (null for none). */
    public void setBitmaps(Bitmap source, Bitmap mask) {
        this.source = source;
        this.mask = mask;
        invalidate();
    }

    /**
     * The poster drawn at width by height; ratio is the output size over the view's, which the
     * drawing is scaled by.
     */
    public Bitmap getResultBitmap(float ratio, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Drawing still uses view coordinates and the scale enlarges them. For example, a 400x600
        // view with ratio 2.5 fills a 1000x1500 result, so width and height should equal the view
        // size times ratio.
        canvas.scale(ratio, ratio);
        drawPoster(canvas, getWidth(), getHeight());
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawPoster(canvas, getWidth(), getHeight());
    }

    private void drawPoster(Canvas canvas, int width, int height) {
        if (source != null) {
            // Centre crop takes the larger scale. A 1000x500 source in a 400x400 view gives
            // max(0.4, 0.8) = 0.8, so it draws at 800x400 and is shifted (400-800)/2 = -200 in x.
            float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
            canvas.drawBitmap(source, matrix, paint);
        }
        if (mask != null) {
            rect.set(0, 0, width, height);
            // A null source rect stretches the whole overlay to the view, whatever its aspect
            // ratio.
            canvas.drawBitmap(mask, null, rect, paint);
        }
    }
}
