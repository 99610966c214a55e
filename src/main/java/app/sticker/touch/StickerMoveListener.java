/*
 * Moves the current sticker during an icon touch. Down prepares the view for the icon touch, and
 * each move calls moveCurrentSticker. Up reports the finished touch to the operation listener when
 * one is set.
 */
package app.sticker.touch;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.StickerView;

import app.sticker.StickerIconListener;

/**
 * 
 * 实现：跟随手指移动Sticker
 */
public class StickerMoveListener  implements StickerIconListener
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
		stickerView.moveCurrentSticker(ev);
	}

	@Override
	public void onActionDown(StickerView stickerView, MotionEvent ev)
	{
		stickerView.prepareIconTouch();
	}
}
