/*
 * Draws a stroke as a row of bitmap stamps instead of a line. drawPath walks every contour of the
 * path in steps of the stroke width and draws the stamp centred at each point. The stamp is
 * decoded lazily from the selected BrushImage and cached until setImage picks another image.
 */
package app.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

import brush.BrushImage;
import brush.BrushSetting;

/**
 * A brush that stamps a picture along the stroke, one stamp per stroke width, each stamp as large
 * as the stroke is wide. The picture is the selected BrushImage; without one nothing is drawn.
 */
public class ImageBrush extends BrushSetting {

    private final Context context;
    private BrushImage image;
    private Bitmap stamp;

    public ImageBrush(Context context) {
        this.context = context.getApplicationContext();
    }

    public BrushImage getImage() {
        return image;
    }

    public void setImage(BrushImage image) {
        this.image = image;
        // Drops the cached bitmap so the next draw decodes the new image.
        this.stamp = null;
    }

    @Override
    public void drawPath(Canvas canvas, Path path, Paint paint) {
        Bitmap bitmap = getStamp();
        if (bitmap == null) {
            return;
        }
        // Clamped to 1 so the loop always advances. For width 20 on a contour 100 long, stamps
        // fall at 0, 20, 40, 60, 80 and 100: six stamps, each 20 by 20.
        float size = Math.max(paint.getStrokeWidth(), 1f);
        PathMeasure measure = new PathMeasure(path, false);
        float[] pos = new float[2];
        RectF dst = new RectF();
        do {
            float length = measure.getLength();
            for (float d = 0; d <= length; d += size) {
                // getPosTan reports false when the contour has no length, and the contour is then
                // skipped.
                if (!measure.getPosTan(d, pos, null)) {
                    break;
                }
                dst.set(pos[0] - size / 2, pos[1] - size / 2, pos[0] + size / 2, pos[1] + size / 2);
                canvas.drawBitmap(bitmap, null, dst, paint);
            }
        } while (measure.nextContour());
    }

    private Bitmap getStamp() {
        if (stamp == null && image != null) {
            // The picture is the file named icon inside the image's folder: read from storage for
            // a downloaded brush, from the app's assets otherwise.
            String file = image.getPath() + "/icon";
            if (image.isDownloadable()) {
                stamp = BitmapFactory.decodeFile(file);
            } else {
                try (InputStream in = context.getAssets().open(file)) {
                    stamp = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    // A missing asset leaves the cache empty, so the open is tried again on every
                    // draw.
                    stamp = null;
                }
            }
        }
        return stamp;
    }
}
