/*
 * On finger up, adds a copy of the current sticker to the view, carrying over its matrix and both
 * flip flags. A drawable layer is rebuilt from its drawable and label, and a text sticker is
 * rebuilt by applying the original's style builder to a new TextSticker. When the view already
 * holds 25 or more stickers, the limit tip is shown instead. Other sticker types are ignored.
 */
package app.sticker.touch;

import android.view.MotionEvent;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.view.sticker.StickerView;

import app.layer.DrawableLayer;
import app.layer.TextSticker;
import app.settings.LayoutHelper;
import sticker.Sticker;
import app.sticker.StickerIconListener;

public class DuplicateStickerListener implements StickerIconListener
{
	private BaseActivity activity;

	public DuplicateStickerListener(BaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onActionUp(StickerView stickerView, MotionEvent ev)
	{
		// 图层数量限制25个
		if (stickerView.getStickerCount() >= 25)
		{
			LayoutHelper.showLayerLimitTip(activity);
			return;
		}

		Sticker sticker = stickerView.getCurrentSticker();
		if (sticker instanceof DrawableLayer)
		{
			DrawableLayer layer = new DrawableLayer(sticker.getDrawable(), ((DrawableLayer) sticker).getLabel());
			// Taking the original's matrix places the copy at the same position, scale and
			// rotation.
			layer.setMatrix(sticker.getMatrix());
			layer.setFlippedHorizontally(sticker.isFlippedHorizontally());
			layer.setFlippedVertically(sticker.isFlippedVertically());
			stickerView.addSticker(layer);
		} else if (sticker instanceof TextSticker)
		{
			TextSticker layer = new TextSticker(activity, 0);
			layer.applyStyle(((TextSticker) sticker).toStyleBuilder());
			layer.setMatrix(sticker.getMatrix());
			layer.setFlippedHorizontally(sticker.isFlippedHorizontally());
			layer.setFlippedVertically(sticker.isFlippedVertically());
			stickerView.addSticker(layer);
		}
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
