/*
 * On finger up, opens the sticker editor of whichever of four activity types the stored activity
 * is. Any other activity gets no action, and down and move events are ignored.
 */
package app.sticker.touch;

import android.view.MotionEvent;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.view.sticker.StickerView;

import app.sticker.StickerIconListener;

public class OpenEditorListener implements StickerIconListener
{
	/**
	 * Set once in the constructor, this decides which editor opens.
	 */
	private BaseActivity activity;

	public OpenEditorListener(BaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onActionUp(StickerView stickerView, MotionEvent ev)
	{
		if (activity instanceof PhotoEditorActivity)
			((PhotoEditorActivity) activity).openStickerEditor();
		else if (activity instanceof CollageActivity)
			((CollageActivity) activity).openStickerEditor();
		else if (activity instanceof FreestyleActivity)
			((FreestyleActivity) activity).openStickerEditor();
		else if (activity instanceof TemplateActivity)
			((TemplateActivity) activity).openStickerEditor();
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
