package app.model;

/**
 * Dispatched after a font was added; the font panel reloads its lists.
 */
public class FontUpdateEvent {
}
