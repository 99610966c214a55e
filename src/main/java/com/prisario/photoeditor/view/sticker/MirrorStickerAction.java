package com.prisario.photoeditor.view.sticker;

import android.view.MotionEvent;

import app.sticker.StickerIconListener;
import sticker.Sticker;

/**
 * Handle action: mirrors the selected sticker top to bottom when the handle is released.
 */
public class MirrorStickerAction implements StickerIconListener {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent ev) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent ev) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent ev) {
        Sticker sticker = stickerView.getCurrentSticker();
        if (sticker != null) {
            sticker.flipVertical();
            stickerView.invalidate();
        }
    }
}
