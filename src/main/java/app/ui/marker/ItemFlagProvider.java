/*
 * Supplies integer flags for a RecyclerView item at a position.
 */
package app.ui.marker;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemFlagProvider {
    int getFlags(RecyclerView recyclerView, int position);
}
