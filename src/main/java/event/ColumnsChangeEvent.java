package event;

/**
 * Posted when the image grid's column count changes; grids update their span count.
 */
public class ColumnsChangeEvent {
}
