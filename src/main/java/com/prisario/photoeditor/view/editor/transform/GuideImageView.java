/*
 * Draws a picture through a matrix set from outside, optionally with a rule-of-thirds grid, and
 * turns two-finger twists into angle steps. onTouchEvent keeps the angle between the first two
 * pointers in lastAngle while rotating is set and hands each change to the listener, which is
 * expected to update the image matrix; getResultBitmap replays that same matrix onto a larger
 * bitmap.
 */
package com.prisario.photoeditor.view.editor.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture of the skew and turn tool: drawn through the tool's matrix, with a 3 x 3 guide grid
 * over it while guides are on. Turning two fingers reports the turn (in degrees, a change since the
 * last report) to the listener; getResultBitmap renders the picture as shown at full size.
 */
public class GuideImageView extends AppCompatImageView {

    /** Hears two-finger turns. */
    public interface OnRotateListener {
        void onRotate(float rotate);
    }

    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean guideEnabled;
    private OnRotateListener listener;
    private float lastAngle;
    private boolean rotating;

    public GuideImageView(Context context) {
        this(context, null);
    }

    public GuideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        guidePaint.setColor(0x99FFFFFF);
        // The grid line is one density unit wide, so it has the same thickness in dp on every
        // screen.
        guidePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setGuideEnabled(boolean guideEnabled) {
        this.guideEnabled = guideEnabled;
        invalidate();
    }

    public void setOnRotateListener(OnRotateListener listener) {
        this.listener = listener;
    }

    /**
     * The picture as shown, at ratio times the view's size, in a width x height bitmap; ratio maps
     * view pixels to picture pixels.
     */
    public Bitmap getResultBitmap(float ratio, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Canvas canvas = new Canvas(result);
            // A copy, so scaling for the export leaves the on-screen matrix untouched; postScale
            // applies after the view transform, e.g. a 1000 px wide view with ratio 2 fills a 2000
            // px wide bitmap.
            Matrix matrix = new Matrix(getImageMatrix());
            matrix.postScale(ratio, ratio);
            canvas.concat(matrix);
            drawable.draw(canvas);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a turn; a third finger landing does not reset the
                // base angle.
                if (event.getPointerCount() == 2) {
                    lastAngle = angle(event);
                    rotating = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (rotating && event.getPointerCount() >= 2) {
                    float angle = angle(event);
                    if (listener != null) {
                        // Only the change since the last move is reported, e.g. fingers going from
                        // 45 to 90 degrees report 45, so the listener must add the steps up.
                        listener.onRotate(angle - lastAngle);
                    }
                    lastAngle = angle;
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any finger ends the turn, even if two remain, until a new second finger
                // lands.
                rotating = false;
                return true;
            default:
                // Every event is consumed so the view keeps receiving the rest of the gesture.
                return true;
        }
    }

    private static float angle(MotionEvent event) {
        // Angle of the line from pointer 0 to pointer 1, between -180 and 180 degrees, with screen
        // y growing downward.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (guideEnabled) {
            for (int i = 1; i < 3; i++) {
                // Lines sit at one and two thirds, e.g. at x 300 and 600 in a 900 px wide view.
                float x = getWidth() * i / 3f;
                float y = getHeight() * i / 3f;
                canvas.drawLine(x, 0, x, getHeight(), guidePaint);
                canvas.drawLine(0, y, getWidth(), y, guidePaint);
            }
        }
    }
}
