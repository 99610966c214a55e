package app.event;

/**
 * Posted when the album page's column or list setting changes; the page updates its span
 * and swipe mode without reloading.
 */
public class ColumnChangeEvent {
}
