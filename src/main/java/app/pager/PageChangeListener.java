/*
 * Callbacks for a pager: a page change starting and ending, scroll state changes, scroll progress,
 * and the final selection.
 */
package app.pager;

public interface PageChangeListener {
    void onPageStart();

    void onPageEnd();

    void onPageScrollStateChanged(int state);

    void onPageScrolled(int selected, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
