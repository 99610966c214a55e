package events;

import app.event.ColumnsChangeEvent2;

/**
 * Posted when the album sort (view) type, the albums' column count, changes: the album grids
 * that take ColumnsChangeEvent2 get it too.
 */
public class SortChangeEvent extends ColumnsChangeEvent2 {
}
