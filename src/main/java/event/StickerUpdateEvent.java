package event;

/**
 * Posted when the downloaded stickers change; the sticker panels and the sticker shop
 * reload.
 */
public class StickerUpdateEvent {
}
