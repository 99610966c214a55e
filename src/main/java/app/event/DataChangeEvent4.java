package app.event;

/**
 * Posted when the media data changes in a way that needs a reload from the top; list
 * pages reload and scroll as on the first load.
 */
public class DataChangeEvent4 {
}
