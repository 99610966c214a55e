/*
 * Keeps a single float, offset, as its state: the header's visible height, from 0 (slid away) to
 * headerHeight (fully shown). onLayoutChild finds the header and applies the offset again after
 * each layout. Nested scrolls from the list change it directly in onNestedPreScroll and settle it
 * in onStopNestedScroll. show, setMode and applySlide move it through a 200 ms animator. Every
 * path ends in applyOffset, which moves both views and tells both listeners, so nothing changes
 * until the content has been laid out once.
 */
package com.prisario.gallery.module.behavior;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.prisario.gallery.base.BaseBehaviorActivity;

import gallery.callback.ActivityProgressNotifier;

/**
 * Behavior of a page's content under its header (the CoordinatorLayout's first child, the
 * toolbar area). The content is pushed down by the header's visible height. In the sliding mode
 * (BaseBehaviorActivity.BEHAVIOR_MODE_HIDDEN) scrolling the list up slides the header away and
 * the content up with it, scrolling down brings it back; in the other modes the header stays.
 * Each change reports the content's offset (the header height still showing, which the page pads
 * its list's end by) and the fraction the header has slid away (for the main screen's tab bar).
 */
public class ScrollViewHeaderBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Told the content's offset below the header whenever it changes.
     */
    public interface OnOffsetChangedListener {
        void onOffsetChanged(float offset);
    }

    private View header;
    private View content;
    private int headerHeight;
    /**
     * -1 marks "not yet laid out", so the first layout shows the header in full.
     */
    private float offset = -1;
    private int mode = BaseBehaviorActivity.BEHAVIOR_MODE_FIXED;
    private OnOffsetChangedListener offsetListener;
    private ActivityProgressNotifier progressNotifier;
    /**
     * At most one animation runs at a time; a new animation or a new nested scroll cancels the
     * running one.
     */
    private ValueAnimator animator;

    public ScrollViewHeaderBehavior() {
    }

    public ScrollViewHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnOffsetChangedListener(OnOffsetChangedListener listener) {
        this.offsetListener = listener;
    }

    /**
     * Alias of setOnOffsetChangedListener. Both set the same single listener, so the last call
     * wins; setProgressListener works the same way for the notifier.
     */
    public void setOffsetListener(OnOffsetChangedListener listener) {
        setOnOffsetChangedListener(listener);
    }

    public void setProgressNotifier(ActivityProgressNotifier notifier) {
        this.progressNotifier = notifier;
    }

    public void setProgressListener(ActivityProgressNotifier notifier) {
        setProgressNotifier(notifier);
    }

    /**
     * The hide-toolbar setting: only BEHAVIOR_MODE_HIDDEN lets the header slide; leaving it shows
     * the header again.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode != BaseBehaviorActivity.BEHAVIOR_MODE_HIDDEN) {
            // Leaving the sliding mode shows the header, so a header hidden while sliding cannot
            // stay hidden once scrolling no longer moves it.
            show();
        }
    }

    public void setDisplayMode(int mode) {
        setMode(mode);
    }

    public void setBehaviorMode(int mode) {
        setMode(mode);
    }

    /**
     * Brings the header back in full, e.g. when the page enters selection mode (the selection bar
     * is in the header) or is left.
     */
    public void show() {
        animateTo(headerHeight);
    }

    public void collapse() {
        show();
    }

    public void reset() {
        show();
    }

    public void resetHeader() {
        show();
    }

    /**
     * A sliding selection went from start to end: dragging down the list slides the header away,
     * dragging up brings it back.
     */
    public void applySlide(int start, int end) {
        if (mode != BaseBehaviorActivity.BEHAVIOR_MODE_HIDDEN || start == end) {
            return;
        }
        // Dragging further down (end > start) hides the header: a slide from item 3 to 10 animates
        // to 0, and from 10 to 3 animates back to headerHeight.
        animateTo(end > start ? 0 : headerHeight);
    }

    public void onSlidingSelect(int start, int end) {
        applySlide(start, end);
    }

    private View findHeader(CoordinatorLayout parent, View child) {
        // Takes the first child that is not the content, so the header must come before any other
        // sibling of the content in the layout.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view != child) {
                return view;
            }
        }
        return null;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        // The parent first places the child normally; the offset is then applied as a translation,
        // not as a layout position.
        parent.onLayoutChild(child, layoutDirection);
        content = child;
        header = findHeader(parent, child);
        int height = header == null ? 0 : header.getHeight();
        // A header that is first measured, or grows while fully shown, stays fully shown.
        if (offset < 0 || offset >= headerHeight || height < offset) {
            offset = height;
        }
        // Stored only after the check above, because that check compares against the previous
        // height.
        headerHeight = height;
        applyOffset(offset);
        return true;
    }

    private void applyOffset(float value) {
        offset = value;
        // Before the first layout there is no content to move, but the value is already stored in
        // offset.
        if (content == null) {
            return;
        }
        content.setTranslationY(value);
        if (header != null) {
            // The header sits value - headerHeight from its place: at 0 when fully shown, and
            // moved up 36 at an offset of 20 out of 56.
            header.setTranslationY(value - headerHeight);
        }
        if (offsetListener != null) {
            offsetListener.onOffsetChanged(value);
        }
        if (progressNotifier != null) {
            // Reports the fraction slid away: an offset of 14 out of 56 gives 1 - 0.25 = 0.75. A
            // zero-height header reports 0 instead of dividing by zero.
            progressNotifier.notifyProgress(headerHeight == 0 ? 0f : 1f - value / headerHeight);
        }
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Cancelling comes first, so even a call that does nothing stops a running animation.
        // Nothing starts before layout, or when the header is already at the target.
        if (content == null || target == offset) {
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        // Each frame goes through applyOffset, so both listeners follow the animation.
        animator.addUpdateListener(animation -> applyOffset((float) animation.getAnimatedValue()));
        animator.start();
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild,
                                       @NonNull View target, int axes, int type) {
        // Takes only vertical scrolls, and only in the sliding mode. Returning false means this
        // behaviour gets no further nested callbacks for the scroll. A new drag cancels any
        // running animation so the finger takes over.
        boolean start = mode == BaseBehaviorActivity.BEHAVIOR_MODE_HIDDEN && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        if (start && animator != null) {
            animator.cancel();
        }
        return start;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        // Scrolling the list up slides the header away before the list moves; scrolling down brings
        // it back first.
        float next = Math.max(0, Math.min(headerHeight, offset - dy));
        // When the header is already at a limit, nothing is consumed and the list scrolls the
        // whole distance.
        if (next != offset) {
            // Only the part the header used is consumed, and the list scrolls the rest: at offset
            // 30 of 56 with dy 50, next is 0, 30 is consumed and the list moves 20.
            consumed[1] = (int) (offset - next);
            applyOffset(next);
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int type) {
        // A header left half way settles to the nearer end.
        if (offset > 0 && offset < headerHeight) {
            // Exactly half way counts as showing: at 28 out of 56 the header comes back.
            animateTo(offset >= headerHeight / 2f ? headerHeight : 0);
        }
    }
}
