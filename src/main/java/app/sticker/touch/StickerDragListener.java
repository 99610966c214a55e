/*
 * Drags the current sticker during an icon touch. Down prepares the view for the icon touch, and
 * each move passes the event to dragCurrentSticker. Up tells the view's operation listener, if one
 * is set, that touching the current sticker has finished.
 */
package app.sticker.touch;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.StickerView;

import app.sticker.StickerIconListener;

/**
 * drag sticker in the StickerView
 *
 * 实现：跟随手指移动Sticker
 *
 */
public class StickerDragListener  implements StickerIconListener
{

	@Override
	public void onActionUp(StickerView stickerView, MotionEvent ev)
	{
		if (stickerView.getOnStickerOperationListener() != null)
		{
			stickerView.getOnStickerOperationListener().onStickerTouchFinished(stickerView.getCurrentSticker());
		}
	}

	@Override
	public void onActionMove(StickerView stickerView, MotionEvent ev)
	{
		stickerView.dragCurrentSticker(ev);
	}

	@Override
	public void onActionDown(StickerView stickerView, MotionEvent ev)
	{
		stickerView.prepareIconTouch();
	}
}
