package app.model;

/**
 * Dispatched when the downloaded backgrounds change; background panels and shop pages
 * reload their lists.
 */
public class BackgroundUpdateEvent {
}
