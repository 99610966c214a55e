package app.model;

/**
 * Dispatched when the downloaded decorations (stickers) change; the sticker panel and the
 * decoration shop reload.
 */
public class DecorateEvent {
}
