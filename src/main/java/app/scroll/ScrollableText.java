/*
 * Implementers get four scroll callbacks, each with their own index and the page count, and report
 * the four edges of their text for the indicator line.
 */
package app.scroll;

/**
 * A tab title of a pager indicator that follows the pager's scrolling and reports where its text
 * is drawn, so the indicator line can be fitted to the text.
 */
public interface ScrollableText {

    /** The title's page became the current one (index, page count). */
    void onPageStart(int index, int count);

    /** The title's page stopped being the current one (index, page count). */
    void onScrollStateChanged(int index, int count);

    /** The pager scrolls toward this title's page: fraction entered, direction. */
    void onScrolled(int index, int count, float fraction, boolean leftToRight);

    /** The pager scrolls away from this title's page: fraction left, direction. */
    void onPageScrolled(int index, int count, float fraction, boolean leftToRight);

    /**
     * Left edge of the drawn text; with the other three getters it gives the bounds the indicator
     * line is fitted to.
     */
    int getTextLeft();

    int getTextTop();

    int getTextRight();

    int getTextBottom();
}
