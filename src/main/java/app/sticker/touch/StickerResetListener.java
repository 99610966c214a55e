/*
 * On finger up, asks the view to reset the current sticker. Down and move are ignored.
 */
package app.sticker.touch;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.StickerView;

import app.sticker.StickerIconListener;

public class StickerResetListener implements StickerIconListener
{

	@Override
	public void onActionUp(StickerView stickerView, MotionEvent ev)
	{
		stickerView.resetCurrentSticker();
	}

	@Override
	public void onActionMove(StickerView stickerView, MotionEvent ev)
	{

	}

	@Override
	public void onActionDown(StickerView stickerView, MotionEvent ev)
	{

	}
}
