/*
 * Lets the user pull an empty strip out of the top or bottom edge of a FrameLayout once the child
 * GalleryRecyclerView can scroll no further that way. The strip springs back or settles on
 * release. showBottom selects the edge. The header strip is added in the constructor and the
 * bottom strip in onFinishInflate, both at height 0, and setChildView must supply mChildView
 * before any touch. onInterceptTouchEvent takes a move past touch slop at the edge, and
 * onTouchEvent then grows the strip at half the finger speed while translating the child by the
 * same height. On release, moveUp animates the strip to expandViewHeight or to zero, and a bound
 * ViewPager2 has swiping turned off during the drag.
 */
package com.prisario.gallery.view.expandview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import util.DensityUtil;

public abstract class ExpandBaseView extends FrameLayout {

    /**
     * EXPANDING means the strip is shorter than expandViewHeight; EXPANDED means it is at least
     * that tall.
     */
    public static final int REGAINED = 0;
    public static final int EXPANDING = 1;
    public static final int EXPANDED = 2;
    protected GalleryRecyclerView mChildView; // 子视图
    protected View expandBottomView; // 底部展开视图
    protected View expandHeaderView; // 顶部展开视图
    private boolean showBottom; // 标记显示底部还是顶部
    private final int mTouchSlop; // 触摸滑动阈值
    protected int expandState = REGAINED; // 展开状态
    private OnExpandChangeListener mOnExpandChangeListener; // 展开状态变化监听器
    protected int expandViewHeight; // 展开视图高度
    protected ObjectAnimator bottomAnim;// 底部动画
    protected ObjectAnimator headerAnim;// 顶部动画

    /**
     * The current strip height in pixels, shared by drag handling and the animators so either can
     * continue from where the other stopped.
     */
    protected int lastHeight; // 上次高度
    private ViewPager2 mViewPager;// 关联的ViewPager2
    private int lastY; // 上次Y坐标

    private boolean isExpandEnabled = true; // 是否启用展开功能

    public ExpandBaseView(Context context) {
        this(context, null);
    }

    public ExpandBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        // 30 dp in pixels, for example 90 px at density 3. It is the boundary between EXPANDING
        // and EXPANDED and the height an EXPANDED strip settles to.
        expandViewHeight = DensityUtil.dp2px(getContext(), 30f);
        // The header strip must exist before the animators are built. getTopExpandView is called
        // from this constructor, so a subclass override runs before the subclass's own field
        // initializers.
        initExpandHeaderView();
        initAnimator();

    }

    /**
     * 检查滑动状态
     */
    private void checkMoveState() {
        // With a 90 px threshold, a height of 60 gives EXPANDING and 90 or more gives EXPANDED;
        // the state is written only when it changes.
        if (lastHeight < expandViewHeight) {
            if (expandState != EXPANDING) {
                setExpandState(EXPANDING);
            }
        } else {
            if (expandState != EXPANDED) {
                setExpandState(EXPANDED);
            }
        }
    }

    /**
     * 处理手势移动
     *
     * @param deltaY 移动距离
     */
    private void doMovement(float deltaY) {
        // Drags are ignored while either animation runs, so a release animation cannot be fought
        // by the finger.
        if (headerAnim.isRunning() || bottomAnim.isRunning()) {
            return;
        }
        if (showBottom) {
            LayoutParams layoutParams = (LayoutParams) expandBottomView.getLayoutParams();
            // An upward finger move (negative deltaY) grows the bottom strip at half speed: deltaY
            // -40 adds 20 px. The height never drops below 0 and has no upper limit.
            lastHeight = (int) Math.max(0, lastHeight - deltaY * 0.5);
            layoutParams.height = lastHeight;
            checkMoveState();
            // The child moves up by exactly the strip height, so the strip appears below it.
            mChildView.setTranslationY(-layoutParams.height);
            expandBottomView.setLayoutParams(layoutParams);
        } else {
            LayoutParams layoutParams = (LayoutParams) expandHeaderView.getLayoutParams();
            lastHeight = (int) Math.max(0, lastHeight + deltaY * 0.5);
            layoutParams.height = lastHeight;
            checkMoveState();
            mChildView.setTranslationY(layoutParams.height);
            expandHeaderView.setLayoutParams(layoutParams);
        }
        // Pager swiping stays off until moveUp runs on up or cancel.
        if (mViewPager != null && mViewPager.isUserInputEnabled()) {
            mViewPager.setUserInputEnabled(false);
        }
        invalidate();
    }

    /**
     * 初始化动画
     */
    private void initAnimator() {
        // The "percent" property goes to the empty setPercent so ObjectAnimator has a setter; the
        // update listener does the resizing. Each frame subtracts value times the remaining
        // distance from the current height. For EXPANDED, a height of 150 with a target of 90 at
        // value 0.5 becomes 150 - 30 = 120. For REGAINED the height reaches 0 by value 1.
        headerAnim = ObjectAnimator.ofFloat(this, "percent", 0, 1);
        headerAnim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            LayoutParams layoutParams = (LayoutParams) expandHeaderView.getLayoutParams();

            switch (expandState) {
                case EXPANDED:
                    layoutParams.height -= (int) (value *
                            (layoutParams.height - expandViewHeight));
                    break;
                case REGAINED:
                    layoutParams.height -= (int) (value * layoutParams.height);
                    break;
                default:
                    break;
            }
            mChildView.setTranslationY(layoutParams.height);
            expandHeaderView.setLayoutParams(layoutParams);
            // Reaching zero resets the state to REGAINED; otherwise lastHeight tracks the animated
            // height.
            if (layoutParams.height == 0) {
                resetView();
            } else {
                // lastHeight follows the visible strip height, so a following drag continues
                // from it.
                lastHeight = layoutParams.height;
            }
        });
        // This range runs from 1 to 0, so the REGAINED branch uses 1 - value to get the same
        // shrinking progress as the header animator.
        bottomAnim = ObjectAnimator.ofFloat(this, "percent", 1, 0);
        bottomAnim.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            LayoutParams layoutParams = (LayoutParams) expandBottomView.getLayoutParams();

            switch (expandState) {
                case EXPANDED:
                    layoutParams.height -= (int) value *
                            (layoutParams.height - expandViewHeight);
                    break;
                case REGAINED:
                    // At value 0 the factor is 1, which subtracts the whole remaining height.
                    layoutParams.height -= (int) ((1.0f - value) * layoutParams.height);
                    break;
                default:
                    break;
            }
            // Negative translation keeps the child directly above the bottom strip.
            mChildView.setTranslationY(-layoutParams.height);
            expandBottomView.setLayoutParams(layoutParams);
            if (layoutParams.height == 0) {
                resetView();
            } else {
                lastHeight = layoutParams.height;
            }
        });
    }

    /**
     * 初始化展开视图
     */
    private void initExpandHeaderView() {
        expandHeaderView = getTopExpandView();
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, expandViewHeight);
        layoutParams.height = 0;
        // The strip starts at height 0, so nothing is visible until the user drags.
        addView(expandHeaderView, layoutParams);
        lastHeight = 0;
    }

    /**
     * 处理手势抬起事件
     */
    private void moveUp() {
        // A release during an animation is ignored.
        if (headerAnim.isRunning() | bottomAnim.isRunning()) {
            return;
        }

        // 根据当前状态执行不同的动画
        if (expandState == EXPANDING) {
            // A strip shorter than the threshold returns to 0 over 500 ms; a taller one settles at
            // expandViewHeight over 300 ms. In REGAINED no animation runs.
            playAnimation(500, REGAINED);
        } else if (expandState == EXPANDED) {
            playAnimation(300, EXPANDED);
        }
        // Pager input is turned back on for every release, including one where no drag happened.
        if (mViewPager != null) {
            mViewPager.setUserInputEnabled(true);
        }
    }

    /**
     * 绑定ViewPager2
     *
     * @param viewPager ViewPager2实例
     */
    public void bindWithViewPager(ViewPager2 viewPager) {
        mViewPager = viewPager;
    }

    /**
     * 判断子视图是否已滚动到边缘
     *
     * @return 是否已无法继续滚动
     */
    public boolean canScroll() {
        // Returns true when the child cannot scroll any further toward the selected edge: downward
        // for the bottom strip, upward for the header.
        if (showBottom) {
            return !mChildView.canScrollVertically(1);
        } else {
            return !mChildView.canScrollVertically(-1);
        }
    }

    /**
     * 获取底部展开视图
     *
     * @return 底部展开视图
     */
    protected abstract View getBottomExpandView();

    /**
     * 获取当前展开状态
     *
     * @return 展开状态
     */
    public int getExpandState() {
        return expandState;
    }

    /**
     * 获取顶部展开视图
     *
     * @return 顶部展开视图
     */
    protected abstract View getTopExpandView();

    /**
     * 获取是否启用展开功能
     *
     * @return 是否启用展开功能
     */
    public boolean isExpandEnabled() {
        return isExpandEnabled;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for XML inflation, and showBottom and doMovement read
        // expandBottomView. Because it is added last, the bottom strip is drawn over the inflated
        // children.
        expandBottomView = getBottomExpandView();
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, expandViewHeight);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.height = 0;
        addView(expandBottomView, layoutParams);
    }

    /**
     * 拦截触摸事件
     *
     * @param ev 触摸事件
     * @return 是否拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isExpandEnabled) {
            return false;
        }
        int action = ev.getAction();
        int eventY = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Moves within the slop leave lastY unchanged, so small moves add up until they
                // exceed it.
                if (Math.abs(eventY - lastY) < mTouchSlop) {
                    return false;
                }
                if (showBottom) { // 底部展开
                    // For the bottom edge, an upward move at the end of the list is intercepted; a
                    // move the other way collapses an EXPANDED strip.
                    if (eventY < lastY && canScroll()) {
                        return true;
                    }
                    if (expandState == EXPANDED) {
                        regainView();
                    }
                } else {
                    if (eventY > lastY && canScroll()) {
                        return true;
                    }
                    if (expandState == EXPANDED) {
                        regainView();
                    }
                }
                // lastY advances only for moves that were not intercepted.
                lastY = eventY;
                break;
            case MotionEvent.ACTION_DOWN:
                lastY = eventY;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 处理触摸事件
     *
     * @param event 触摸事件
     * @return 是否处理事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isExpandEnabled) {
            return false;
        }
        int eventY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = eventY;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved down; doMovement turns it into half as
                // much strip height.
                doMovement(eventY - lastY);
                lastY = eventY;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveUp();
                return true;
            default:
        }
        return true;
    }

    /**
     * 播放动画
     *
     * @param duration 动画时长
     * @param state    目标状态
     */
    protected void playAnimation(int duration, int state) {
        // The state is set before starting because the update listener reads expandState on every
        // frame. If the animator is already running, only the state changes.
        expandState = state;
        if (showBottom && !bottomAnim.isRunning()) {
            bottomAnim.start();
            bottomAnim.setDuration(duration);
        } else if (!showBottom && !headerAnim.isRunning()) {
            headerAnim.start();
            headerAnim.setDuration(duration);
        }
    }

    /**
     * 回归初始状态
     */
    public void regainView() {
        // new Handler() posts to the calling thread's looper, so the collapse runs after the
        // current event or call has finished.
        new Handler().post(() -> playAnimation(300, REGAINED));
    }

    /**
     * 重置视图状态
     */
    protected void resetView() {
        // Both branches clear lastHeight; only the strip for the selected edge is zeroed.
        expandState = REGAINED;
        if (showBottom) {
            lastHeight = 0;
            LayoutParams layoutParams = (LayoutParams) expandBottomView.getLayoutParams();
            layoutParams.height = 0;
            expandBottomView.setLayoutParams(layoutParams);
        } else {
            lastHeight = 0;
            LayoutParams layoutParams = (LayoutParams) expandHeaderView.getLayoutParams();
            layoutParams.height = 0;
            expandHeaderView.setLayoutParams(layoutParams);
        }
        invalidate();
    }

    /**
     * 设置子视图
     *
     * @param view 子视图
     */
    public void setChildView(GalleryRecyclerView view) {
        mChildView = view;
    }

    /**
     * 设置是否启用展开功能
     *
     * @param isEnabled 是否启用展开功能
     */
    public void setExpandEnabled(boolean isEnabled) {
        if (isExpandEnabled == isEnabled) {
            return;
        }
        isExpandEnabled = isEnabled;
        // Enabling or disabling both collapse any open strip.
        regainView();
    }

    /**
     * 设置展开状态
     *
     * @param state 展开状态
     */
    protected void setExpandState(int state) {
        expandState = state;
    }

    /**
     * 传入的展开状态变化监听器不会被保存
     *
     * @param listener 展开状态变化监听器
     */
    public void setOnExpandChangeListener(OnExpandChangeListener listener) {
    }

    /**
     * 供属性动画调用的空setter
     *
     * @param percent 动画进度
     */
    @Keep
    public void setPercent(float percent) {
    }

    /**
     * 设置显示底部还是顶部
     *
     * @param bottom 是否显示底部
     */
    public void showBottom(boolean bottom) {
        // Because regainView is posted, its animation runs after the edge switch below. Both
        // strips are zeroed immediately, but only when the edge actually changes.
        regainView();
        if (showBottom != bottom) {
            showBottom = bottom;
            lastHeight = 0;
            LayoutParams layoutParams = (LayoutParams) expandBottomView.getLayoutParams();
            layoutParams.height = 0;
            expandBottomView.setLayoutParams(layoutParams);

            layoutParams = (LayoutParams) expandHeaderView.getLayoutParams();
            layoutParams.height = 0;
            expandHeaderView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 展开状态变化监听器
     */
    public interface OnExpandChangeListener {

    }
}
