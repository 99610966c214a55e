/*
 * Receives a pager's page count and each selected page position.
 */
package app.pager2;

public interface PagerCallback
{
    void onPageCount(int count);
    void onPageSelected(int position);
}
