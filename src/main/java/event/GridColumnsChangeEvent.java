package event;

/**
 * Posted when the grouped grid's columns change; the grid updates its span and selection.
 */
public class GridColumnsChangeEvent {
}
