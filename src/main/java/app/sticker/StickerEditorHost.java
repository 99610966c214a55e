package app.sticker;

/** An editor screen that opens its sticker editor when a sticker's edit handle is tapped. */
public interface StickerEditorHost {
    void openStickerEditor();
}
