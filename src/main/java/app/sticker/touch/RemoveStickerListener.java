/*
 * On finger up, removes the view's current sticker. Down and move do nothing.
 */
package app.sticker.touch;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.StickerView;

import app.sticker.StickerIconListener;

public class RemoveStickerListener implements StickerIconListener
{

	public RemoveStickerListener()
	{
	}

	@Override
	public void onActionUp(StickerView stickerView, MotionEvent ev)
	{
		stickerView.removeSticker(stickerView.getCurrentSticker());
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
