/*
 * Hosts the template table and passes refresh and the cell click listener on to the
 * TableLayoutHelper that built it, so callers holding only the view can still reach the helper.
 */
package com.prisario.photoeditor.puzzle.editor.template;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame a template table is shown in: refresh shows the pieces' pictures again after they
 * changed, and the listener hears the taps on its cells.
 */
public class TemplateView extends FrameLayout {

    private final TableLayoutHelper helper;

    public TemplateView(Context context, TableLayoutHelper helper) {
        super(context);
        this.helper = helper;
    }

    public void refresh() {
        helper.refresh();
    }

    public void setOnCellClickListener(TableLayoutHelper.OnCellClickListener listener) {
        helper.setOnCellClickListener(listener);
    }
}
