/*
 * Positions and draws a selection marker drawable, centred horizontally near the bottom of a host
 * area. layout must run after setMarkerWidth and whenever the size changes, because only layout
 * pushes bounds into the drawable. draw renders the marker only while visible, rotated 180 degrees
 * when flipped in a right-to-left layout.
 */
package app.ui.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import app.gallery.core.AppConfig;

import app.resources2.DimenRes;
import app.resources2.ResourceIds;

import util.DensityUtil;

public class SelectionMarker {
	private final Rect bounds;
	private boolean flipped;
	private int margin = 8;
	private Drawable drawable;
	private int markerWidth;
	private int offset;
	private boolean visible;

	//构造
	public SelectionMarker(Context context) {
		Drawable icon = AppCompatResources.getDrawable(context, ResourceIds.selectionMarker);
		// mutate gives this marker its own drawable state, so setAlpha here does not alter other
		// users of the same resource.
		this.drawable = icon.mutate();  
		this.bounds = new Rect();
		// margin starts as 8 dp and is converted to pixels here.
		this.margin = DensityUtil.dp2px(context, this.margin);
		this.offset = (int) context.getResources().getDimension(DimenRes.markerOffset);
	}

	// 标记水平居中，放在底部 margin + offset 之上
	public void layout(int width, int bottom) {
		int size = this.markerWidth;
		// For example, width 100, markerWidth 20, bottom 200, margin 16 and offset 4 give bounds
		// 40,160 to 60,180; a markerWidth of zero gives empty bounds.
		int left = (width - size) / 2;
		int right = (width + size) / 2;
		this.bounds.set(left, (bottom - size) - this.margin - this.offset, right, (bottom - this.margin) - this.offset);
		this.drawable.setBounds(this.bounds);
	}

	public void draw(Canvas canvas) {
		if (this.visible) {
			// Saving and restoring to the count keeps the rotation from affecting later drawing on
			// the same canvas.
			int save = canvas.save();
			if (this.flipped && AppConfig.rtl) {
				canvas.rotate(180.0f, this.bounds.centerX(), this.bounds.centerY());
			}
			this.drawable.draw(canvas);
			canvas.restoreToCount(save);
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}


	public boolean isVisible() {
		return this.visible;
	}


	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	public Rect getBounds() {
		return this.bounds;
	}

	public void setAlpha(int alpha) {
		this.drawable.setAlpha(alpha);
	}

	public void setDrawable(Drawable drawable) {
		// A null drawable is ignored, and a new drawable has no bounds until the next layout call.
		if (drawable != null) {
			this.drawable = drawable;
		}
	}

	public void setMarkerWidth(int markerWidth) {
		this.markerWidth = markerWidth;
	}
}
