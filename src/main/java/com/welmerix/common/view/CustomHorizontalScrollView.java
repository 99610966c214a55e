/*
 * Scrolls a horizontal scroller to one end of its first child, picking the end by layout
 * direction, either at once or through a decelerating animation whose frames call scrollTo. Each
 * method reads the width of child 0, so the view needs a child when they are called.
 */
package com.welmerix.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

import hd.LayoutDirection;

/**
 * HorizontalScrollView 的简单封装
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 滚动到最右/最左侧
     */
    public void scrollToEnd() {
        // In RTL the target offset is 0, otherwise the child's full width.
        scrollTo(LayoutDirection.isRtl() ? 0 : getChildAt(0).getWidth(), 0);
    }

    /**
     * 动画滚动到最右/最左侧
     */
    public void animateToEnd() {
        // 150 is below the 300 threshold in animateScroll, so this takes the fullScroll path, not
        // the animator.
        animateScroll(150);
    }

    /**
     * 动画滚动到 RTL/LTR 模式的一侧
     *
     * @param duration 动画时长
     */
    public void animateScroll(long duration) {
        // Durations under 300 use fullScroll; 300 and above animate.
        if (duration < 300) {
            this.fullScroll(LayoutDirection.isRtl() ? HorizontalScrollView.FOCUS_RIGHT : HorizontalScrollView.FOCUS_LEFT);
        } else {
            boolean rtl = LayoutDirection.isRtl();
            // LTR animates from the child width down to 0, RTL from 0 up to the width.
            ValueAnimator animator = ValueAnimator.ofInt(rtl ? 0 : getChildAt(0).getWidth(), rtl ? getChildAt(0).getWidth() : 0);
            animator.setDuration(duration);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    CustomHorizontalScrollView.this.scrollTo((int) animation.getAnimatedValue(), 0);
                }
            });
            animator.start();
        }
    }
}
