/*
 * Turns ViewPager scroll callbacks into per-page attach, detach and progress events for indicator
 * items. Callers set the page count and callback, keep the scroll state current through
 * setScrollState, call selectIndex on selection and forward onPageScrolled. While scrolling, the
 * leaving and entering pages get progress from the offset and all other pages are pushed to a full
 * leave. Once idle, every page except the selected one is attached if needed and fully left, and
 * the selected page is fully entered and detached.
 */
package app.indicator;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public class PageIndicatorHelper {

    private int totalCount;
    private int currentIndex;
    private int previousIndex;
    private int scrollState;
    private float lastOffset;
    private PageStateListener callback;
    private boolean smoothSwitch;
    /**
     * True after attachPage and false after detachPage; absent indices read as false, so after
     * setTotalCount every page counts as unattached.
     */
    private SparseBooleanArray attachedPages = new SparseBooleanArray();
    /**
     * Last progress stored per page: leaves store progress and enters store 1 - progress, so 1.0
     * marks a fully left page, and absent entries read as 0.
     */
    private SparseArray pageProgress = new SparseArray();

    private void attachPage(int index) {
        if (callback != null) {
            callback.onPageAttached(index, totalCount);
        }
        attachedPages.put(index, true);
    }

    /**
     * Enter progress reaches the callback only for the current page, while dragging, or when
     * forced, unless smoothSwitch is set.
     */
    private void dispatchEnterProgress(int index, float progress, boolean forward, boolean force) {
        // scroll state 1 = dragging
        if (smoothSwitch || index == currentIndex || scrollState == 1 || force) {
            if (callback != null) {
                callback.onPageAttachProgress(index, totalCount, progress, forward);
            }
            pageProgress.put(index, 1.0f - progress);
        }
    }

    private void dispatchLeaveProgress(int index, float progress, boolean forward, boolean force) {
        // Besides the previous page, dragging and forcing, a neighbour of the current page may
        // also report while its stored progress is short of 1.0.
        if (smoothSwitch || index == previousIndex || scrollState == 1
            || ((index == currentIndex - 1 || index == currentIndex + 1)
            && !pageProgress.get(index, 0f).equals(1.0f)) || force) {
            if (callback != null) {
                callback.onPageDetachProgress(index, totalCount, progress, forward);
            }
            pageProgress.put(index, progress);
        }
    }

    private void detachPage(int index) {
        if (callback != null) {
            callback.onPageDetached(index, totalCount);
        }
        attachedPages.put(index, false);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getScrollState() {
        return scrollState;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setScrollState(int state) {
        scrollState = state;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float itemPos = position + positionOffset;
        // lastOffset holds the previous absolute position, so moving toward higher indices, or not
        // moving at all, counts as forward.
        boolean isLeftScroll = lastOffset <= itemPos;
        boolean isSelectStaying = false;
        int stayingIndex = 0;
        // scroll state 0 = idle
        if (scrollState != 0) {
            if (itemPos == lastOffset) {
                return;
            }
            int i;
            // A whole position reached while moving forward means that page has just arrived, so
            // its left neighbour is the one leaving.
            isSelectStaying = positionOffset == 0.0f && isLeftScroll;
            if (!isSelectStaying) {
                stayingIndex = position + 1;
            } else {
                stayingIndex = position - 1;
            }
            // Each page outside the active pair that is not fully left is forced to leave progress
            // 1.0.
            for (i = 0; i < totalCount; ++i) {
                if (i != position && i != stayingIndex && !pageProgress.get(i, 0f).equals(1.0f)) {
                    dispatchLeaveProgress(i, 1.0f, isLeftScroll, true);
                }
            }
            if (!isSelectStaying) {
                float enter;
                if (isLeftScroll) {
                    enter = positionOffset;
                    dispatchLeaveProgress(position, enter, true, false);
                    dispatchEnterProgress(stayingIndex, enter, true, false);
                } else {
                    // Backward example: position 2 with offset 0.25 gives 0.75, so page 3 leaves
                    // at 0.75 and page 2 enters at 0.75.
                    enter = 1.0f - positionOffset;
                    dispatchLeaveProgress(stayingIndex, enter, false, false);
                    dispatchEnterProgress(position, enter, false, false);
                }
            } else {
                float enter = 1.0f - positionOffset;
                dispatchLeaveProgress(stayingIndex, enter, true, false);
                dispatchEnterProgress(position, enter, true, false);
            }
        } else {
            // When idle, all pages are reset to their settled state and the position and offset
            // passed in are ignored.
            for (int i = 0; i < totalCount; ++i) {
                if (i == currentIndex) {
                    continue;
                }
                if (!attachedPages.get(i)) {
                    attachPage(i);
                }
                if (!pageProgress.get(i, 0f).equals(1.0f)) {
                    dispatchLeaveProgress(i, 1.0f, false, true);
                }
            }
            dispatchEnterProgress(currentIndex, 1.0f, false, true);
            detachPage(currentIndex);
        }
        lastOffset = itemPos;
    }

    public void selectIndex(int index) {
        // previousIndex lets the old page keep reporting leave progress during the next scroll.
        previousIndex = currentIndex;
        currentIndex = index;
        detachPage(index);
        for (int i = 0; i < totalCount; ++i) {
            if (i != currentIndex && !attachedPages.get(i)) {
                attachPage(i);
            }
        }
    }

    public void setCallback(PageStateListener callback) {
        this.callback = callback;
    }

    /**
     * Clears both maps, so attach state and stored progress start over for the new count.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        attachedPages.clear();
        pageProgress.clear();
    }

    public abstract interface PageStateListener {

        void onPageAttached(int index, int totalCount);

        void onPageDetached(int index, int totalCount);

        void onPageAttachProgress(int index, int totalCount, float progress, boolean isLeft);

        void onPageDetachProgress(int index, int totalCount, float progress, boolean isLeft);
    }
}
