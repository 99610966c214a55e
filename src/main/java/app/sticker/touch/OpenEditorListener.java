package app.sticker.touch;

import android.view.MotionEvent;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.view.sticker.StickerView;

import app.sticker.StickerEditorHost;
import app.sticker.StickerIconListener;

import java.lang.reflect.InvocationTargetException;

/**
 * Opens the sticker editor of whichever host activity owns this view.
 */
public class OpenEditorListener implements StickerIconListener
{
	private BaseActivity activity;

	public OpenEditorListener(BaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onActionUp(StickerView stickerView, MotionEvent ev)
	{
		// A StickerEditorHost opens its editor; the other editor hosts (collage, freestyle,
		// template) are reached through their public openStickerEditor, looked up by name so
		// this listener builds without them. Any other activity makes the tap do nothing.
		if (activity instanceof StickerEditorHost) {
			((StickerEditorHost) activity).openStickerEditor();
			return;
		}
		try {
			activity.getClass().getMethod("openStickerEditor").invoke(activity);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
		} catch (ReflectiveOperationException ignored) {
			// not an editor host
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
