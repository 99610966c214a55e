package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import event.SlidingSelectEvent;
import util.DensityUtil;

/**
 * Wraps a RecyclerView and turns a finger drag over its cells into a range selection: after a long
 * press on a cell (setSelecting) or a sideways drag while select mode is on, the layout reports the
 * cell the drag started on, the range up to the cell under the finger as it moves, and the end of
 * the drag to its SlidingSelectListener. Near the top or bottom edge the list scrolls by itself.
 */
public class SlidingSelectLayout extends FrameLayout {

    /**
     * The adapter side of a sliding selection. The layout calls onSlideStart, onSlideRange,
     * onSlideScroll and onSlideEnd; an adapter overrides those or the names it uses for them
     * (onSlidingStart, onSlideBegin, onSelectionBegin, onSelectionStart; onSelectRange,
     * updateSlideRange, onRangeSelected, onSelectRangeChanged; onSlideFocus, onPositionChanged,
     * onSlideIndex, onSectionChanged, onSectionScrollEnd, onSelectionEnd; onSlidingEnd,
     * onSlideFinish), which they run.
     */
    public interface SlidingSelectListener {

        /** A drag selection started on the adapter position. */
        default void onSlideStart(int position) {
            onSlidingStart(position);
            onSlideBegin(position);
            onSelectionBegin(position);
            onSelectionStart();
        }

        /** The drag now covers the positions from start (where it began) to end. */
        default void onSlideRange(int start, int end) {
            onSelectRange(start, end);
            updateSlideRange(start, end);
            onRangeSelected(start, end);
            onSelectRangeChanged(start, end);
        }

        /** The list scrolled by itself during the drag; position is the one under the finger. */
        default void onSlideScroll(int position) {
            onSlideFocus(position);
            onPositionChanged(position);
            onSlideIndex(position);
            onSectionChanged(position);
            onSectionScrollEnd(position);
            onSelectionEnd(position);
        }

        /** The finger was lifted. */
        default void onSlideEnd() {
            onSlidingEnd();
            onSlideFinish();
        }

        default void onSlidingStart(int position) {
        }

        default void onSlideBegin(int position) {
        }

        default void onSelectionBegin(int position) {
        }

        default void onSelectionStart() {
        }

        default void onSelectRange(int start, int end) {
        }

        default void updateSlideRange(int start, int end) {
        }

        default void onRangeSelected(int start, int end) {
        }

        default void onSelectRangeChanged(int start, int end) {
        }

        default void onSlideFocus(int position) {
        }

        default void onPositionChanged(int position) {
        }

        default void onSlideIndex(int position) {
        }

        default void onSectionChanged(int position) {
        }

        default void onSectionScrollEnd(int position) {
        }

        default void onSelectionEnd(int position) {
        }

        default void onSlidingEnd() {
        }

        default void onSlideFinish() {
        }
    }

    private SlidingSelectListener listener;
    private RecyclerView recyclerView;
    private boolean selectEnabled;
    private boolean selecting;
    private int startPosition = RecyclerView.NO_POSITION;
    private int lastPosition = RecyclerView.NO_POSITION;
    private float downX;
    private float downY;
    private float lastY;
    private float lastX;
    private int bottomOffset;
    private final int touchSlop;
    private final int edgeSize;
    private final int scrollStep;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (!selecting || recyclerView == null) {
                return;
            }
            int dy = getAutoScrollDelta(lastY);
            if (dy != 0 && recyclerView.canScrollVertically(dy)) {
                recyclerView.scrollBy(0, dy);
                int position = findPosition(lastX, lastY);
                if (position != RecyclerView.NO_POSITION) {
                    listener.onSlideScroll(position);
                    updateRange(position);
                }
                postOnAnimation(this);
            }
        }
    };

    public SlidingSelectLayout(Context context) {
        this(context, null);
    }

    public SlidingSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = DensityUtil.dp(context, 56.0f);
        scrollStep = DensityUtil.dp(context, 12.0f);
    }

    public void setSlidingSelectListener(SlidingSelectListener listener) {
        this.listener = listener;
    }

    public void setSlidingListener(SlidingSelectListener listener) {
        setSlidingSelectListener(listener);
    }

    public void setSelectListener(SlidingSelectListener listener) {
        setSlidingSelectListener(listener);
    }

    /**
     * Select mode of the list: while it is on, a sideways drag over the cells selects a range.
     */
    public void setSelectEnabled(boolean enabled) {
        this.selectEnabled = enabled;
        if (!enabled) {
            finishSliding();
        }
    }

    public void setSlidingEnabled(boolean enabled) {
        setSelectEnabled(enabled);
    }

    public void setSlideEnabled(boolean enabled) {
        setSelectEnabled(enabled);
    }

    /**
     * Called on a long press of a cell: the drag that follows, without lifting the finger, selects
     * from that cell on.
     */
    public void setSelecting(boolean selecting) {
        if (selecting && !this.selecting && listener != null) {
            int position = findPosition(downX, downY);
            if (position != RecyclerView.NO_POSITION) {
                beginSliding(position);
            }
        }
    }

    public void setSliding(boolean selecting) {
        setSelecting(selecting);
    }

    /**
     * The height at the bottom covered by bars; the automatic scrolling zone sits above it.
     */
    public void setBottomOffset(int offset) {
        this.bottomOffset = offset;
    }

    public void setPaddingBottom(int offset) {
        setBottomOffset(offset);
    }

    private RecyclerView getRecyclerView() {
        if (recyclerView == null) {
            recyclerView = findRecyclerView(this);
        }
        return recyclerView;
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The adapter position of the cell under the point (in this layout's coordinates). */
    private int findPosition(float x, float y) {
        RecyclerView list = getRecyclerView();
        if (list == null) {
            return RecyclerView.NO_POSITION;
        }
        View child = list.findChildViewUnder(x - list.getLeft(), y - list.getTop() - list.getTranslationY());
        return child == null ? RecyclerView.NO_POSITION : list.getChildAdapterPosition(child);
    }

    private void beginSliding(int position) {
        selecting = true;
        startPosition = position;
        lastPosition = position;
        getParent().requestDisallowInterceptTouchEvent(true);
        listener.onSlideStart(position);
    }

    private void updateRange(int position) {
        if (position == lastPosition) {
            return;
        }
        lastPosition = position;
        listener.onSlideRange(startPosition, position);
        EventBus.getDefault().post(new SlidingSelectEvent(startPosition, position));
    }

    private void finishSliding() {
        if (selecting) {
            selecting = false;
            removeCallbacks(autoScroll);
            if (listener != null) {
                listener.onSlideEnd();
            }
        }
        startPosition = RecyclerView.NO_POSITION;
        lastPosition = RecyclerView.NO_POSITION;
    }

    /** Pixels to scroll for a finger at y: negative in the top zone, positive in the bottom one. */
    private int getAutoScrollDelta(float y) {
        int bottom = getHeight() - bottomOffset;
        if (y < edgeSize) {
            return -scrollStep;
        }
        if (y > bottom - edgeSize) {
            return scrollStep;
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (selecting) {
                    return true;
                }
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                // A sideways drag in select mode starts a sliding selection.
                if (selectEnabled && listener != null && dx > touchSlop && dx > dy) {
                    int position = findPosition(downX, downY);
                    if (position != RecyclerView.NO_POSITION) {
                        beginSliding(position);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            lastY = downY;
            lastX = downX;
        }
        // After a long press the list may still own the gesture; the drag is followed from here.
        if (selecting && action == MotionEvent.ACTION_MOVE) {
            onSlideMove(ev);
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            finishSliding();
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return selecting || super.onTouchEvent(ev);
    }

    private void onSlideMove(MotionEvent ev) {
        lastY = ev.getY();
        lastX = ev.getX();
        int position = findPosition(ev.getX(), ev.getY());
        if (position != RecyclerView.NO_POSITION) {
            updateRange(position);
        }
        removeCallbacks(autoScroll);
        if (getAutoScrollDelta(lastY) != 0) {
            postOnAnimation(autoScroll);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }
}
