package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.view.MotionEvent;

import app.sticker.StickerIconListener;

/**
 * Handle action: removes the selected sticker when the handle is released.
 */
public class DeleteStickerAction implements StickerIconListener {

    private final Context context;

    public DeleteStickerAction(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent ev) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent ev) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent ev) {
        stickerView.removeSticker(stickerView.getCurrentSticker());
    }
}
