package app.event;

/**
 * Posted after an image's stored orientation was updated without rewriting its pixels.
 */
public class ImageUpdateEvent {
}
