/*
 * Pull-to-reveal container for a gallery list: dragging past the list's top edge grows a header
 * view, and when bottom mode is on, dragging past its bottom edge grows a footer view, while the
 * list is shifted by the same amount. Touch interception decides when a drag belongs to this
 * container rather than the list. onTouchEvent turns each move into half as much height change,
 * and releasing hands the height to an animator that either collapses the view or settles it near
 * the fixed revealed height. expainState, lastHeight and the two views' layout heights are shared
 * by the touch code and both animators' update listeners. setChildView must be called before any
 * touch or animation, since the list is used without a null check.
 */
package com.prisario.gallery.view.expainview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import util.DensityUtil;

public abstract class ExpainBaseView extends FrameLayout {
    /**
     * Minimum vertical travel, in pixels, before a move counts as a drag, taken from the
     * platform's scaled touch slop.
     */
    private final int mTouchSlop;
    /**
     * REGAINED is collapsed at height 0, EXPAINING is pulled but below expainViewHeight, and
     * EXPAINED is at or past it.
     */
    public static final int REGAINED = 0;
    public static final int EXPAINING = 1;
    public static final int EXPAINED = 2;
    /**
     * Revealed height in pixels (30dp); heights below it count as EXPAINING, and the EXPAINED
     * animation shrinks toward it.
     */
    protected int expainViewHeight;
    protected int expainState = REGAINED;
    private boolean isExpainEnabled = true;
    /**
     * Current height of the active view; doMovement adds to it and the animators copy each frame's
     * height back into it.
     */
    protected int lastHeight;
    /**
     * Raw screen Y of the last accepted touch point, shared by interception and onTouchEvent so
     * the first handled move continues from the intercepted position.
     */
    private int lastY;
    protected ObjectAnimator headerAnim;
    protected ObjectAnimator bottomAnim;
    protected View expainHeaderView;
    protected View expainBottomView;
    /**
     * False makes the header and a positive list translation active; true makes the footer and a
     * negative translation active.
     */
    private boolean showBottom;
    protected GalleryRecyclerView mChildView;

    public ExpainBaseView(Context context) {
        this(context, null);
    }

    public ExpainBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        expainViewHeight = DensityUtil.dp2px(getContext(), 30);
        // The header is added during construction, so the subclass's getTopExpainView runs before
        // the subclass constructor body.
        initExpainHeaderView();
        initAnimator();
    }

    /**
     * Derives the state from lastHeight alone; e.g. with expainViewHeight 90px, 60 gives EXPAINING
     * while 90 or 120 gives EXPAINED.
     */
    private void checkMoveState() {
        if (lastHeight < expainViewHeight) {
            if (expainState != EXPAINING) {
                setExpainState(EXPAINING);
            }
        } else {
            if (expainState != EXPAINED) {
                setExpainState(EXPAINED);
            }
        }
    }

    private void doMovement(float dy) {
        // Drags are ignored while either animator runs, so a drag does not fight an animation in
        // progress.
        if (headerAnim.isRunning() || bottomAnim.isRunning()) {
            return;
        }
        FrameLayout.LayoutParams lp;
        if (showBottom) {
            lp = (LayoutParams) expainBottomView.getLayoutParams();
            // dy is negative when the finger moves up, so upward drags grow the footer at half the
            // finger's travel; e.g. lastHeight 0 and dy -40 give 20, and Math.max stops it at 0.
            lastHeight = (int) Math.max(0, lastHeight - dy * 0.5);
            lp.height = lastHeight;
            checkMoveState();
            // The list moves up by the footer's height so the footer shows below it.
            mChildView.setTranslationY(-lastHeight);
            expainBottomView.setLayoutParams(lp);
        } else {
            lp = (LayoutParams) expainHeaderView.getLayoutParams();
            // Downward drags grow the header at half rate; e.g. 20 plus dy 40 gives 40, while dy
            // -60 would clamp to 0.
            lastHeight = (int) Math.max(0, lastHeight + dy * 0.5);
            lp.height = lastHeight;
            checkMoveState();
            mChildView.setTranslationY(lastHeight);
            expainHeaderView.setLayoutParams(lp);
        }
        invalidate();
    }

    protected abstract View getBottomExpainView();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The footer is created and added only here, after XML inflation, pinned to the bottom
        // edge and starting at height 0.
        expainBottomView = getBottomExpainView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                expainViewHeight);
        params.gravity = Gravity.BOTTOM;
        params.height = 0;
        addView(expainBottomView, params);
    }

    protected abstract View getTopExpainView();

    private void initAnimator() {
        // Animates the precent property from 0 to 1 as a progress value; the listener applies it
        // to the header's height each frame.
        headerAnim = ObjectAnimator.ofFloat(this, "precent", 0, 1f);
        headerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = (LayoutParams) expainHeaderView.getLayoutParams();
                switch (expainState) {
                    case REGAINED:
                        // Each frame removes a value-sized fraction of the current height,
                        // reaching 0 when value hits 1; e.g. height 60 at value 0.5 becomes 30.
                        layoutParams.height -= (int) (value * layoutParams.height);
                        break;
                    case EXPAINED:
                        // Shrinks only the part above expainViewHeight; e.g. height 60,
                        // expainViewHeight 30 and value 0.5 give 45.
                        layoutParams.height -= (int) (value * (layoutParams.height - expainViewHeight));
                    default:
                        break;
                }
                mChildView.setTranslationY(layoutParams.height);
                expainHeaderView.setLayoutParams(layoutParams);
                // Once the height reaches 0, everything is reset to REGAINED. While any height
                // remains, lastHeight follows it so the next drag starts from that height.
                if (layoutParams.height == 0) {
                    resetView();
                } else {
                    lastHeight = layoutParams.height;
                }
            }
        });
        // Runs from 1 to 0, so the footer listener uses 1 - value as its progress.
        bottomAnim = ObjectAnimator.ofFloat(this, "precent", 1f, 0);
        bottomAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = (LayoutParams) expainBottomView.getLayoutParams();
                switch (expainState) {
                    case REGAINED:
                        // Same collapse as the header, driven by 1 - value; e.g. height 60 at
                        // value 0.25 loses 45 and becomes 15.
                        layoutParams.height -= (int) ((1 - value) * layoutParams.height);
                        break;
                    case EXPAINED:
                        layoutParams.height -= (int) value * (layoutParams.height - expainViewHeight);
                    default:
                        break;
                }
                mChildView.setTranslationY(-layoutParams.height);
                expainBottomView.setLayoutParams(layoutParams);
                if (layoutParams.height == 0) {
                    resetView();
                } else {
                    lastHeight = layoutParams.height;
                }
            }
        });
    }

    private void initExpainHeaderView() {
        expainHeaderView = getTopExpainView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                expainViewHeight);
        params.height = 0;
        addView(expainHeaderView, params);
        lastHeight = 0;
    }

    public boolean isExpainEnabled() {
        return isExpainEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, every event goes straight to the children.
        if (!isExpainEnabled)
            return false;
        int action = ev.getAction();
        int tempY = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves within the slop return without updating lastY, so the slop is measured
                // from the last recorded point, not the previous event.
                if (Math.abs(tempY - lastY) < mTouchSlop) {
                    return false;
                }
                if (showBottom) {
                    // Takes over an upward drag only when the list cannot scroll down further;
                    // otherwise an EXPAINED footer is collapsed.
                    if (tempY < lastY && canScroll()) {
                        return true;
                    } else if (expainState == EXPAINED) {
                        regainView();
                    }
                } else {
                    // Takes over a downward drag only when the list is at its top; otherwise an
                    // EXPAINED header is collapsed.
                    if (tempY > lastY && canScroll()) {
                        return true;
                    } else if (expainState == EXPAINED) {
                        regainView();
                    }
                }
                break;
            default:
                return false;
        }
        lastY = tempY;
        return false;
    }

    /**
     * On release, a pull still below expainViewHeight (EXPAINING) collapses to REGAINED, state 0,
     * over 500 ms; any other state animates as EXPAINED over 300 ms.
     */
    private void moveUp() {
        if (headerAnim.isRunning() | bottomAnim.isRunning())
            return;
        int duration = 0;
        int tarState = 0;
        if (expainState == EXPAINING) {
            duration = 500;
        } else {
            duration = 300;
            tarState = EXPAINED;
        }
        playAnimation(duration, tarState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int tempY = (int) event.getRawY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                doMovement(tempY - lastY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveUp();
                // Returning true for every action keeps the rest of the gesture coming here once
                // it has been taken over.
                return true;
            default:
                return true;
        }
        lastY = tempY;
        return true;
    }

    // Target property of the animators; the update listeners do the actual work.
    @Keep
    public void setPrecent(float precent) {

    }

    protected void playAnimation(int duration, int tarState) {
        // The state is set before starting because the update listeners read it every frame to
        // choose collapsing or settling.
        expainState = tarState;
        // Only the active side's animator starts, and a running one is not restarted.
        if (showBottom && !bottomAnim.isRunning()) {
            bottomAnim.start();
            bottomAnim.setDuration(duration);
        } else if (!showBottom && !headerAnim.isRunning()) {
            headerAnim.start();
            headerAnim.setDuration(duration);
        }
    }

    public void regainView() {
        // Handler() binds to the current thread's looper, so the collapse runs after the caller
        // returns; from showBottom, it runs after the heights there are zeroed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                playAnimation(300, REGAINED);
            }
        });
    }

    public void showBottom(boolean show) {
        regainView();
        // Switching sides zeroes both views and lastHeight so the new side starts collapsed.
        if (showBottom != show) {
            showBottom = show;
            lastHeight = 0;
            FrameLayout.LayoutParams lp = (LayoutParams) expainBottomView.getLayoutParams();
            lp.height = 0;
            expainBottomView.setLayoutParams(lp);

            FrameLayout.LayoutParams hp = (LayoutParams) expainHeaderView.getLayoutParams();
            hp.height = 0;
            expainHeaderView.setLayoutParams(hp);
        }
    }

    protected void resetView() {
        expainState = REGAINED;
        if (showBottom) {
            LayoutParams lp = (LayoutParams) expainBottomView.getLayoutParams();
            lastHeight = 0;
            lp.height = 0;
            expainBottomView.setLayoutParams(lp);
        } else {
            LayoutParams hp = (LayoutParams) expainHeaderView.getLayoutParams();
            lastHeight = 0;
            hp.height = 0;
            expainHeaderView.setLayoutParams(hp);
        }
        invalidate();
    }

    public int getExpainState() {
        return expainState;
    }

    protected void setExpainState(int expainState) {
        this.expainState = expainState;
    }

    public void setExpainEnabled(boolean isExpainEnabled) {
        this.isExpainEnabled = isExpainEnabled;
        regainView();
    }

    public boolean canScroll() {
        // True when the list cannot scroll further toward the active edge: -1 checks upward and 1
        // downward.
        if (showBottom) {
            return !mChildView.canScrollVertically(1);
        } else {
            return !mChildView.canScrollVertically(-1);
        }

    }

    public void setChildView(GalleryRecyclerView child) {
        this.mChildView = child;
    }
}
