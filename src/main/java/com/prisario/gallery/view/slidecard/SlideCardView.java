/*
 * Lays out up to six child cards at fixed right-edge slots and lets the user drag them sideways.
 * onMeasure derives cardWidth, cardHeight, scaleFactor, stepWidth and, on the first pass only, the
 * slot list; onLayout then places child i with its right edge on slot i. A horizontal drag claimed
 * in onInterceptTouchEvent reaches onTouchEvent, which passes each finger delta to moveCards; that
 * shifts cards between neighbouring slots and can move one card between the two ends of the child
 * list, adjusting its integer tag by the child count. After every layout and move, updateAlpha and
 * updateScale restyle each card from its right edge alone, and on release settleCard judges
 * velocity and position.
 */
package com.prisario.gallery.view.slidecard;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import app.resources2.ResourceIds4;

import util.ScreenUtil;

public class SlideCardView extends ViewGroup {
    private final int visibleCount = 6;
    private final boolean fitWidth;
    private final boolean scrollable;
    private final SparseArray cachedViews = new SparseArray();
    private final int touchSlop;
    private final int maxFlingVelocity;
    // 6个位置，位置是基于卡片右边的：0到3依次相差cardGap，3到4、4到5依次相差cardWidth + cardGap
    private final List positions;
    private final Interpolator interpolator; // 变化动画的插值器
    /**
     * Card size in pixels, set in onMeasure; both stay 0 until the first measure, which is what
     * dataObserver checks before rebuilding.
     */
    private int cardWidth;
    private int cardHeight;
    /**
     * Default gap in pixels, replaced in the constructor by the cardGap attribute when it is set.
     */
    private int cardGap = 20;
    /**
     * 0 means the card takes the full padded height; otherwise cardHeight is cardWidth times this
     * ratio.
     */
    private float heightRatio = 0;
    /**
     * Overwritten on each measure with 2 * cardGap / cardHeight, so this start value only lasts
     * until the first onMeasure.
     */
    private float scaleFactor = 0.36f;
    // 最顶部可见的一个
    private FrameLayout topCard;
    private ObjectAnimator animator;
    private boolean initialized;
    private int downX, downY;
    /**
     * Drag direction decided in onInterceptTouchEvent: 0 undecided, 1 horizontal (intercepted), 2
     * vertical (left to the children).
     */
    private int touchState;
    private float lastX;
    /**
     * Distance between slot 3 and slot 4, equal to cardWidth + cardGap; moveCards uses it to turn
     * a pixel offset into progress.
     */
    private int stepWidth;
    private float currentX;
    private final DataSetObserver dataObserver;
    private VelocityTracker velocityTracker;

    public SlideCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.positions = new ArrayList();
        this.interpolator = new DecelerateInterpolator(1.6f);
        this.initialized = false;
        // Acts only once cardWidth and cardHeight are known from a measure pass; before that a
        // data change leaves the children untouched.
        this.dataObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                if (cardWidth > 0 && cardHeight > 0) {
                    removeAllViews();
                    onDataChanged();
                }
            }
        };
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds4.SlideCardView);
        cardGap = (int) array.getDimension(ResourceIds4.SlideCardView_cardGap, cardGap);
        heightRatio = array.getFloat(ResourceIds4.SlideCardView_heightRatio, heightRatio);
        this.fitWidth = array.getBoolean(ResourceIds4.SlideCardView_fitWidth, false);
        this.scrollable = array.getBoolean(ResourceIds4.SlideCardView_scrollable, false);
        array.recycle();
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        this.touchSlop = configuration.getScaledTouchSlop();
        this.maxFlingVelocity =
            configuration.getScaledMaximumFlingVelocity();
        getViewTreeObserver().addOnGlobalLayoutListener(() -> getHeight());
    }

    private void onDataChanged() {
    }

    private void ensureVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Decides how the drag ends from the card at child index 4 and the release velocity in pixels
     * per second; velocity 0 is passed when the gesture ends in onInterceptTouchEvent.
     */
    private void settleCard(float x, int velocityX) {
        this.topCard = (FrameLayout) getChildAt(4);
        if (this.topCard == null) {
            return;
        }
        float currentX = this.currentX = this.topCard.getRight();
        // Nothing to settle when there is no fling and that card already rests on slot 4.
        if (velocityX == 0 && currentX == ((Integer) this.positions.get(4)).intValue()) {
            return;
        }
        // Midpoint between slot 3 and slot 4, since slot 4 lies one stepWidth left of slot 3: with
        // slots 940 and 40 and stepWidth 900 this is 490.
        int cRight = ((Integer) this.positions.get(3)).intValue() - this.stepWidth / 2;
        int row = Integer.parseInt(this.topCard.getTag().toString());
        int cZeroPoint = ((Integer) this.positions.get(3)).intValue();
        // A leftward fling faster than 200 px/s, or a slow or zero release with the card's right
        // edge left of the midpoint, counts as moving forward; with a midpoint of 490, right edge
        // 400 at velocity 0 advances while 600 does not.
        if (velocityX < -200 || (velocityX <= 0 && currentX < cRight)) {
            // 顺序向前
            int cFirstPoint = ((Integer) this.positions.get(4)).intValue();
            row++;
        }
        if (row >= 0) {
            throw null;
        }
    }

    private void releaseVelocityTracker() {
        VelocityTracker velocityTracker = this.velocityTracker;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    /**
     * Shifts the cards by a horizontal finger delta x in pixels. Every child must carry a tag
     * whose text parses as an integer, and the child count must not exceed the six slots, since
     * child i is read against slot i.
     */
    private void moveCards(int x) {
        if (x != 0) {
            int childCount = getChildCount();
            int tag = Integer.parseInt(getChildAt(3).getTag().toString());
            if (x < 0) {
                throw null;
            }
            if (x <= 0 || tag > 0) {
                FrameLayout lastCard =
                    (FrameLayout) getChildAt(childCount - 1);
                if (x > 0
                    && lastCard.getRight() + x >= ((Integer) this.positions.get(4)).intValue()) {
                    // 正在向右滑动，最后一个卡片到达位置4时，把第一个卡片挪到最前面去
                    FrameLayout first = (FrameLayout) getChildAt(0);
                    ViewGroup.LayoutParams params = first.getLayoutParams();
                    // Removing and re-adding at the end puts this card last in drawing order, so
                    // it draws above the others; the InLayout variants skip requestLayout during
                    // the drag.
                    removeViewInLayout(first);
                    addViewInLayout(first, -1, params);
                    // The moved card's tag drops by the child count, for example 3 becomes -3 with
                    // six children; the opposite move below adds the count back.
                    tag = Integer.parseInt(first.getTag().toString()) - childCount;
                    first.setTag(Integer.valueOf(tag));
                    if (tag >= 0) {
                        first.setVisibility(View.VISIBLE);
                        throw null;
                    }
                    first.setVisibility(View.INVISIBLE);
                }
                else if (x < 0
                    && lastCard.getRight() <= ((Integer) this.positions.get(5)).intValue()) {
                    // 正在向左滑动，最后一个卡片到达位置5时，把它挪到最底层去
                    ViewGroup.LayoutParams params = lastCard.getLayoutParams();
                    removeViewInLayout(lastCard);
                    addViewInLayout(lastCard, 0, params);
                    lastCard.setTag(Integer.valueOf(Integer.parseInt(lastCard.getTag().toString()) + childCount));
                    throw null;
                }
                // 第5个卡片离开位置4的进度
                float fraction = Math.max(0.0f, Math.min(1.0f,
                    1.0f - (float) (getChildAt(4).getRight() + x - ((Integer) this.positions.get(4)).intValue())
                        / this.stepWidth));
                boolean forceOffset = false;
                // 进度到达终点时，需要强制offset到固定位置
                if (Math.round(fraction * (((Integer) this.positions.get(1)).intValue()
                    - ((Integer) this.positions.get(2)).intValue()))
                    + ((Integer) this.positions.get(2)).intValue() >= (
                    (Integer) this.positions.get(1)).intValue() && this.topCard != null) {
                    animator.cancel();
                    forceOffset = true;
                }

                int i = 0;
                while (i < childCount) {
                    int pivotLeft;
                    View child = getChildAt(i);
                    if (forceOffset) {
                        pivotLeft =
                            ((Integer) this.positions.get(i)).intValue() - child.getRight();
                    }
                    else if (child == this.topCard) {
                        pivotLeft = x;
                    }
                    else {
                        int pivotLeft2;

                        // Card 0 moves from one cardGap right of slot 0 toward slot 0 as fraction
                        // rises, and is held so it is never right of slot 0.
                        if (i == 0) {
                            pivotLeft2 = ((Integer) this.positions.get(0)).intValue()
                                + this.cardGap
                                - Math.round(this.cardGap * fraction);
                            if (pivotLeft2 > ((Integer) this.positions.get(0)).intValue()) {
                                pivotLeft2 = ((Integer) this.positions.get(0)).intValue();
                            }
                        }
                        else {
                            // Other cards slide from slot i-1 at fraction 0 to slot i at fraction
                            // 1: card 2 with slots 980 and 960 and fraction 0.5 lands at 970.
                            pivotLeft2 = ((Integer) this.positions.get(i - 1)).intValue()
                                - Math.round((((Integer) this.positions.get(i - 1)).intValue() - (Integer) this.positions.get(
                                i))
                                    * fraction);
                            // A target at or left of slot i+1 is held on slot i+1, so a card does
                            // not pass the next slot; the last slot has no neighbour and is not
                            // limited.
                            if (i + 1 < this.positions.size()
                                && pivotLeft2 <= ((Integer) this.positions.get(i + 1)).intValue()) {
                                pivotLeft2 = ((Integer) this.positions.get(i + 1)).intValue();
                            }
                        }
                        pivotLeft = pivotLeft2 - child.getRight();
                    }
                    // offsetLeftAndRight moves the child by the difference from its current right
                    // edge without a layout pass, so alpha and scale are recomputed right after.
                    child.offsetLeftAndRight(pivotLeft);
                    updateAlpha(child);
                    updateScale(child);
                    i++;
                }
            }
        }
    }

    /**
     * Derives alpha from the right edge. With slots 960, 940 and 40 and cardWidth 880: edges from
     * 61 to 940 are opaque; left of 60 alpha rises from 0 at slot 4, so 50 gives 0.5; right of 940
     * alpha falls by 0.5 per cardGap from slot 2, so 960 gives 0.5 and 970 gives 0.25.
     */
    private void updateAlpha(View child) {
        float alpha;

        int cRight = ((Integer) this.positions.get(2)).intValue();
        int cZeroPoint = ((Integer) this.positions.get(3)).intValue();
        int cLastHiddenPoint = ((Integer) this.positions.get(4)).intValue();
        int cFirstPoint = cZeroPoint - this.cardWidth;
        int currentX = child.getRight();
        if (cFirstPoint < currentX && currentX <= cZeroPoint) {
            alpha = 1.0f;
        }
        else if (currentX < cFirstPoint) {
            alpha = ((currentX - cLastHiddenPoint) * 1.0f) / this.cardGap;
        }
        else {
            alpha = ((cRight - currentX) * 0.5f) / this.cardGap + 0.5f;
        }
        child.setAlpha(alpha);
    }

    /**
     * Scale is 1 at slot 3. To the right it shrinks by scaleFactor per cardGap: cardHeight 400
     * with gap 20 gives scaleFactor 0.1, so slot 0, three gaps right, gives 0.7. To the left it
     * shrinks a third of scaleFactor per stepWidth, so slot 4 gives about 0.967. Pivot X takes the
     * child's right coordinate and pivot Y half the card height.
     */
    private void updateScale(View child) {
        float scale;

        int cZeroPoint = ((Integer) this.positions.get(3)).intValue();
        int currentX = child.getRight();
        if (currentX >= cZeroPoint) {
            scale =
                1.0f - ((currentX - cZeroPoint) * this.scaleFactor) / this.cardGap;
        }
        else {
            scale = 1.0f
                - (cZeroPoint - currentX) * this.scaleFactor / this.stepWidth / 3.0f;
        }
        child.setPivotX(currentX);
        child.setPivotY(this.cardHeight / 2.0f);
        child.setScaleX(scale);
        child.setScaleY(scale);
    }

    /**
     * Reports the scrollable attribute for either direction, ignoring the direction argument.
     */
    @Override
    public boolean canScrollHorizontally(int i) {
        if (this.scrollable) {
            return true;
        }
        getChildCount();
        return false;
    }

    /**
     * Claims the gesture only after a mostly horizontal move beyond the touch slop; once
     * touchState leaves 0 no further checks run. DOWN resets the state, stops any running
     * animation, clears topCard and starts the velocity tracker that onTouchEvent keeps feeding.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                settleCard(event.getX(), 0);
                break;
            case MotionEvent.ACTION_DOWN:
                this.downX = (int) event.getX();
                this.downY = (int) event.getY();
                this.lastX = event.getX();
                this.touchState = 0;
                if (this.animator != null) {
                    this.animator.cancel();
                }
                ensureVelocityTracker();
                this.velocityTracker.addMovement(event);
                this.topCard = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.touchState == 0) {
                    float dx = Math.abs(this.downX - event.getX());
                    float dy = Math.abs(this.downY - event.getY());
                    // Returning true sends the later events of this gesture to onTouchEvent.
                    if (dx > dy && dx > this.touchSlop) {
                        this.touchState = 1;
                        result = true;
                        break;
                    }
                    else if (dy > dx && dy > this.touchSlop) {
                        this.touchState = 2;
                        break;
                    }
                }
                break;
        }
        return result;
    }

    /**
     * Puts each card's right edge on slot i; child i needs slot i, so at most six children can be
     * laid out, and scale and alpha are set from the new position.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 所有的child都纵向居中显示
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            int left = ((Integer) this.positions.get(i)).intValue()
                - this.cardWidth;
            int top = (getMeasuredHeight() - this.cardHeight) / 2;
            view.layout(left, top,
                ((Integer) this.positions.get(i)).intValue(),
                top + this.cardHeight);
            updateScale(view);
            updateAlpha(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        if (this.fitWidth) {
            width = Math.min(width, ScreenUtil.getScreenWidth(getContext()));
        }
        // The width left after padding and six gaps: 1000 px wide with no padding and a gap of 20
        // gives 880.
        this.cardWidth = (width - getPaddingLeft()) - getPaddingRight() - (this.cardGap * 6);
        if (this.heightRatio == 0.0f) {
            this.cardHeight = (height - getPaddingTop()) - getPaddingBottom();
        }
        else {
            this.cardHeight = (int) (this.cardWidth * this.heightRatio);
        }
        // Ties scale to card height: cardHeight 400 with gap 20 gives 0.1, so each gap right of
        // slot 3 removes 0.1 of scale.
        this.scaleFactor = (this.cardGap * 2.0f) / this.cardHeight;
        // The measured height is the card height plus vertical padding, whatever the height spec
        // allowed.
        setMeasuredDimension(width, getPaddingTop() + this.cardHeight + getPaddingBottom());
        // Slots are built only on the first measure and kept after that. With right edge 1000, gap
        // 20 and cardWidth 880 they are 1000, 980, 960, 940, 40 and -860, and stepWidth is 900.
        if (this.positions.size() == 0) {
            int cRight = width - getPaddingRight();
            this.positions.add(Integer.valueOf(cRight));
            int cRight2 = cRight - this.cardGap;
            this.positions.add(Integer.valueOf(cRight2));
            int cLastHiddenPoint = cRight2 - this.cardGap;
            this.positions.add(Integer.valueOf(cLastHiddenPoint));
            int cZeroPoint = cLastHiddenPoint - this.cardGap;
            this.positions.add(Integer.valueOf(cZeroPoint));
            int cFirstPoint = (cZeroPoint - this.cardWidth) - this.cardGap;
            this.positions.add(Integer.valueOf(cFirstPoint));
            int cLeft = (cFirstPoint - this.cardWidth) - this.cardGap;
            this.positions.add(Integer.valueOf(cLeft));
            this.stepWidth = this.cardWidth + this.cardGap;
        }
    }

    /**
     * Relies on the velocity tracker obtained on ACTION_DOWN in onInterceptTouchEvent; every event
     * is recorded before it is handled, so the release velocity includes the final point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity in pixels per second, capped at the system maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                int velocityX = (int) velocityTracker.getXVelocity();
                // Released only after the velocity is read, because release recycles the tracker
                // and clears the field.
                releaseVelocityTracker();
                settleCard(event.getX(), velocityX);
                return true;
            case MotionEvent.ACTION_DOWN:
            default:
                return true;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                // Passes the change since the previous event, then stores this position so no
                // movement is counted twice.
                moveCards((int) (x - this.lastX));
                this.lastX = x;
                return true;
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // A child keeping the gesture ends this view's tracking, so the tracker is recycled and
        // cleared before the request is passed on.
        if (disallowIntercept) {
            releaseVelocityTracker();
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Keep
    public void setAnimateValue(int value) {
        this.currentX = value;
        moveCards(value - this.topCard.getRight());
    }
}
