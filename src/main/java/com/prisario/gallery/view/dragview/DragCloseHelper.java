/*
 * Turns a one-finger downward drag on a target view into drag-to-dismiss. The view follows the
 * finger, shrinks toward minScale, and the background and any registered fading views lose opacity
 * over fadeDistance pixels. The host feeds MotionEvents to handleTouch, and setViews must be
 * called first because every path reads backgroundView and targetView. On release, a drag past
 * fadeDistance goes to the listener or to animateClose, which slides the view out and finishes the
 * hosting Activity. A shorter drag runs animateBack, which animates the offsets to zero and
 * restores opacity.
 */
package com.prisario.gallery.view.dragview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import util.AnimationListenerAdapter;
import app.resources2.AnimResIds;

public class DragCloseHelper {

    private final ViewConfiguration viewConfig; // 触摸事件配置
    private final Context context; // 上下文
    private final List<View> fadingViews; // 需要渐变的视图列表
    /**
     * In pixels; this is both the drag length over which the background fades fully and the
     * downward offset that a release must exceed to count as a dismiss.
     */
    private int fadeDistance = 500; // 渐变距离
    private boolean pressed; // 是否按下
    private int pointerId; // 触摸点ID

    private float downX = -1; // 按下时的X坐标
    private float downY = -1; // 按下时的Y坐标
    private float lastTouchY = -1; // 上次触摸点的Y坐标
    /**
     * A value of -1 means there is no active gesture; ACTION_MOVE returns early while it holds
     * this value.
     */
    private float lastRawY = -1; // 上次原始Y坐标
    private float lastRawX = -1; // 上次原始X坐标
    private boolean animating = false; // 是否正在动画中
    /**
     * When true, a release past fadeDistance calls listener.onDragFinish(true), or animateBack if
     * there is no listener. When false, animateClose runs.
     */
    private boolean finishOnRelease = true; // 释放时是否通知监听器结束
    /**
     * A drag starts only if the ratio of total vertical to total horizontal movement exceeds this
     * value; at 1 the movement must be steeper than 45 degrees.
     */
    private float directionRatio = 1.f; // 方向比例
    private float minScale = .4f; // 最小缩放比例

    private float dragOffsetX; // 当前拖拽X方向偏移量
    /**
     * animateBack writes each frame's offsets here, and handleTouch adds them to the raw finger
     * delta so a resumed drag starts from the animated position.
     */
    private float savedOffsetX; // 保存的X方向偏移量
    private float dragOffsetY; // 当前拖拽Y方向偏移量
    private float savedOffsetY; // 保存的Y方向偏移量
    private boolean dragging; // 是否正在拖动

    private View backgroundView; // 背景视图
    private View targetView; // 目标视图
    private DragListener listener; // 拖动监听器
    private LongPressTask longPressTask; // 长按任务
    private boolean longPressTriggered; // 长按是否已触发

    public DragCloseHelper(Context context) {
        this.context = context; // 设置上下文
        this.viewConfig = ViewConfiguration.get(context); // 获取配置
        this.fadingViews = new ArrayList<>(); // 初始化渐变视图列表
    }

    /**
     * 获取长按目标，始终为空
     */
    static DragTarget getTarget(DragCloseHelper helper) {
        return null;
    }

    /**
     * 启动长按定时器 设置长按任务并在超时后触发
     */
    private void schedulePendingLongPress() {
        // The task instance is reused across presses; only the triggered flag is cleared for the
        // new press.
        longPressTriggered = false; // 重置长按触发状态
        if (null == longPressTask) { // 如果长按任务为空
            longPressTask = new LongPressTask(); // 创建长按任务实例
        }
        // Posted on backgroundView's queue, so setViews must already have run.
        backgroundView.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout()); // 延迟执行长按任务
    }

    /**
     * 停止长按定时器 如果长按未触发则移除回调，并重置按下状态
     */
    private void stopLongPressTimer() {
        // Does nothing if no press is active; the callback is removed only if it has not fired
        // yet.
        if (pressed) { // 如果处于按下状态
            if (!longPressTriggered) { // 如果长按未触发
                backgroundView.removeCallbacks(longPressTask); // 移除长按任务
            }
            pressed = false; // 重置按下状态
        }
    }

    /**
     * 重置拖动状态 将拖动标志设为false，重置所有坐标值，清空保存的偏移量
     */
    private void resetDragState() {
        dragging = false; // 设置拖动状态为false
        lastRawY = lastRawX = lastTouchY = -1; // 重置所有坐标值
        savedOffsetY = savedOffsetX = 0; // 重置保存的偏移量
    }

    /**
     * 取消待处理的长按 移除回调任务，重置按下和长按触发状态
     */
    private void cancelPendingLongPress() {
        backgroundView.removeCallbacks(longPressTask); // 移除长按任务回调
        pressed = longPressTriggered = false; // 重置按下和长按触发状态
    }

    /**
     * 应用拖动变换 根据拖动偏移量计算缩放比例，应用到目标视图的变换属性
     */
    private void applyDragTransform(float dragX, float dragY) {
        // 计算缩放比例，基于垂直拖动距离的绝对值与视图高度的比例
        float scale = 1 - Math.abs(dragY / targetView.getHeight());
        // 确保缩放比例不小于最小值
        if (scale < minScale) {
            scale = minScale;
        }
        // 根据拖动方向调整Y轴平移位置
        if (dragY > 0) {
            // Example with height 2000 and dragY 400: scale = 1 - 0.2 = 0.8, and translationY =
            // 400 - (2000 - 500) * 0.2 / 2 = 250. With dragY -400 the correction is added instead,
            // giving -250.
            targetView.setTranslationY(dragY
                    - (targetView.getHeight() - fadeDistance) * (1 - scale) / 2);
        } else {
            targetView.setTranslationY(dragY
                    + (targetView.getHeight() - fadeDistance) * (1 - scale) / 2);
        }
        // 应用水平平移和缩放变换
        targetView.setTranslationX(dragX);
        targetView.setScaleX(scale);
        targetView.setScaleY(scale);
    }

    /**
     * 添加需要渐变的视图 如果视图不在列表中则添加，用于在拖动时同步渐变
     */
    public void addFadingView(View view) {
        // contains uses equals, so adding the same view twice leaves one entry.
        if (!fadingViews.contains(view)) { // 如果视图不在渐变列表中
            fadingViews.add(view); // 添加视图到渐变列表
        }
    }

    /**
     * 动画关闭 根据拖动方向执行关闭动画，完成后通知监听器
     */
    public void animateClose(float dragDy) {
        // 确定目标Y位置（根据拖动方向设置到视图顶部或底部）
        int targetTransY = dragDy > 0 ? targetView.getHeight() : -targetView.getHeight();
        // Starts from the current drag offset and ends one full view height above or below, while
        // dragOffsetX stays fixed on every frame.
        ValueAnimator anim = ValueAnimator.ofFloat(dragOffsetY, targetTransY); // 创建Y轴移动动画
        // 添加动画更新监听器
        anim.addUpdateListener(animation -> applyDragTransform(dragOffsetX,
                (float) animation.getAnimatedValue()));
        // 添加动画结束监听器
        anim.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 如果有监听器则通知拖动结束
                if (null != listener) {
                    // The listener is told before the hosting Activity finishes; context must be
                    // an Activity, because the next lines cast it.
                    listener.onDragFinish(false);
                }
                // 关闭活动并应用动画
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(AnimResIds.closeEnterAnim, AnimResIds.closeExitAnim);
            }
        });
        anim.setDuration(100); // 设置动画时长为100毫秒
        anim.setInterpolator(new LinearInterpolator()); // 设置线性插值器
        anim.start(); // 开始动画
    }

    /**
     * 处理触摸事件 处理拖动手势，根据触摸事件类型执行相应操作
     */
    public boolean handleTouch(MotionEvent event) {
        // 如果有多个手指触摸
        if (event.getPointerCount() > 1) {
            // A second finger ends an active drag with an animated return and consumes the event;
            // without a drag, the gesture state and any pending long press are cleared and the
            // event is declined.
            if (dragging) { // 如果正在拖动
                dragging = false; // 设置拖动状态为false
                animateBack(); // 执行返回动画
                return true;
            }

            resetDragState(); // 重置拖动状态
            cancelPendingLongPress(); // 取消待处理的长按
            return false;
        }

        // 如果有监听器且拖动被阻止，则返回false
        if (null != listener && listener.isDragBlocked()) {
            // This check runs for every action, including ACTION_DOWN, so while the listener
            // blocks dragging no down position is recorded.
            dragging = false;
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下事件
            resetDragState(); // 重置拖动状态
            // View-local coordinates drive the start and direction checks, while raw screen
            // coordinates drive the offsets.
            downY = lastTouchY = event.getY(); // 记录按下时的Y坐标
            downX = event.getX(); // 记录按下时的X坐标
            lastRawY = event.getRawY(); // 记录原始Y坐标
            lastRawX = event.getRawX(); // 记录原始X坐标
            pressed = true; // 设置按下状态为true
            schedulePendingLongPress(); // 启动长按定时器
            // Later moves whose first pointer has a different id abort the drag.
            pointerId = event.getPointerId(0); // 记录触摸点ID
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) { // 移动事件
            // 如果上次原始Y坐标为无效值
            if (lastRawY == -1) {
                // After up, cancel or a reset, moves are swallowed until the next ACTION_DOWN.
                return true;
            }
            // 如果触摸点ID不匹配
            if (pointerId != event.getPointerId(0)) {
                if (dragging) { // 如果正在拖动
                    animateBack(); // 执行返回动画
                }
                resetDragState(); // 重置拖动状态
                return true;
            }
            float dragY = event.getY(); // 获取当前Y坐标
            float dragX = event.getX(); // 获取当前X坐标
            // 如果当前Y坐标小于按下时的Y坐标（向上滑动）
            if (dragY < downY) {
                // Moving above the down point returns the view and declines the event.
                if (dragging) { // 如果正在拖动
                    animateBack(); // 执行返回动画
                }
                return false;
            }
            float deltaY = Math.abs(dragY - lastTouchY); // 计算Y轴移动距离
            float totalDeltaY = Math.abs(dragY - downY); // 计算总Y轴移动距离
            // Before a drag starts, lastTouchY still equals downY, so deltaY equals totalDeltaY.
            // With a touch slop of 24, a move of 30 down and 10 across starts a drag (ratio 3). A
            // move of 30 down and 40 across is refused (ratio 0.75). Purely vertical movement
            // passes without dividing.
            float totalDeltaX = Math.abs(dragX - downX); // 计算总X轴移动距离
            // 如果尚未拖动，且移动距离未超过触摸阈值或方向不符合要求
            if (!dragging && !(deltaY > viewConfig.getScaledTouchSlop() && (totalDeltaX == 0
                    || (totalDeltaY / totalDeltaX > directionRatio)))) {
                return false; // 不满足拖动条件
            }
            float rawDragY = event.getRawY(); // 获取原始Y坐标
            float rawDragX = event.getRawX(); // 获取原始X坐标
            lastTouchY = dragY; // 更新最后触摸点Y坐标
            cancelPendingLongPress(); // 取消待处理的长按
            if (!dragging) { // 如果尚未开始拖动
                dragging = true; // 设置拖动状态为true
                if (null != listener) {
                    listener.onDragStart(); // 通知监听器拖动开始
                }
            }
            // 更新拖动偏移量（包含已保存的偏移量）
            dragOffsetY = rawDragY - lastRawY + savedOffsetY;
            // lastRawY is set only on ACTION_DOWN, so each offset is the total raw movement since
            // the press plus any saved offset.
            dragOffsetX = rawDragX - lastRawX + savedOffsetX;
            // Example: if rawDragY - downY is 250, progress is 0.5 and the background alpha
            // becomes (int)(0.5 * 255) = 127.
            float progress = 1 - Math.abs((rawDragY - downY) / fadeDistance); // 计算渐变进度
            // 确保进度在0-1范围内
            if (progress > 1) {
                progress = 1;
            } else if (progress < 0) {
                progress = 0;
            }
            // 应用背景渐变效果
            backgroundView.getBackground().mutate().setAlpha((int) (progress * 255));
            // 应用其他视图的渐变效果
            for (View view : fadingViews) {
                // mutate() on the background drawable keeps its alpha change from reaching other
                // users of the same drawable state.
                view.setAlpha(progress);
            }
            // 计算目标视图的变换进度
            progress = 1 - Math.abs(dragOffsetY / targetView.getHeight());
            // 确保进度在0-1范围内
            if (progress > 1) {
                progress = 1;
            } else if (progress < 0) {
                progress = 0;
            }
            if (null != listener) {
                // The listener receives the value clamped to 0..1 before the minScale floor
                // applies, so it can go below minScale.
                listener.onDragProgress(progress); // 通知监听器拖动进度
            }
            // 确保缩放比例不小于最小值
            if (progress < minScale) {
                progress = minScale;
            }
            // 根据拖动方向调整Y轴平移位置
            if (dragOffsetY > 0) {
                // This is the same translation and scale formula as applyDragTransform, applied
                // inline to the current offsets.
                targetView.setTranslationY(dragOffsetY
                        - (targetView.getHeight() - fadeDistance) * (1 - progress) / 2);
            } else {
                targetView.setTranslationY(dragOffsetY
                        + (targetView.getHeight() - fadeDistance) * (1 - progress) / 2);
            }
            // 应用水平平移和缩放变换
            targetView.setTranslationX(dragOffsetX);
            targetView.setScaleX(progress);
            targetView.setScaleY(progress);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) { // 抬起事件
            // Clearing the sentinel first makes any late move events in this gesture do nothing.
            lastRawY = -1; // 重置最后原始Y坐标
            stopLongPressTimer(); // 停止长按定时器
            // Only a downward offset can exceed the positive fadeDistance, so an upward release
            // always animates back.
            if (dragging) { // 如果正在拖动
                // 如果拖动距离超过渐变距离
                if (dragOffsetY > fadeDistance) {
                    // 如果设置为释放时通知监听器结束
                    if (finishOnRelease) {
                        // 通知监听器拖动结束
                        if (null != listener) {
                            // In this branch the helper leaves the view transformed; the listener
                            // decides what happens next.
                            listener.onDragFinish(true);
                        } else {
                            // 没有监听器则执行返回动画
                            animateBack();
                        }
                    } else {
                        animateClose(dragOffsetY); // 执行关闭动画
                    }
                } else {
                    animateBack(); // 执行返回动画
                }
                dragging = false; // 设置拖动状态为false
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) { // 取消事件
            // A cancel never dismisses; an active drag just returns.
            cancelPendingLongPress(); // 取消待处理的长按
            lastRawY = -1; // 重置最后原始Y坐标
            if (dragging) { // 如果正在拖动
                animateBack(); // 执行返回动画
                dragging = false; // 设置拖动状态为false
                return true;
            }
        }

        // Returned for ACTION_DOWN and for an up or cancel with no drag, so a down event is never
        // consumed here.
        return false;
    }

    /**
     * 恢复视图 重置目标视图的变换属性，恢复背景和其他视图的透明度
     */
    public void restoreViews() {
        // 重置目标视图的变换属性
        targetView.setTranslationX(0);
        // Resets immediately, without animation, and does not change the stored drag offsets.
        targetView.setTranslationY(0);
        targetView.setScaleX(1);
        targetView.setScaleY(1);
        // 恢复背景不透明度
        backgroundView.getBackground().mutate().setAlpha(255);
        // 恢复其他视图的不透明度
        for (View view : fadingViews) {
            view.setAlpha(1);
        }
    }

    /**
     * Animates dragOffsetY to 0 over 100 ms and scales X by the fixed ratio, so the view goes back
     * along a straight line. Example: offsets (60, 300) give rate 0.2, so at Y 150 X is 30. A
     * running animation or a zero Y offset skips the call, and the zero check also avoids dividing
     * by zero.
     */
    public void animateBack() {
        // 如果正在执行动画或无需动画则直接返回
        if (animating || dragOffsetY == 0) {
            return;
        }
        final float rate = dragOffsetX / dragOffsetY; // 计算X和Y偏移量的比例
        ValueAnimator anim = ValueAnimator.ofFloat(dragOffsetY, 0); // 创建从当前位置到原位置的动画
        // 添加动画更新监听器
        anim.addUpdateListener(animation -> {
            // The animating flag is set in onAnimationStart, so frames only move the view after
            // the start callback has run.
            if (animating) { // 如果正在动画中
                float value = (float) animation.getAnimatedValue(); // 获取动画当前值
                dragOffsetY = value; // 更新Y轴偏移量
                dragOffsetX = value * rate; // 根据Y轴偏移量计算X轴偏移量
                savedOffsetY = dragOffsetY; // 保存当前Y轴偏移量
                savedOffsetX = dragOffsetX; // 保存当前X轴偏移量
                applyDragTransform(dragOffsetX, dragOffsetY); // 应用变换
            }
        });
        // 添加动画监听器
        anim.addListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true; // 设置动画状态为true
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Opacity is restored and offsets are zeroed only if this animation still owns the
                // animating flag; onDragReset follows.
                if (animating) {
                    // 恢复背景和其他视图的不透明度和偏移量
                    backgroundView.getBackground().mutate().setAlpha(255);
                    for (View view : fadingViews) {
                        view.setAlpha(1);
                    }
                    dragOffsetY = 0; // 重置Y轴偏移量
                    dragOffsetX = 0; // 重置X轴偏移量
                    animating = false; // 设置动画状态为false
                    if (null != listener) { // 如果有监听器
                        listener.onDragReset(); // 通知拖动重置
                    }
                }
            }
        });
        anim.setDuration(100).start(); // 设置动画时长100毫秒并启动动画
    }

    public void hideBackground() {
        // Unlike the drag fade, this sets every faded view fully transparent at once.
        backgroundView.getBackground().mutate().setAlpha(0); // 设置背景视图透明度为0（完全透明）
        for (View view : fadingViews) { // 遍历所有需要渐变的视图
            view.setAlpha(0); // 设置视图透明度为0（完全透明）
        }
    }

    public void setListener(DragListener listener) {
        this.listener = listener; // 设置拖动监听器
    }

    /**
     * Must be called before handleTouch or any animation, since all of them read both views
     * without null checks.
     */
    public void setViews(View backgroundView, View targetView) {
        this.backgroundView = backgroundView; // 设置背景视图
        this.targetView = targetView; // 设置目标视图
    }

    public interface DragTarget {

    }

    /**
     * 拖动监听器接口 处理拖动事件回调
     */
    public interface DragListener {

        void onDragStart();

        void onDragProgress(float dragProgress);

        void onDragFinish(boolean deleted);

        void onDragReset();

        boolean isDragBlocked();
    }

    /**
     * Posted by schedulePendingLongPress, it runs after the long-press timeout and calls getTarget
     * only if the press is still active.
     */
    private final class LongPressTask implements Runnable {

        @Override
        public void run() {
            if (pressed) {
                DragCloseHelper.getTarget(DragCloseHelper.this); // 获取目标对象
            }
        }
    }
}
