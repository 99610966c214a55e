/*
 * Draws a custom scroll thumb, one jump-to-top or jump-to-bottom icon and a group label bubble on
 * top of a RecyclerView's children, and lets the user drag the thumb to scroll. The scroll
 * listener turns the content offset into a thumb position, fetches the label of the first visible
 * item, and calls showScrollBar. showScrollBar raises iconAlpha to 255 and posts a runnable that
 * fades it back to 0. dispatchDraw paints the overlays at iconAlpha. Touch handling hit-tests the
 * rectangles recorded by the last draw and layout, and turns finger movement back into content
 * scrolling. Heights and icon rectangles come from the most recent onLayout.
 */
package com.prisario.gallery.view.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.AppConfig;

import app.resources2.ColorIds;
import app.resources2.DimenRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds4;

import util.DensityUtil;
import util.RtlUtils;

public class FastBarRecyclerView extends RecyclerView {
    private Drawable scrollBarIcon;
    private Drawable fastScrollTopIcon;
    private Drawable fastScrollBottomIcon;
    private Drawable toastBg;
    private int textColor;
    private int scrollBarWidth, scrollBarHeight, visualHeight, fastIconPadding;
    /**
     * yScrollOffset is the thumb's top position in pixels within its travel range, not the content
     * offset; contentHeight holds the last computeVerticalScrollRange value.
     */
    private float yScrollOffset = 0, contentHeight;
    /**
     * Both padding heights start from the same DimenRes.padding dimension in init and only take
     * effect while their matching isPadding flag is true.
     */
    private int paddingTopHeight;
    private int paddingBottomHeight;
    private boolean isPaddingTop;
    private boolean isPaddingBottom;
    private Paint mTextPaint;
    /**
     * mRangeRectf holds the thumb bounds from the previous draw, so a press counts as a thumb
     * press only where the thumb was last painted.
     */
    private RectF mRangeRectf;
    private Rect mTextRectf;
    /**
     * onLayout places mFastTopRect near the bottom edge and mFastBottomRect near the top edge.
     */
    private Rect mFastTopRect;
    private Rect mFastBottomRect;
    private String groupName;
    /**
     * iconAlpha (0 to 255) sets the opacity of every icon, and a value of 0 also disables their
     * hit tests.
     */
    private int iconAlpha;
    private boolean isThumbPress;
    private int fastIconSize;
    private int iconHideDelayed;
    private GridSpanProvider panelGetter;
    private FastScrollClickListener mFastScrollClickListener;
    private boolean fastScrollVisibility = true;
    private boolean fastToTopVisibility = true;
    /**
     * Counts scroll callbacks that did not yet show the bar; autoResetRunnable clears it 500 ms
     * after the last increment.
     */
    private int requestShowCount = 0;
    private boolean alwaysScrollToBottom;
    private boolean alwaysScrollToTop;
    private Animator autoHideAnimator;
    private final OnScrollListener onScrollListener;

    {
        onScrollListener = new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                contentHeight = computeVerticalScrollRange();
                float yScrollOffset1 = computeVerticalScrollOffset();
                // Top and bottom padding both shorten the distance the thumb can travel.
                int topOffset = 0;
                if (isPaddingBottom) {
                    topOffset += paddingBottomHeight;
                }
                if (isPaddingTop) {
                    topOffset += paddingTopHeight;
                }
                // Map the content scroll offset onto the thumb's travel range
                yScrollOffset = yScrollOffset1 * (visualHeight - scrollBarHeight - topOffset) / (contentHeight - visualHeight);
                if (panelGetter != null) {
                    // The cast succeeds for LinearLayoutManager and its subclasses such as
                    // GridLayoutManager, and the label follows the first visible adapter position.
                    groupName = panelGetter.getGroupName(((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
                }
                showScrollBar();
            }
        };
    }

    public FastBarRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public FastBarRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FastBarRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Sizes the label bubble to the left of the thumb: its right edge is half a thumb width left
     * of the thumb, its width is the text width plus 24 dp, and its height is the text size plus
     * 16 dp, centred on the thumb's vertical middle.
     */
    private void calculateTextRect() {
        int padding = DensityUtil.dpToPx(getContext(), 12);
        int textPadding = DensityUtil.dpToPx(getContext(), 8);
        mTextRectf.left = (int) (mRangeRectf.left - scrollBarWidth / 2 - mTextPaint.measureText(groupName) - padding * 2);
        mTextRectf.top = (int) (mRangeRectf.centerY() - mTextPaint.getTextSize() / 2 - textPadding);
        mTextRectf.right = (int) (mRangeRectf.left - scrollBarWidth / 2);
        mTextRectf.bottom = (int) (mRangeRectf.centerY() + mTextPaint.getTextSize() / 2 + textPadding);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the thumb, icons and bubble paint over them.
        super.dispatchDraw(canvas);
        drawRange(canvas);
    }

    private void drawRange(Canvas canvas) {
        if (canvas == null || scrollBarIcon == null || !fastScrollVisibility) return;
        // The clamp keeps the thumb's bottom inside the view, and the top padding is added after
        // clamping.
        int newY = Math.min((int) yScrollOffset, getHeight() - scrollBarHeight);
        if (isPaddingTop) {
            newY += paddingTopHeight;
        }
        // In right-to-left layouts the thumb hugs the left edge instead of the right.
        if (RtlUtils.isRtl(this)) {
            scrollBarIcon.setBounds(0, newY, scrollBarWidth, newY + scrollBarHeight);
        } else {
            scrollBarIcon.setBounds(getWidth() - scrollBarWidth, newY, getWidth(), newY + scrollBarHeight);
        }
        mRangeRectf.set(scrollBarIcon.getBounds());

        // The thumb stays hidden while the list sits at its very top.
        if (yScrollOffset > 0) {
            scrollBarIcon.setAlpha(iconAlpha);
            scrollBarIcon.draw(canvas);
        }
        // showTopIcon is exactly the negation of showBottomIcon, so only one jump icon is ever
        // eligible: the bottom one until the thumb reaches the end of its travel, or the top one
        // once scrolled away from the top.
        if (fastToTopVisibility) {
            if (showBottomIcon() && yScrollOffset < visualHeight - scrollBarHeight) {
                fastScrollBottomIcon.setBounds(mFastBottomRect);
                fastScrollBottomIcon.setAlpha(iconAlpha);
                fastScrollBottomIcon.draw(canvas);
            } else if (showTopIcon() && yScrollOffset > 0) {
                fastScrollTopIcon.setBounds(mFastTopRect);
                fastScrollTopIcon.setAlpha(iconAlpha);
                fastScrollTopIcon.draw(canvas);
            }
        }
        // The bubble appears only while the thumb is held and the adapter supplied a non-empty
        // name.
        if (!TextUtils.isEmpty(groupName) && isThumbPress) {
            calculateTextRect();
            toastBg.setBounds(mTextRectf);
            toastBg.draw(canvas);
            mTextPaint.setColor(textColor);
            canvas.drawText(groupName, mTextRectf.centerX(), DensityUtil.getTextBaseline(mTextPaint, mTextRectf.centerY()), mTextPaint);
        }
    }

    /**
     * Dimension attributes are read with getInteger, so they are raw pixel values. The defaults
     * are a 34 dp by 48 dp thumb, a 42 dp jump icon and a 1500 ms hide delay. alwaysScrollToBottom
     * is not read here and is set only through its setter.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        setVerticalScrollBarEnabled(false);
        mRangeRectf = new RectF();
        mTextRectf = new Rect();
        mFastTopRect = new Rect();
        mFastBottomRect = new Rect();
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds4.FastBarRecyclerView);
        scrollBarWidth = array.getInteger(ResourceIds4.scrollBarWidth, DensityUtil.dpToPx(getContext(), 34));
        scrollBarHeight = array.getInteger(ResourceIds4.scrollBarHeight, DensityUtil.dpToPx(getContext(), 48));
        scrollBarIcon = array.getDrawable(ResourceIds4.scrollBarIcon);
        fastScrollTopIcon = array.getDrawable(ResourceIds4.fastScrollTopIcon);
        fastScrollBottomIcon = array.getDrawable(ResourceIds4.fastScrollBottomIcon);
        fastScrollBottomIcon = array.getDrawable(ResourceIds4.fastScrollBottomIcon);
        fastIconSize = array.getInt(ResourceIds4.fastIconSize, DensityUtil.dpToPx(getContext(), 42));
        iconHideDelayed = array.getInteger(ResourceIds4.iconHideDelayed, 1500);
        float textSize = array.getFloat(ResourceIds4.textSize, getResources().getDimension(DimenRes.textSize));
        textColor = array.getColor(ResourceIds4.textColor, getResources().getColor(ColorIds.text));
        toastBg = array.getDrawable(ResourceIds4.toastBg);
        alwaysScrollToTop = array.getBoolean(ResourceIds4.alwaysScrollToTop, false);
        array.recycle();
        // The instance initializer has already created onScrollListener before any constructor
        // body runs, so it is non-null here.
        addOnScrollListener(onScrollListener);
        // Drawables missing from the attributes fall back to the app's default resources.
        if (scrollBarIcon == null) {
            scrollBarIcon = AppCompatResources.getDrawable(getContext(), ResourceIds.defaultScrollBarIcon);
        }
        if (fastScrollTopIcon == null) {
            fastScrollTopIcon = AppCompatResources.getDrawable(getContext(), ResourceIds.defaultFastScrollTopIcon);
        }
        if (fastScrollBottomIcon == null) {
            fastScrollBottomIcon = AppCompatResources.getDrawable(getContext(), ResourceIds.defaultFastScrollBottomIcon);
        }
        if (toastBg == null) {
            toastBg = AppCompatResources.getDrawable(getContext(), ResourceIds.defaultToastBg);
        }
        // ObjectAnimator resolves the "IconAlpha" property to setIconAlpha by reflection and fades
        // it from 255 to 0 over 150 ms.
        autoHideAnimator = ObjectAnimator.ofInt(this, "IconAlpha", 255, 0);
        autoHideAnimator.setInterpolator(new LinearInterpolator());
        autoHideAnimator.setDuration(150);
        autoHideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSize);
        fastIconPadding = DensityUtil.dpToPx(getContext(), 8);
        paddingTopHeight = paddingBottomHeight = (int) getResources().getDimension(DimenRes.padding);
    }

    /**
     * Bottom mode is forced by alwaysScrollToBottom, or chosen when AppConfig.picReverse is on and
     * top mode is not forced; for example, picReverse true with alwaysScrollToTop false selects
     * the bottom icon.
     */
    private boolean showBottomIcon() {
        return alwaysScrollToBottom || (AppConfig.picReverse && !alwaysScrollToTop);
    }

    /**
     * The first three calls in a burst only count (0→1→2→3), and the fourth shows the bar. The bar
     * also stays hidden while the view has no height or the content fits on screen. Each show
     * restarts the hide timer.
     */
    private void showScrollBar() {
        if (requestShowCount > 2 && visualHeight > 0 && contentHeight > visualHeight) {
            setIconAlpha(255);
            removeCallbacks(autoResetRunnable);
            removeCallbacks(autoHideDelayed);
            postDelayed(autoHideDelayed, iconHideDelayed);
        } else {
            requestShowCount++;
            removeCallbacks(autoResetRunnable);
            postDelayed(autoResetRunnable, 500);
        }
    }

    private boolean showTopIcon() {
        return !alwaysScrollToBottom && (alwaysScrollToTop || !AppConfig.picReverse);
    }

    public boolean isThumbPress() {
        return isThumbPress;
    }

    private final Runnable autoResetRunnable = () -> requestShowCount = 0;

    /**
     * The fade is skipped while the thumb is held, and the release handlers post it again.
     */
    private final Runnable autoHideDelayed = () -> {
        if (!isThumbPress) {
            requestShowCount = 0;
            autoHideAnimator.start();
        }
    };

    /**
     * Only sets the flag; the rectangles move at the next onLayout and the thumb range at the next
     * scroll.
     */
    public void needPaddingBottom(boolean needPadding) {
        isPaddingBottom = needPadding;
    }

    public void needPaddingTop(boolean needPadding) {
        isPaddingTop = needPadding;
    }

    private float lastTouchY = 0;

    /**
     * On ACTION_DOWN the start Y is saved for onTouchEvent's deltas, and a thumb press cancels any
     * pending fade. A tap on the visible jump icon returns true, which takes the gesture away from
     * the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = e.getY();
            if (mRangeRectf.contains(e.getX(), e.getY()) && iconAlpha > 0) {
                isThumbPress = true;
                removeCallbacks(autoHideDelayed);
            }
            if (!showBottomIcon() && fastScrollVisibility && fastToTopVisibility && mFastTopRect.contains((int) e.getX(), (int) e.getY()) && iconAlpha > 0) {
                scrollToPosition(0);
                return true;
            }
            if (showBottomIcon() && fastScrollVisibility && fastToTopVisibility && mFastBottomRect.contains((int) e.getX(), (int) e.getY()) && iconAlpha > 0) {
                scrollToPosition(getAdapter().getItemCount() - 1);
                return true;
            }
        }
        // Release is handled here too, because a gesture that children consume never reaches
        // onTouchEvent.
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            isThumbPress = false;
            if (iconAlpha == 255) {
                removeCallbacks(autoHideDelayed);
                postDelayed(autoHideDelayed, iconHideDelayed);
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        visualHeight = getMeasuredHeight();
        // The jump icons are centred horizontally; for example, a width of 1080 and an icon size
        // of 126 give left 477 and right 603.
        int start = (getMeasuredWidth() - fastIconSize) / 2;
        int end = (getMeasuredWidth() + fastIconSize) / 2;
        if (isPaddingBottom) {
            mFastTopRect.set(start, visualHeight - fastIconSize - fastIconPadding - paddingBottomHeight, end, visualHeight - fastIconPadding - paddingBottomHeight);
        } else {
            mFastTopRect.set(start, visualHeight - fastIconSize - fastIconPadding, end, visualHeight - fastIconPadding);
        }
        if (isPaddingTop) {
            // The icon is inset from the edge by fastIconPadding, plus the padding height when
            // that flag is set.
            mFastBottomRect.set(start, fastIconPadding + paddingTopHeight, end, fastIconPadding + paddingTopHeight + fastIconSize);
        } else {
            mFastBottomRect.set(start, fastIconPadding, end, fastIconPadding + fastIconSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // lastTouchY advances on every move, so a drag measures its delta from the
                // previous event rather than from the press.
                float offsetY = event.getY() - lastTouchY;
                lastTouchY = event.getY();
                if (isThumbPress) {
                    // Reverses the mapping in onScrolled by scaling the finger delta by content
                    // travel over thumb travel; for example, 45 px * 4000 / 900 scrolls 200 px.
                    scrollBy(0, (int) (offsetY / (visualHeight - scrollBarHeight) * (contentHeight - visualHeight)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isThumbPress = false;
                invalidate();
                if (iconAlpha == 255) {
                    removeCallbacks(autoHideDelayed);
                    postDelayed(autoHideDelayed, iconHideDelayed);
                }
                break;
        }
        // While the thumb is held, every event is consumed so the RecyclerView does not also
        // scroll the list from the same finger movement.
        return isThumbPress || super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // The label provider is picked up only when the adapter implements GridSpanProvider.
        if (adapter instanceof GridSpanProvider) {
            panelGetter = (GridSpanProvider) adapter;
        }
    }

    public void setAlwaysScrollToBottom(boolean alwaysScrollToBottom) {
        this.alwaysScrollToBottom = alwaysScrollToBottom;
    }

    public void setAlwaysScrollToTop(boolean alwaysScrollToTop) {
        this.alwaysScrollToTop = alwaysScrollToTop;
    }

    public void setFastScrollClickListener(FastScrollClickListener listener) {
    }

    public void setFastScrollVisibility(boolean visibility) {
        fastScrollVisibility = visibility;
    }

    public void setFastToTopVisibility(boolean fastToTopVisibility) {
        this.fastToTopVisibility = fastToTopVisibility;
    }

    /**
     * This is the animator's target; it invalidates only when the value changes, so repeated equal
     * values cause no redraw.
     */
    @SuppressLint("AnimatorKeep")
    public void setIconAlpha(int iconAlpha) {
        if (this.iconAlpha != iconAlpha) {
            this.iconAlpha = iconAlpha;
            invalidate();
        }
    }

    /**
     * Setting a height also turns the matching padding flag on.
     */
    public void setPaddingBottomHeight(int paddingBottomHeight) {
        this.paddingBottomHeight = paddingBottomHeight;
        isPaddingBottom = true;
    }

    public void setPaddingTopHeight(int paddingTopHeight) {
        this.paddingTopHeight = paddingTopHeight;
        isPaddingTop = true;
    }

    public interface FastScrollClickListener {
    }

    /**
     * While the thumb is held, requests to stop nested scrolling are ignored, so the nested-scroll
     * session stays open for the whole drag.
     */
    @Override
    public void stopNestedScroll() {
        if (isThumbPress) {
            return;
        }
        super.stopNestedScroll();
    }

    @Override
    public void stopNestedScroll(int type) {
        if (isThumbPress) {
            return;
        }
        super.stopNestedScroll(type);
    }
}
