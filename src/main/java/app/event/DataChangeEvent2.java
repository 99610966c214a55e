package app.event;

/**
 * Posted when the media data changes; list pages reload and repeat their start or end
 * scroll, unlike on a plain DataChangeEvent.
 */
public class DataChangeEvent2 {
}
