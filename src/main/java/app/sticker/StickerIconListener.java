/*
 * Lets each sticker handle define its own reaction; every call gets the StickerView the handle
 * belongs to and the current touch event.
 */
package app.sticker;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.StickerView;

/**
 * What one of the handles around the selected sticker does: it gets the touch that started on the
 * handle, from down through the moves to up.
 */
public interface StickerIconListener {

    void onActionDown(StickerView stickerView, MotionEvent ev);

    void onActionMove(StickerView stickerView, MotionEvent ev);

    void onActionUp(StickerView stickerView, MotionEvent ev);
}
