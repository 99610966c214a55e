/*
 * Shows and hides one panel page at a time in either a top or a bottom frame of the activity,
 * sliding it by animating the frame's bottom margin. show swaps in a page's view and height, and
 * animateHide hides it. Both share a show and a hide value animator whose update callback writes
 * the animated margin to the frame the current page is aligned to. Each frame's shown flag is set
 * here, not by the frame itself, and isShowing reads it. The listener is told after each show or
 * hide starts.
 */
package panel;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import util.AnimationListenerAdapter;

import app.resources2.ResourceIds2;

public class PanelAnimator implements ValueAnimator.AnimatorUpdateListener {
	private AppCompatActivity activity;
	/**
	 * Decides which frame every callback and query acts on; the frame matching its alignment must
	 * have been found at construction.
	 */
	private PanelPage currentPanel;
	private PanelContainer bottomContainer;
	private PanelContainer topContainer;
	private ValueAnimator showAnimator;
	private ValueAnimator hideAnimator;
	private PanelListener listener;
	
	/**
	 * Either frame stays null if its id is missing from the layout, so pages aligned to that side
	 * cannot be used.
	 */
	public PanelAnimator(AppCompatActivity activity, PanelListener listener) {
		this.activity = activity;
		this.listener = listener;
		
		// init top panel container
		FrameLayout container = (FrameLayout) activity.findViewById(ResourceIds2.topPanelFrame);
		if(container != null) {
			topContainer = new PanelContainer(container);
		}
		
		// init bottom panel container
		container = (FrameLayout) activity.findViewById(ResourceIds2.bottomPanelFrame);
		if(container != null) {
			bottomContainer = new PanelContainer(container);
		}
		
		// init animators
		showAnimator = ValueAnimator.ofInt();
		showAnimator.addUpdateListener(this);
		// The frame becomes visible and is marked shown only once the slide begins, at its first
		// margin of -height.
		showAnimator.addListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				// show panel container
				if(currentPanel.isBottomAligned()) {
					bottomContainer.show();
					bottomContainer.shown = true;
				} else {
					topContainer.show();
					topContainer.shown = true;
				}
			}
		});
		hideAnimator = ValueAnimator.ofInt();
		hideAnimator.addUpdateListener(this);
		// Shown is cleared when the slide starts so isShowing turns false at once, but the frame
		// is made gone only at the end, so it stays visible while it slides out.
		hideAnimator.addListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animator) {
				// mark the active container as hidden
				if(currentPanel.isBottomAligned()) {
					bottomContainer.shown = false;
				} else {
					topContainer.shown = false;
				}
			}
			@Override
			public void onAnimationEnd(Animator animator) {
				// hide the active container
				if(currentPanel.isBottomAligned()) {
					bottomContainer.hide();
				} else {
					topContainer.hide();
				}
			}
		});
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		// update bottom margin
		if(currentPanel.isBottomAligned()) {
			// The top frame is also moved by its bottom margin; the value runs between 0 and minus
			// the page height.
			bottomContainer.setBottomMargin((Integer) animator.getAnimatedValue());
		} else {
			topContainer.setBottomMargin((Integer) animator.getAnimatedValue());
		}
	}
	/**
	 * Does nothing unless the current page's frame is marked shown.
	 */
	public void animateHide() {
		if(!isShowing()) return;
		
		// start hide animation
		if(currentPanel.usesSlideAnimation()) {
			// Slides from margin 0 to minus the height; for a height of 300 the margin runs 0 to
			// -300.
			hideAnimator.setIntValues(0, -currentPanel.getPanelHeight());
			hideAnimator.start();
		} else {
			if(currentPanel.isBottomAligned()) {
				bottomContainer.hide();
				bottomContainer.shown = false;
			} else {
				topContainer.hide();
				topContainer.shown = false;
			}
		}
		
		// notify current panel
		currentPanel.onDeselected();
		
		// notify panel listener
		listener.onHidden(currentPanel);
	}
	/**
	 * Does nothing with no current page; the page's view must already be in its frame.
	 */
	private void animateShow() {
		if(currentPanel == null) return;
		
		// start show animation
		if(currentPanel.usesSlideAnimation()) {
			showAnimator.setIntValues(-currentPanel.getPanelHeight(), 0);
			showAnimator.start();
		} else {
			// show panel
			if(currentPanel.isBottomAligned()) {
				// The margin is set to 0 first in case an earlier slide left it at minus the
				// height.
				bottomContainer.setBottomMargin(0);
				bottomContainer.show();
				bottomContainer.shown = true;
			} else {
				topContainer.setBottomMargin(0);
				topContainer.show();
				topContainer.shown = true;
			}
		}
		
		// notify panel listener
		listener.onShown(currentPanel);
	}
	public boolean isShowing() {
		if(currentPanel == null) return false;
		
		if(currentPanel.isBottomAligned()) {
			return bottomContainer.shown;
		} else {
			return topContainer.shown;
		}
	}
	public boolean isPanelShowing(PanelPage panelPage) {
		return currentPanel == panelPage && isShowing();
	}
	/**
	 * Apart from its answer, calling this with a shown page that does not keep itself open starts
	 * hiding it, so the call changes state.
	 */
	public boolean isTransitioning() {
		if(currentPanel == null) {
			return false;
		} else if(hideAnimator.isStarted() || hideAnimator.isRunning()) {
			return true;
		} else if(currentPanel.isBottomAligned() && bottomContainer.shown) {
			if(currentPanel.keepsOpen()) {
				return true;
			} else {
				animateHide();
				return true;
			}
		} else if(!currentPanel.isBottomAligned() && topContainer.shown) {
			if(currentPanel.keepsOpen()) {
				return true;
			} else {
				animateHide();
				return true;
			}
		} else {
			return false;
		}
	}
	/**
	 * Cancelling makes the hide animator run its end callback, which hides the current page's
	 * frame; the same page, no longer marked shown, is then opened again below.
	 */
	public void show(PanelPage pp) {
		// stop any slide out still running before the container is reused
		hideAnimator.cancel();
		
		// if panel changing then load content
		if(currentPanel != pp) {
			// fire currentPanel.onDeselected()
			if(isShowing()) {
				// Only a page that is visible gets the deselect; a hidden old page has already
				// been deselected by animateHide.
				currentPanel.onDeselected();
			}
			
			// clear layout
			if(currentPanel != null) {
				if(currentPanel.isBottomAligned()) {
					bottomContainer.clear();
					bottomContainer.hide();
				} else {
					topContainer.clear();
					topContainer.hide();
				}
			}
			
			// get ref to current
			currentPanel = pp;
			
			// add panel rows
			if(currentPanel.isBottomAligned()) {
				// The new view is added and the frame sized to the page height before the slide
				// starts.
				bottomContainer.addContent(currentPanel.getPanelView(), currentPanel.getPanelHeight());
			} else {
				topContainer.addContent(currentPanel.getPanelView(), currentPanel.getPanelHeight());
			}
			
			// show standard panel
			animateShow();
		} else { // if not showing then open panel
			if(!isShowing()) {
				// show standard panel
				animateShow();
			}
		}
		
		// fire currentPanel.onSelected()
		currentPanel.onSelected();
	}
}
