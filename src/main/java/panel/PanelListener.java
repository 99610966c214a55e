/*
 * Callbacks PanelAnimator fires after a panel page starts showing or hiding.
 */
package panel;

public interface PanelListener {
	void onShown(PanelPage panelPage);
	void onHidden(PanelPage panelPage);
}
