/*
 * Decides which item positions may be dragged and which moves are allowed.
 */
package app.dragsort;

public interface DragListener {
    boolean canDrag(int position);
    boolean canMove(int from, int to);
}
