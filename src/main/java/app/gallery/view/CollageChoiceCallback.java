/*
 * Two choice hooks, one per option, each returning a boolean result to the caller.
 */
package app.gallery.view;

/**
 * The choice made in the collage options: a collage of the photos, or a stitch (the photos joined
 * one after another). Each returns whether the editor could open.
 */
public interface CollageChoiceCallback {

    boolean onCollage();

    boolean onCollageFilter();
}
