/*
 * Each canAdjust method scans the relations kept for its side of the template cell and answers yes
 * only when one of them carries that side's code. The four sides use four different codes (2, 5, 8
 * and 11), so a relation listed under one side never unlocks another. The cell info is the only
 * state, and the answer is read fresh on every call.
 */
package collageitems;

import android.content.Context;
import android.view.View;

import com.prisario.photoeditor.view.collage.template.LayoutInfo;
import com.prisario.photoeditor.view.collage.template.Relation;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.List;

/**
 * A collage cell built from one cell of a template: an edge can be dragged where a neighbouring
 * cell lies on its other side.
 */
public class LayoutItem extends CollageItem {

    private final LayoutInfo info;

    public LayoutItem(Context context, View collageView, Template template, LayoutInfo info, int width, int height) {
        this.info = info;
    }

    @Override
    public boolean canAdjustLeft() {
        return hasNeighbour(info.getLeftRelations(), 2);
    }

    @Override
    public boolean canAdjustTop() {
        return hasNeighbour(info.getTopRelations(), 5);
    }

    @Override
    public boolean canAdjustRight() {
        return hasNeighbour(info.getRightRelations(), 8);
    }

    @Override
    public boolean canAdjustBottom() {
        return hasNeighbour(info.getBottomRelations(), 11);
    }

    /**
     * Linear scan that stops at the first match; an empty list gives false.
     */
    private static boolean hasNeighbour(List<Relation> relations, int code) {
        for (Relation relation : relations) {
            if (relation.getRelation() == code) {
                return true;
            }
        }
        return false;
    }
}
