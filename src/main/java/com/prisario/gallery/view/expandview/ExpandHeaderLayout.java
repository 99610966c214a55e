/*
 * Adds an inflated header at the top of a FrameLayout. The user can pull it open, up to a quarter
 * of the screen height, when the scrollable child is at its top, and it snaps fully open or shut
 * on release. onInterceptTouchEvent decides when to take over a move and sets dragging.
 * dispatchTouchEvent then sends each later move, up or cancel to onTouchEvent, which resizes the
 * header one-to-one with the finger through applyDragMove and translates followView with it.
 * settleOnRelease picks state 2 or 0 at half of maxHeight, and headerAnimator moves the height
 * toward that target.
 */
package com.prisario.gallery.view.expandview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import util.ScreenUtil;
import resources.LayoutResIds;
import resources.ViewResIds;

/**
 * 媒体库顶部展开布局组件 主要功能：提供可展开/收起的头部区域，管理触摸事件和动画效果
 */
public class ExpandHeaderLayout extends FrameLayout {

    protected ObjectAnimator headerAnimator;
    /**
     * Header height in pixels, kept in step with the header's layout height by both dragging and
     * the animator.
     */
    protected int currentHeight;
    protected int maxHeight;
    /**
     * 0 means collapsed, 1 partly open (below half of maxHeight), and 2 open.
     */
    protected int expandState = 0;
    private final int touchSlop;
    private View headerView;
    private View scrollableView; // 可滑动的子视图，如RecyclerView
    private View followView; // 需要随头部视图一起移动的视图
    private TextView titleText; // 标题文本视图
    /**
     * Set when a move is intercepted and cleared on the next ACTION_DOWN; while set,
     * dispatchTouchEvent skips normal dispatch.
     */
    private boolean dragging; // 是否正在拖动状态
    private int lastTouchY; // 上次触摸点的Y坐标

    public ExpandHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandHeaderLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop(); // 获取最小触摸滑动距离
        // For example, a 2400 px screen gives a 600 px maximum, and the open/close boundary is 300
        // px.
        maxHeight = ScreenUtil.getScreenHeight(getContext()) / 4; // 设置最大展开高度为屏幕高度的四分之一
        initHeaderView(); // 初始化头部视图
        initAnimator(); // 初始化动画
    }

    /**
     * 更新展开状态 根据当前高度和最大高度的关系更新展开状态
     */
    private void updateExpandState(boolean direction) {
        // With maxHeight 600, heights 0, 200 and 300 give states 0, 1 and 2. The state is only
        // written when it changes.
        if (currentHeight <= 0) {
            if (expandState != 0) { // 状态0表示完全收起
                setExpandState(0);
            }
        } else if (currentHeight < maxHeight / 2) {
            if (expandState != 1) { // 状态1表示正在展开
                setExpandState(1);
            }
        } else if (expandState != 2) { // 状态2表示完全展开
            setExpandState(2);
        }
    }

    /**
     * 处理拖动移动事件 根据移动距离更新头部视图的高度
     */
    private void applyDragMove(float deltaY) {
        // Drags are ignored while the animator runs. The new height is clamped to 0..maxHeight, so
        // a height of 550 with a delta of 80 becomes 600.
        if (headerAnimator.isRunning()) { // 如果动画正在运行，则不处理拖动
            return;
        }
        // 获取头部视图的布局参数
        LayoutParams layoutParams =
                (LayoutParams) headerView.getLayoutParams();
        // 更新头部视图高度，限制在0到最大高度之间
        layoutParams.height = currentHeight = (int) Math.min(maxHeight, Math.max(0, currentHeight + deltaY));
        // 根据移动方向更新展开状态
        updateExpandState(deltaY < 0);
        // 如果有跟随视图，同步更新其位置
        if (followView != null) {
            followView.setTranslationY(currentHeight);
        }
        // 应用新的布局参数
        headerView.setLayoutParams(layoutParams);
    }

    /**
     * 初始化属性动画 创建并配置用于头部收起动画的ObjectAnimator
     */
    private void initAnimator() {
        // 创建从0到1的公共动画进度
        headerAnimator = ObjectAnimator.ofFloat(this, "changing", 0, 1);
        // 添加动画更新监听器
        headerAnimator.addUpdateListener(animation -> {
            // 获取当前动画进度
            float progress = (float) animation.getAnimatedValue();
            // 获取头部视图的布局参数
            LayoutParams layoutParams =
                    (LayoutParams) headerView.getLayoutParams();
            // 根据当前展开状态计算新的高度
            switch (expandState) {
                // The height is at most maxHeight after a drag, so the subtracted amount is
                // negative and the header grows: 400 at progress 0.5 becomes 400 + 100 = 500.
                case 2: // 完全展开状态
                    // 逐渐减小高度至最大高度
                    layoutParams.height -= (int) (progress *
                            (layoutParams.height - maxHeight));
                    break;
                // Here the height shrinks toward 0: 400 at progress 0.5 becomes 200, and progress
                // 1 reaches 0.
                case 0: // 完全收起状态
                    // 逐渐减小高度至0
                    layoutParams.height -= (int) (progress * layoutParams.height);
                    break;
                default:
                    // 其他状态不做处理
                    break;
            }

            // 如果有跟随视图，同步更新其位置
            if (followView != null) {
                followView.setTranslationY(layoutParams.height);
            }
            // 应用新的布局参数
            headerView.setLayoutParams(layoutParams);
            // 如果高度减到0，重置状态
            if (layoutParams.height == 0) {
                // resetHeader also zeroes followView's translation and forces state 0.
                resetHeader();
            }
            // 更新当前高度记录
            currentHeight = layoutParams.height;
        });
    }

    /**
     * 初始化头部视图 创建并配置头部视图，添加到当前FrameLayout中
     */
    private void initHeaderView() {
        // 加载头部布局
        headerView = inflate(getContext(), LayoutResIds.expandHeader, null);
        // 获取标题文本视图
        titleText = headerView.findViewById(ViewResIds.expandHeaderTitle);
        // 创建布局参数，宽度为匹配父容器，初始高度为0
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // 将头部视图添加到当前FrameLayout
        addView(headerView, layoutParams);
        // 初始化当前高度为0
        currentHeight = 0;
    }

    /**
     * 在手势释放时结算状态 根据当前高度决定展开或收起，并执行相应动画
     */
    private void settleOnRelease() {
        if (headerAnimator.isRunning()) { // 如果动画正在运行，则不处理
            return;
        }
        // For example, with maxHeight 600 a release at 299 px collapses over 500 ms, and a release
        // at 300 px opens over 300 ms.
        if (currentHeight < maxHeight / 2) { // 如果高度小于最大高度的一半，则收起
            animateTo(500, 0);
        } else { // 否则展开到最大高度
            animateTo(300, 2);
        }
    }

    /**
     * 检查子视图是否在滚动边缘 检查scrollableView是否可以继续向上滚动或是否可见
     */
    public boolean isChildAtEdge() {
        // Returns false whenever scrollableView is null; otherwise true when it cannot scroll up
        // or is not visible.
        return scrollableView != null && (!scrollableView.canScrollVertically(-1) ||
                scrollableView.getVisibility() != VISIBLE);
    }

    /**
     * 分发触摸事件 处理拖动状态下的事件分发，确保拖动优先级高于子视图滚动
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Once a drag is intercepted, the layout's own handler gets every remaining event
                // of the gesture ahead of its children.
                if (dragging) {
                    onTouchEvent(ev); // 处理自身触摸事件
                    // When the header is fully collapsed, the event also goes to the scrollable
                    // child so its scrolling can continue.
                    if (expandState == 0) { // 如果完全收起状态
                        // Skipped if scrollableView is null. Nothing here sets it.
                        if (scrollableView != null) {
                            scrollableView.dispatchTouchEvent(ev); // 分发给子视图
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts without a drag; the intercept step has to claim it again.
                dragging = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 执行动画到指定状态 设置动画目标状态并执行动画
     */
    protected void animateTo(int duration, int targetState) {
        // The state is written first because the update listener reads it on every frame; a
        // running animator keeps its timing and only sees the new target.
        setExpandState(targetState);
        if (!headerAnimator.isRunning()) {
            headerAnimator.start();
            headerAnimator.setDuration(duration);
        }
    }

    /**
     * 重置头部视图状态 将头部高度重置为0，状态设为完全收起
     */
    protected void resetHeader() {
        setExpandState(0);
        currentHeight = 0;
        LayoutParams layoutParams =
                (LayoutParams) headerView.getLayoutParams();
        layoutParams.height = 0;
        headerView.setLayoutParams(layoutParams);
        if (followView != null) {
            followView.setTranslationY(currentHeight);
        }
    }

    protected void setExpandState(int expandState) {
        this.expandState = expandState;
    }

    /**
     * 拦截触摸事件 根据触摸事件类型决定是否拦截事件，控制拖动逻辑
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int eventY = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // 如果移动距离小于最小触摸滑动距离，不拦截
                if (Math.abs(eventY - lastTouchY) < touchSlop) {
                    return false;
                }
                // 如果向下滑动且子视图已滚动到顶部，或者当前处于展开或收起状态，拦截事件
                if ((eventY > lastTouchY && isChildAtEdge())
                        || expandState == 2 || expandState == 1) {
                    // 进入拖动状态
                    dragging = true;
                    return true;
                }
                // lastTouchY is only advanced when the move is not intercepted, so small moves
                // accumulate against the slop.
                lastTouchY = eventY;
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchY = eventY; // 记录按下时的Y坐标
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 处理触摸事件 处理用户在视图上的触摸操作，控制头部的展开和收起
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A downward finger move gives a positive delta and grows the header by the same
                // number of pixels.
                applyDragMove((int) event.getRawY() - lastTouchY); // 处理拖动移动
                lastTouchY = (int) event.getRawY(); // 更新Y坐标
                return true;
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) event.getRawY(); // 记录按下时的Y坐标
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                settleOnRelease(); // 结算释放时的状态
                return true;
            default:
                return true;
        }
    }
}
