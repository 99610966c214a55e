/*
 * Four hooks with no result, one for each option the wallpaper choices offer.
 */
package app.gallery.view;

/**
 * The choice made in the wallpaper options: hand the photo to another app ("set as"), or make it
 * the wallpaper of the home screen, the lock screen or both.
 */
public interface WallpaperChoiceCallback {

    void onAttach();

    void onHome();

    void onLock();

    void onBoth();
}
