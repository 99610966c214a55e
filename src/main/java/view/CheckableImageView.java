/*
 * The grid sets display flags and texts, and each setter invalidates so onDraw paints them over
 * the image on the next frame. onTouchEvent records where a press began; the click and long-click
 * listeners test that point against the mark corner before calling the CheckListener. The alias
 * setters and animation methods forward to one implementation each. The height always follows the
 * width, so every cell is square.
 */
package view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A square thumbnail cell of the gallery's photo grids. It draws over the picture: a check mark in
 * the top right corner while the grid is in select mode (filled when the cell is selected), a
 * badge for animated pictures, and, in large cells, the video duration and the file name. Taps
 * and long presses go to its CheckListener with whether they landed on the corner mark.
 */
public class CheckableImageView extends AppCompatImageView {

    /**
     * The paints, path and rect are reused on every draw so onDraw allocates nothing for the mark;
     * paint switches between fill and stroke within one frame.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path checkPath = new Path();
    private final RectF rect = new RectF();
    private final float density;
    private CheckListener checkListener;
    private boolean checkVisible;
    private boolean large;
    private boolean badge;
    private String durationText;
    private String nameText;
    /**
     * Position of the last ACTION_DOWN in view coordinates; the click listeners read it later, so
     * it belongs to the press that produced the click.
     */
    private float downX;
    private float downY;
    private ObjectAnimator clickAnimator;

    public CheckableImageView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.CENTER_CROP);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        // The soft dark shadow lets the white text stand out on light parts of the picture.
        textPaint.setShadowLayer(2 * density, 0, 0, 0x80000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    checkListener.onItemClick(isCornerTouch());
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (checkListener != null) {
                    checkListener.onItemLongClick(isCornerTouch());
                }
                // Returning true consumes the long press, so no click follows it when the finger
                // lifts.
                return true;
            }
        });
    }

    public void setCheckListener(CheckListener listener) {
        this.checkListener = listener;
    }

    /** Shows the check mark (in select mode). */
    public void setCheckVisible(boolean visible) {
        this.checkVisible = visible;
        invalidate();
    }

    public void setCheckMode(boolean visible) {
        setCheckVisible(visible);
    }

    public void setSelectable(boolean visible) {
        setCheckVisible(visible);
    }

    public void setCheckable(boolean visible) {
        setCheckVisible(visible);
    }

    /** Large cells (few columns) also show the duration and the name. */
    public void setLargeStyle(boolean large) {
        this.large = large;
        invalidate();
    }

    public void setLargeMode(boolean large) {
        setLargeStyle(large);
    }

    public void setIconVisible(boolean large) {
        setLargeStyle(large);
    }

    public void setDurationVisible(boolean large) {
        setLargeStyle(large);
    }

    public void setTitleVisible(boolean large) {
        setLargeStyle(large);
    }

    /** The duration of a video, or an empty text for a picture. */
    public void setDurationText(String text) {
        this.durationText = text;
        invalidate();
    }

    public void setNameText(String text) {
        this.nameText = text;
        invalidate();
    }

    /** Marks an animated picture. */
    public void setBadge(boolean badge) {
        this.badge = badge;
        invalidate();
    }

    public void setTypeMark(boolean badge) {
        setBadge(badge);
    }

    public void setMarked(boolean badge) {
        setBadge(badge);
    }

    public void setAnimatedBadgeVisible(boolean badge) {
        setBadge(badge);
    }

    /** A short shrink and spring back when the cell is tapped in select mode. */
    public void playClickAnimation() {
        // Cancels any running animation and resets the scale first, so repeated taps restart from
        // full size instead of stacking.
        stopAnimation();
        // Scales both axes from 1 to 0.9 and back over 200 ms, reaching 90% at the midpoint.
        clickAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(SCALE_X, 1f, 0.9f, 1f),
                PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 0.9f, 1f));
        clickAnimator.setDuration(200);
        clickAnimator.start();
    }

    public void startClickAnimation() {
        playClickAnimation();
    }

    public void animateClick() {
        playClickAnimation();
    }

    public void playClickAnim() {
        playClickAnimation();
    }

    public void stopAnimation() {
        if (clickAnimator != null) {
            clickAnimator.cancel();
            clickAnimator = null;
        }
        // The scale is reset even when there is no animator, so a cancelled animation never leaves
        // the cell shrunk.
        setScaleX(1f);
        setScaleY(1f);
    }

    /** Drops the pressed look and any running click animation. */
    public void cancelPress() {
        setPressed(false);
        stopAnimation();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selection changes the dim, the fill colour and the tick that onDraw paints, so a redraw
        // is requested.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only the down position is kept and moves do not update it, so the corner test uses
            // where the finger first touched.
            downX = event.getX();
            downY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so the height is measured like the width
        // and the cell stays square in any column width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    private float markSize() {
        // The mark is 24 dp but at most a third of the width; for example density 3 and width 150
        // px give min(72, 50) = 50 px.
        return Math.min(24 * density, getWidth() / 3f);
    }

    /** Whether the last press was on the check mark corner. */
    private boolean isCornerTouch() {
        // The touch area is 1.6 times the mark, measured from the very corner without the margin,
        // so a press a little outside the drawn circle still counts; with a 50 px mark it is the
        // top right 80 by 80 px square.
        float area = markSize() * 1.6f;
        return downX >= getWidth() - area && downY <= area;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float margin = 6 * density;
        if (checkVisible && isSelected()) {
            // Selected cells in select mode get a light black wash over the whole picture before
            // the mark is drawn.
            canvas.drawColor(0x33000000);
        }
        if (checkVisible) {
            float size = markSize();
            // The mark's square sits a margin in from the top and right edges; for example width
            // 150, margin 18 and size 50 give left 82, top 18, right 132, bottom 68.
            rect.set(w - margin - size, margin, w - margin, margin + size);
            paint.setStyle(Paint.Style.FILL);
            // Blue fill when selected, a faint dark fill otherwise, and then a white outline is
            // stroked over the same oval.
            paint.setColor(isSelected() ? 0xFF2196F3 : 0x40000000);
            canvas.drawOval(rect, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.5f * density);
            paint.setColor(Color.WHITE);
            canvas.drawOval(rect, paint);
            if (isSelected()) {
                checkPath.reset();
                // The tick's three points are fractions of the mark size, so it scales with the
                // circle; it reuses the white stroke paint set for the outline.
                checkPath.moveTo(rect.left + size * 0.28f, rect.top + size * 0.52f);
                checkPath.lineTo(rect.left + size * 0.45f, rect.top + size * 0.68f);
                checkPath.lineTo(rect.left + size * 0.74f, rect.top + size * 0.36f);
                canvas.drawPath(checkPath, paint);
            }
        }
        // All texts share one baseline a margin above the bottom edge.
        float baseline = h - margin;
        if (badge) {
            // When the name line is also drawn, the badge moves up by one text height plus half a
            // margin so the two do not overlap; otherwise it sits on the bottom baseline.
            canvas.drawText("GIF", margin, large && !TextUtils.isEmpty(nameText) ? baseline - textPaint.getTextSize() - margin / 2 : baseline, textPaint);
        }
        if (large && !TextUtils.isEmpty(durationText)) {
            // Right-aligned: x is the width minus the margin minus the measured text width.
            canvas.drawText(durationText, w - margin - textPaint.measureText(durationText), baseline, textPaint);
        }
        if (large && !TextUtils.isEmpty(nameText)) {
            // Cut with a trailing ellipsis to the width between the two margins.
            CharSequence name = TextUtils.ellipsize(nameText, new android.text.TextPaint(textPaint),
                    w - 2 * margin, TextUtils.TruncateAt.END);
            canvas.drawText(name.toString(), margin, baseline, textPaint);
        }
    }

    /**
     * Taps and long presses on the cell; the flag is true when they landed on the check mark
     * corner. The view calls onItemClick and onItemLongClick; a listener overrides those or the
     * names its grid uses for the same moments, which they run.
     */
    public interface CheckListener {

        /**
         * Runs the four click names in this fixed order, each a no-op unless overridden, so a
         * listener that overrides several of them gets every one for the same tap.
         */
        default void onItemClick(boolean corner) {
            onClicked(corner);
            onClick(corner);
            onCheckClick(corner);
            onCoverClick(corner);
        }

        /**
         * The same for long presses: six names in this order, all with the same corner flag.
         */
        default void onItemLongClick(boolean corner) {
            onItemLongPress(corner);
            onLongPressed(corner);
            onLongPress(corner);
            onCheckLongClick(corner);
            onSlideStart(corner);
            onSelectionChanged(corner);
        }

        default void onClicked(boolean corner) {
        }

        default void onClick(boolean corner) {
        }

        default void onCheckClick(boolean corner) {
        }

        default void onCoverClick(boolean corner) {
        }

        default void onItemLongPress(boolean corner) {
        }

        default void onLongPressed(boolean corner) {
        }

        default void onLongPress(boolean corner) {
        }

        default void onCheckLongClick(boolean corner) {
        }

        default void onSlideStart(boolean corner) {
        }

        default void onSelectionChanged(boolean corner) {
        }
    }
}
