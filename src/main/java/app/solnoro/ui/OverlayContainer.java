package app.solnoro.ui;

import android.view.View;
import android.view.ViewGroup;

import handler.BackHandler;

/**
 * Holds at most one overlay; hide only looks at the first child.
 */
public class OverlayContainer {

  private ViewGroup container;
  private BackHandler backListener;

  public OverlayContainer(ViewGroup container) {
    this.container = container;
  }

  /**
   * Shows the given view inside the overlay, makes the container visible and registers a
   * back-press handler.
   */
  public void show(BackHandler backListener, View view) {
    this.backListener = backListener;
    container.addView(view);
    container.setVisibility(View.VISIBLE);
  }

  /**
   * If an overlay child is currently present, notifies the back listener, hides the
   * container, removes the child view, and returns {@code true}.  Returns {@code false}
   * when no overlay is showing.
   */
  public boolean hide() {
    // The back listener is told before the view is removed. It is kept after hiding, so a later
    // hide with a new child calls it again.
    View child = container.getChildAt(0);
    if (child != null) {
      if (backListener != null) {
        backListener.onBackPressed();
      }
      container.setVisibility(View.GONE);
      container.removeView(child);
      return true;
    }
    return false;
  }
}
