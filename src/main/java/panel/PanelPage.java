/*
 * Base for pages shown by PanelAnimator: it inflates a layout once and supplies height, alignment
 * and behaviour flags, by default a top-aligned page that slides and does not keep itself open.
 */
package panel;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import base.ActivityComponent;

public abstract class PanelPage extends ActivityComponent {
	protected View panelView;
	
	public PanelPage(AppCompatActivity activity) {
		super(activity);
		
		// inflate panel
		panelView = activity.getLayoutInflater().inflate(getLayoutId(), null);
	}
	
	protected abstract int getLayoutId();
	
	public View getPanelView() {
		return panelView;
	}
	
	/**
	 * Also the slide distance, since animations run the margin between 0 and minus this value.
	 */
	public abstract int getPanelHeight();
	public boolean usesSlideAnimation() {
		return true;
	}
	public boolean canDismiss() { return true; }
	public boolean isBottomAligned() { return false; }
	public boolean keepsOpen() { return false; }
	public void onSelected() {}
	public void onDeselected() {}
}
