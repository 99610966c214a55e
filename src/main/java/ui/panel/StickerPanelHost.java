package ui.panel;

/**
 * An editor screen with a sticker panel that the bottom panels hide while they are open and show
 * again when they close.
 */
public interface StickerPanelHost {
    void showStickerPanel();

    void hideStickerPanel();
}
