package app.event;

/**
 * Posted when album data changes (for example an album cover is reset); album and grid
 * pages reload.
 */
public class DataChangeEvent3 {
}
