/*
 * On finger up, asks the view to change the current sticker's layer using the value given at
 * construction.
 */
package app.sticker.touch;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.StickerView;

import app.sticker.StickerIconListener;

/**
 * 图层调整icon
 *
 */
public class StickerLayerListener implements StickerIconListener
{

	/**
	 * This value is passed as it stands to changeStickerLayer.
	 */
	private int layer;

	public StickerLayerListener(int layer)
	{
		this.layer = layer;
	}


	@Override
	public void onActionUp(StickerView stickerView, MotionEvent ev)
	{
		stickerView.changeStickerLayer(stickerView.getCurrentSticker(), layer);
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
