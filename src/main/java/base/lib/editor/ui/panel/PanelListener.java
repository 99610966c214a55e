/*
 * Implementers must check which kind of background they received, because this one method takes
 * every background as Object.
 */
package base.lib.editor.ui.panel;

/**
 * The collage surface as the background panel sees it: the panel hands it the background the
 * user picked (a colour as an Integer, a bitmap or an image path).
 */
public interface PanelListener {

    void applyBackground(Object background);
}
