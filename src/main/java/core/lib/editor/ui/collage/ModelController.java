/*
 * Holds at most one selected JigsawModelView and tells the listener when the edit bar should
 * appear or disappear. selectModel always reports shown, even when a cell was already selected.
 * toggleActive clears the reference and asks the layout to clear its selection. It reports hidden
 * only when asked to close the bar.
 */
package core.lib.editor.ui.collage;

import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.view.collage.widget.JigsawModelLayout;
import com.prisario.photoeditor.view.collage.widget.JigsawModelView;

/**
 * Keeps which cell of the grid collage is selected. Selecting a cell brings up the screen's top
 * edit bar for it; dropping the selection takes the bar away again.
 */
public class ModelController {

    /** Told when the top edit bar should come up or go away. */
    public interface ControllerListener {
        void onTopPanelShown();

        void onTopPanelHidden();
    }

    private final JigsawModelLayout jigsawLayout;
    private final ControllerListener listener;
    /**
     * Null when nothing is selected; hasSelection and isShowing both test only this field.
     */
    private JigsawModelView selected;

    public ModelController(GridCollageActivity activity, JigsawModelLayout jigsawLayout, ControllerListener listener) {
        this.jigsawLayout = jigsawLayout;
        this.listener = listener;
    }

    public void selectModel(JigsawModelView view) {
        selected = view;
        listener.onTopPanelShown();
    }

    public boolean hasSelection() {
        return selected != null;
    }

    /** True while a cell is selected and its edit bar is up. */
    public boolean isShowing() {
        return selected != null;
    }

    /**
     * Drops the selection, if any, and unmarks the cells; with closeBar the top edit bar is taken
     * away too. True when there was a selection.
     */
    public boolean toggleActive(boolean closeBar) {
        // With no selection nothing is changed or reported, and false lets the caller act on its
        // own.
        if (selected == null) {
            return false;
        }
        // Cleared before the listener is told, so a listener that checks hasSelection already sees
        // false.
        selected = null;
        jigsawLayout.clearSelection(false);
        if (closeBar) {
            listener.onTopPanelHidden();
        }
        return true;
    }
}
