/*
 * Draws a frame strip with start and end handles, dims what lies outside the range, and draws a
 * playhead line. Every position is mapped from milliseconds to x by toX and back by toMs, between
 * left() and right(). setup sets the duration and selects the whole video. Touches pick a drag
 * mode on ACTION_DOWN, and drag() then updates start, end or progress and tells the range or seek
 * listener. setup should come before the first touch, since with a zero duration every position
 * maps to 0.
 */
package com.prisario.photoeditor.videoeditor.rangeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The range picker of the video cutter: a strip of the video's frames with a start and an end
 * handle, the part outside the range dimmed, and a playhead. Dragging a handle changes the range,
 * dragging elsewhere moves the playhead; positions are in ms of the duration given to setup.
 */
public class RangeBar extends View {

    public interface OnRangeChangeListener {
        void onRangeChanged(RangeBar rangeBar, int startMs, int endMs);
    }

    public interface OnSeekListener {
        void onSeek(RangeBar rangeBar, int positionMs);
    }

    /**
     * Which part the current gesture moves. It is chosen on ACTION_DOWN and kept until up or
     * cancel.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_START = 1;
    private static final int DRAG_END = 2;
    private static final int DRAG_PLAYHEAD = 3;

    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint playheadPaint = new Paint();
    /**
     * Handle width, 12dp in pixels. It is also the inset of the track from each padded edge, so
     * the handles drawn outside the range ends stay inside the view.
     */
    private final float handleWidth;
    private Bitmap frames;
    private int duration;
    private int start;
    private int end;
    private int progress;
    private int dragging = DRAG_NONE;
    private OnRangeChangeListener rangeListener;
    private OnSeekListener seekListener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        handlePaint.setColor(0xFFFFFFFF);
        dimPaint.setColor(0x99000000);
        playheadPaint.setColor(0xFFFFC107);
        playheadPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    public void setOnRangeChangeListener(OnRangeChangeListener listener) {
        this.rangeListener = listener;
    }

    public void setOnSeekListener(OnSeekListener listener) {
        this.seekListener = listener;
    }

    /**
     * Starts with the whole video selected.
     */
    public void setup(int durationMs) {
        // A negative duration is taken as 0, which makes toX put every time at left() and toMs
        // return 0.
        duration = Math.max(0, durationMs);
        start = 0;
        end = duration;
        progress = 0;
        invalidate();
    }

    public void setFrames(Bitmap frames) {
        this.frames = frames;
        invalidate();
    }

    public void setProgress(int progressMs) {
        progress = progressMs;
        invalidate();
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    private float left() {
        return getPaddingLeft() + handleWidth;
    }

    private float right() {
        return getWidth() - getPaddingRight() - handleWidth;
    }

    /**
     * Linear map. For example, with left 12, right 312 and a 10000 ms duration, 2500 ms lands at
     * 12 + 300 * 0.25 = 87.
     */
    private float toX(int ms) {
        return duration == 0 ? left() : left() + (right() - left()) * ms / duration;
    }

    private int toMs(float x) {
        float width = right() - left();
        if (width <= 0 || duration == 0) {
            return 0;
        }
        // The fraction is clamped to 0..1 first, so touches beyond the track give 0 or the
        // duration. With the numbers above, x 87 gives 0.25 * 10000 = 2500.
        return Math.round(Math.max(0f, Math.min(1f, (x - left()) / width)) * duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        if (frames != null) {
            // The frame strip is stretched to fill the track from left() to right(), whatever its
            // own size.
            canvas.drawBitmap(frames, null, new Rect((int) left(), (int) top, (int) right(), (int) bottom), null);
        }
        float startX = toX(start);
        float endX = toX(end);
        // Dims only the parts before start and after end of the track, leaving the kept part
        // bright.
        canvas.drawRect(left(), top, startX, bottom, dimPaint);
        canvas.drawRect(endX, top, right(), bottom, dimPaint);
        // The start handle sits just left of startX and the end handle just right of endX, so the
        // handles frame the kept part without covering it.
        canvas.drawRoundRect(new RectF(startX - handleWidth, top, startX, bottom), 4f, 4f, handlePaint);
        canvas.drawRoundRect(new RectF(endX, top, endX + handleWidth, bottom), 4f, 4f, handlePaint);
        // The playhead is drawn clamped into the range even when progress set from outside lies
        // beyond it. Progress itself is not changed.
        float playheadX = toX(Math.max(start, Math.min(end, progress)));
        canvas.drawLine(playheadX, top, playheadX, bottom, playheadPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag; this is released again on up
                // or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A touch within one handle width of a handle's centre grabs that handle. The
                // start handle is tested first, so it wins when the handles overlap. Anywhere else
                // moves the playhead, which jumps to the touch at once through drag(x).
                if (Math.abs(x - (toX(start) - handleWidth / 2)) <= handleWidth) {
                    dragging = DRAG_START;
                } else if (Math.abs(x - (toX(end) + handleWidth / 2)) <= handleWidth) {
                    dragging = DRAG_END;
                } else {
                    dragging = DRAG_PLAYHEAD;
                }
                drag(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last position is applied before the mode is cleared, so a lift away from the
                // last move still counts.
                drag(x);
                dragging = DRAG_NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void drag(float x) {
        int ms = toMs(x);
        if (dragging == DRAG_START || dragging == DRAG_END) {
            // The handles keep at least a second (or the whole video when shorter) between them.
            int gap = Math.min(1000, duration);
            if (dragging == DRAG_START) {
                // Start is held at end - gap at most. For example, with end 5000 and gap 1000, a
                // drag to 4800 leaves start at 4000.
                start = Math.min(ms, end - gap);
            } else {
                // Likewise end stays at least gap past start. The far edge of the track is bounded
                // only by toMs, which never goes past the duration.
                end = Math.max(ms, start + gap);
            }
            invalidate();
            if (rangeListener != null) {
                rangeListener.onRangeChanged(this, start, end);
            }
        } else if (dragging == DRAG_PLAYHEAD) {
            // The playhead can only be dragged within the current range. For example, with a range
            // of 2000 to 8000 and a touch at 9500 ms, it seeks to 8000.
            progress = Math.max(start, Math.min(end, ms));
            invalidate();
            if (seekListener != null) {
                seekListener.onSeek(this, progress);
            }
        }
    }
}
