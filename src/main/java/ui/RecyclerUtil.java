/*
 * Swaps which of two views sharing one place is shown; the four public names all do the same.
 */
package ui;

import android.view.View;

/**
 * Panels that show either a list or a detail view in the same place: swaps which one is
 * visible.
 */
public class RecyclerUtil {

    /**
     * Shows the hidden one of the two views and hides the other.
     */
    public static void toggle(View first, View second) {
        // Only VISIBLE counts as shown, so a first view that is INVISIBLE is made visible and the
        // second view hidden.
        boolean firstShown = first.getVisibility() == View.VISIBLE;
        first.setVisibility(firstShown ? View.GONE : View.VISIBLE);
        second.setVisibility(firstShown ? View.VISIBLE : View.GONE);
    }

    public static void swapVisibility(View first, View second) {
        toggle(first, second);
    }

    public static void switchViews(View first, View second) {
        toggle(first, second);
    }

    public static void switchVisibility(View first, View second) {
        toggle(first, second);
    }
}
