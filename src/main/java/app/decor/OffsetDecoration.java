/*
 * Base for item decorations that report their spacing as a total and a start part, with the end
 * part derived from the two.
 */
package app.decor;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OffsetDecoration extends RecyclerView.ItemDecoration
{
    public abstract int getTotalSpacing();

    public abstract int getStartSpace();

    public int getEndSpace()
    {
        // With top 8 and bottom 16, the total of 24 minus the start of 8 gives 16.
        return getTotalSpacing() - getStartSpace();
    }
}
