/*
 * Has one abstract method, so a lambda or method reference can implement it.
 */
package gallery;

/**
 * The gallery's hook into the photo editor: told when an editor screen starts, so the gallery can
 * attach its helpers to the screen on top.
 */
@FunctionalInterface
public interface GalleryListener {

    void onEditorStart();
}
