package app.event;

/**
 * Posted when the album grid's span setting changes; album grids update their span count.
 */
public class ColumnsChangeEvent2 {
}
