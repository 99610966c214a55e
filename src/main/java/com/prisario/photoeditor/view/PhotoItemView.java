/*
 * A square grid cell that draws its photo first and then, in onDraw, badges chosen by flags. The
 * flags come from the setters, which only store the value that onDraw and the tap handler read. A
 * GestureDetector receives every touch and turns it into listener calls. The area that clears a
 * pick is the top-right square that holds the count badge, and it only counts while that badge is
 * shown. The count badge takes priority over the check mark in the same corner, while the edit
 * badge sits on its own in the bottom corner and can appear with either.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import util.DensityUtil;

/**
 * A square cell of the photo picker's grid: the photo with the badges of its pick state drawn
 * over it (how many times it was picked, a check mark, or an edit mark). A tap and a long press go
 * to the listener; a tap on the count badge in the top corner takes one pick back.
 */
public class PhotoItemView extends AppCompatImageView {

    /** Taps on the cell. */
    public interface PhotoItemListener {
        void onItemClick();

        void onItemLongClick();

        /** The count badge was tapped. */
        void onItemCleared();
    }

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path checkPath = new Path();
    private final float badgeRadius;
    private final float margin;
    private final GestureDetector detector;
    private PhotoItemListener listener;
    private int selectCount;
    private boolean countVisible;
    private boolean checkVisible;
    private boolean editVisible;

    public PhotoItemView(Context context) {
        super(context);
        // Radius and margin fix where each badge sits: its centre is margin + radius in from the
        // top and right edges, and the tap test uses the same two values.
        badgeRadius = DensityUtil.dp2px(context, 11);
        margin = DensityUtil.dp2px(context, 4);
        badgePaint.setColor(0xFF2196F3);
        markPaint.setColor(Color.WHITE);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(DensityUtil.dp2px(context, 2));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.dp2px(context, 12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the detector claim the gesture; without it the view
                // would never see the taps or the long press that follow.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // With no listener the tap is not consumed.
                if (listener == null) {
                    return false;
                }
                // The hit area is a square of side 2 * (radius + margin) in the top-right corner,
                // which covers the badge circle and its margin. At 3px per dp that is radius 33
                // and margin 12, so a 90px square. When the count is hidden, a tap anywhere is a
                // plain click.
                if (countVisible && e.getX() > getWidth() - 2 * (badgeRadius + margin)
                        && e.getY() < 2 * (badgeRadius + margin)) {
                    listener.onItemCleared();
                } else {
                    listener.onItemClick();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onItemLongClick();
                }
            }
        });
    }

    public void setListener(PhotoItemListener listener) {
        this.listener = listener;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public void setCountVisible(boolean visible) {
        this.countVisible = visible;
    }

    public void setCheckVisible(boolean visible) {
        this.checkVisible = visible;
    }

    public void setEditVisible(boolean visible) {
        this.editVisible = visible;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the height always follows the width and
        // the cell stays square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector; because its onDown returns true, the view keeps the
        // whole gesture.
        return detector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() - margin - badgeRadius;
        float cy = margin + badgeRadius;
        if (countVisible) {
            canvas.drawCircle(cx, cy, badgeRadius, badgePaint);
            // Moving the baseline down by half of (descent + ascent) centres the digits
            // vertically, since ascent is negative; with ascent -28 and descent 8 the baseline
            // lands at cy + 10.
            canvas.drawText(String.valueOf(selectCount), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        } else if (checkVisible) {
            canvas.drawCircle(cx, cy, badgeRadius, badgePaint);
            // The path is reused on every draw and reset first, so the old strokes don't pile up.
            checkPath.reset();
            // The check mark's points are fractions of the badge radius, so the mark scales with
            // the badge.
            checkPath.moveTo(cx - badgeRadius * 0.45f, cy);
            checkPath.lineTo(cx - badgeRadius * 0.1f, cy + badgeRadius * 0.35f);
            checkPath.lineTo(cx + badgeRadius * 0.45f, cy - badgeRadius * 0.3f);
            canvas.drawPath(checkPath, markPaint);
        }
        if (editVisible) {
            // A pencil stroke in a badge at the bottom corner.
            float ey = getHeight() - margin - badgeRadius;
            canvas.drawCircle(cx, ey, badgeRadius, badgePaint);
            canvas.drawLine(cx - badgeRadius * 0.4f, ey + badgeRadius * 0.4f,
                    cx + badgeRadius * 0.4f, ey - badgeRadius * 0.4f, markPaint);
        }
    }
}
