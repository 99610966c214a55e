package app.collage.layout;

import android.content.Context;
import android.graphics.RectF;

import com.prisario.photoeditor.view.collage.template.LayoutInfo;
import com.prisario.photoeditor.view.collage.template.Relation;
import com.prisario.photoeditor.view.collage.template.ShapeInfo;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import util.LayoutRatio;
import collageitems.CollageItem;
import widget.ShapeDrawable;

public abstract class CollageLayoutHelper {

    // Layout types whose cells are not fitted to a fixed aspect ratio.
    private static final List excludedTypes = Arrays.asList(0, -2, -3, -4, -5, -6, -7, -8, -9, -10, -11, -12, -13, -22, -23, -24, -25, -26, -27, -28, -29, -30, -31, -32, -33, -34, -35, -36, -37, -38, -39, -40, -41, -42, -43, -44, -45, -46, -47, -48, -49, -50, -51, -52, -53, -54, -55, -56, -57, -58, -59, -60, -61, -62, -63, -64, -65, -66, -67, -68, -69, -70);

    public static void applyLayout(Context context, Template template, List list, int width, int height, float f, float f2) {
        List<LayoutInfo> layoutInfo = template.getLayoutInfo();
        int i2 = 0;
        while (true) {
            // The loop stops once i2 reaches list.size(), so the item list sets the count, and
            // each item needs a matching LayoutInfo entry.
            int i3 = (i2 > list.size() ? 1 : (i2 == list.size() ? 0 : -1));
            if (i3 >= 0) {
                return;
            }
            LayoutInfo layoutInfo2 = layoutInfo.get(i2);
            RectF b = ((CollageItem) list.get(i2)).getBounds();
            if (isSimpleFrame(layoutInfo2)) {
                // Square area inside the outer margin, centered in the longer dimension.
                float f3 = width - f * 2.0f;
                float innerHeight = height - f * 2.0f;
                int i4 = (f3 > innerHeight ? 1 : (f3 == innerHeight ? 0 : -1));
                if (i4 > 0) {
                    float f4 = (f3 - innerHeight) / 2.0f;
                    b.left = (f4 + (layoutInfo2.getLeft() * innerHeight)) + f;
                    b.top = (layoutInfo2.getTop() * innerHeight) + f;
                    b.right = (f4 + (layoutInfo2.getRight() * innerHeight)) + f;
                    b.bottom = (layoutInfo2.getBottom() * innerHeight) + f;
                } else {
                    float f5 = (innerHeight - f3) / 2.0f;
                    b.left = (layoutInfo2.getLeft() * f3) + f;
                    b.top = (f5 + (layoutInfo2.getTop() * f3)) + f;
                    b.right = (layoutInfo2.getRight() * f3) + f;
                    b.bottom = (f5 + (layoutInfo2.getBottom() * f3)) + f;
                }
                if (needsAspectFit(layoutInfo2)) {
                    float width2 = b.width();
                    float height2 = b.height();
                    float e = LayoutRatio.getRatio(context, layoutInfo2.getType());
                    // e is the target width/height ratio. When e is wider than the box, the height
                    // is trimmed, otherwise the width is, and in both cases the cell stays
                    // centred. For example, e == 1 in a 200x100 box trims 50 from each side.
                    if (e > width2 / height2) {
                        float f6 = (height2 - (width2 / e)) / 2.0f;
                        b.top += f6;
                        b.bottom -= f6;
                    } else {
                        float f7 = (width2 - (height2 * e)) / 2.0f;
                        b.left += f7;
                        b.right -= f7;
                    }
                }
            } else {
                // Cells that are not simple frames keep their earlier bounds, and each edge is
                // only nudged by the spacing share from chainOffset.
                b.left += f2 * chainOffset(layoutInfo2.getLeftChainLength(), layoutInfo2.getLeftChainPosition(), false);
                b.top += f2 * chainOffset(layoutInfo2.getTopChainLength(), layoutInfo2.getTopChainPosition(), false);
                b.right += f2 * chainOffset(layoutInfo2.getRightChainLength(), layoutInfo2.getRightChainPosition(), true);
                b.bottom += f2 * chainOffset(layoutInfo2.getBottomChainLength(), layoutInfo2.getBottomChainPosition(), true);
            }
            i2++;
        }
    }

    public static void applyChainOffsets(Template template, List list, float f) {
        List<LayoutInfo> layoutInfo = template.getLayoutInfo();
        for (int i = 0; i < layoutInfo.size(); i++) {
            LayoutInfo layoutInfo2 = layoutInfo.get(i);
            RectF b = ((CollageItem) list.get(i)).getBounds();
            List<Relation> leftRelations = layoutInfo2.getLeftRelations();
            List<Relation> topRelations = layoutInfo2.getTopRelations();
            List<Relation> rightRelations = layoutInfo2.getRightRelations();
            List<Relation> bottomRelations = layoutInfo2.getBottomRelations();
            // Only the first relation of the neighbour kind moves an edge, so one edge is offset
            // at most once. Left and top move inward by adding, right and bottom by subtracting.
            Iterator it = leftRelations.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (((Relation) it.next()).getRelation() == 2) {
                        b.left += f * chainPosition(layoutInfo2.getLeftChainLength(), layoutInfo2.getLeftChainPosition(), false);
                        break;
                    }
                } else {
                    break;
                }
            }
            Iterator it2 = topRelations.iterator();
            while (true) {
                if (it2.hasNext()) {
                    if (((Relation) it2.next()).getRelation() == 5) {
                        b.top = (f * chainPosition(layoutInfo2.getTopChainLength(), layoutInfo2.getTopChainPosition(), false)) + b.top;
                        break;
                    }
                } else {
                    break;
                }
            }
            Iterator it3 = rightRelations.iterator();
            while (true) {
                if (it3.hasNext()) {
                    if (((Relation) it3.next()).getRelation() == 8) {
                        b.right -= f * chainPosition(layoutInfo2.getRightChainLength(), layoutInfo2.getRightChainPosition(), true);
                        break;
                    }
                } else {
                    break;
                }
            }
            Iterator it4 = bottomRelations.iterator();
            while (true) {
                if (it4.hasNext()) {
                    if (((Relation) it4.next()).getRelation() == 11) {
                        b.bottom -= f * chainPosition(layoutInfo2.getBottomChainLength(), layoutInfo2.getBottomChainPosition(), true);
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Shifts cell i's bottom edge by f2. Cells sharing that edge (10) follow it. Cells below (11)
     * get their top set to the new edge plus the gap f, which keeps the spacing constant.
     */
    public static void moveBottomEdge(Template template, List list, float f, int i, float f2) {
        LayoutInfo layoutInfo = (LayoutInfo) template.getLayoutInfo().get(i);
        RectF b = ((CollageItem) list.get(i)).getBounds();
        List<Relation> bottomRelations = layoutInfo.getBottomRelations();
        float f3 = b.bottom + f2;
        b.bottom = f3;
        for (Relation relation : bottomRelations) {
            if (relation.getRelation() == 10) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().bottom = f3;
            } else if (relation.getRelation() == 11) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().top = f3 + f;
            }
        }
        // Every item is refreshed, not just the linked ones, because a relation can point to any
        // index in the list.
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((CollageItem) it.next()).refresh();
        }
    }

    public static void limitBottomDrag(Template template, List list, float f, float f2, int i, float f3) {
        // This is the smallest allowed cell size in pixels: 40 plus (f - f2) scaled by item count.
        // For example, f == 10, f2 == 4 and 8 items give 40 + 6*1.5 = 49.
        int size = (int) (40.0f + ((f - f2) * marginForCount(list.size())));
        LayoutInfo layoutInfo = (LayoutInfo) template.getLayoutInfo().get(i);
        RectF b = ((CollageItem) list.get(i)).getBounds();
        List<Relation> bottomRelations = layoutInfo.getBottomRelations();
        // The drag delta is truncated to whole pixels before checking. When the result would fall
        // below the minimum, the delta is clamped so the cell ends exactly at the minimum.
        float height = b.height() + ((int) f3);
        int i2 = size;
        if (height < i2) {
            f3 = -(b.height() - i2);
        }
        // Cells that share this bottom edge (10) grow or shrink with it. Cells that start below it
        // (11) move the other way. The first neighbour that would drop under the minimum clamps
        // the delta and ends the check, and the clamped value is then applied to every linked
        // cell.
        for (Relation relation : bottomRelations) {
            if (relation.getRelation() == 10) {
                RectF b2 = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (b2.height() + ((int) f3) < i2) {
                    f3 = -(b2.height() - i2);
                    break;
                }
            } else if (relation.getRelation() == 11) {
                RectF b3 = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (b3.height() - ((int) f3) < i2) {
                    f3 = b3.height() - i2;
                    break;
                }
            }
        }
        // A zero delta skips the move, so no refresh of every item is triggered.
        if (f3 != 0.0f) {
            moveBottomEdge(template, list, f2, i, f3);
        }
    }

    public static void limitLeftDrag(Template template, List list, float f, float f2, int i, float f3) {
        int size = (int) (40.0f + ((f - f2) * marginForCount(list.size())));
        LayoutInfo layoutInfo = (LayoutInfo) template.getLayoutInfo().get(i);
        RectF b = ((CollageItem) list.get(i)).getBounds();
        List<Relation> leftRelations = layoutInfo.getLeftRelations();
        // For a left edge, a positive delta shrinks this cell, which is why it is subtracted here
        // but added for the right and bottom edges.
        float width = b.width() - ((int) f3);
        int i2 = size;
        if (width < i2) {
            f3 = b.width() - i2;
        }
        for (Relation relation : leftRelations) {
            if (relation.getRelation() == 1) {
                RectF b2 = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (b2.width() - ((int) f3) < i2) {
                    f3 = b2.width() - i2;
                    break;
                }
            } else if (relation.getRelation() == 2) {
                RectF b3 = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (b3.width() + ((int) f3) < i2) {
                    f3 = -(b3.width() - i2);
                    break;
                }
            }
        }
        if (f3 != 0.0f) {
            moveLeftEdge(template, list, f2, i, f3);
        }
    }

    public static void limitRightDrag(Template template, List list, float f, float f2, int i, float f3) {
        int size = (int) (40.0f + ((f - f2) * marginForCount(list.size())));
        LayoutInfo layoutInfo = (LayoutInfo) template.getLayoutInfo().get(i);
        RectF b = ((CollageItem) list.get(i)).getBounds();
        List<Relation> rightRelations = layoutInfo.getRightRelations();
        float width = b.width() + ((int) f3);
        int i2 = size;
        if (width < i2) {
            f3 = -(b.width() - i2);
        }
        for (Relation relation : rightRelations) {
            if (relation.getRelation() == 7) {
                RectF b2 = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (b2.width() + ((int) f3) < i2) {
                    f3 = -(b2.width() - i2);
                    break;
                }
            } else if (relation.getRelation() == 8) {
                RectF b3 = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (b3.width() - ((int) f3) < i2) {
                    f3 = b3.width() - i2;
                    break;
                }
            }
        }
        if (f3 != 0.0f) {
            moveRightEdge(template, list, f2, i, f3);
        }
    }

    public static void limitTopDrag(Template template, List list, float f, float f2, int i, float f3) {
        int size = (int) (40.0f + ((f - f2) * marginForCount(list.size())));
        LayoutInfo layoutInfo = (LayoutInfo) template.getLayoutInfo().get(i);
        RectF b = ((CollageItem) list.get(i)).getBounds();
        List<Relation> topRelations = layoutInfo.getTopRelations();
        float height = b.height() - ((int) f3);
        int i2 = size;
        if (height < i2) {
            f3 = b.height() - i2;
        }
        for (Relation relation : topRelations) {
            if (relation.getRelation() == 4) {
                RectF b2 = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (b2.height() - ((int) f3) < i2) {
                    f3 = b2.height() - i2;
                    break;
                }
            } else if (relation.getRelation() == 5) {
                RectF b3 = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (b3.height() + ((int) f3) < i2) {
                    f3 = -(b3.height() - i2);
                    break;
                }
            }
        }
        if (f3 != 0.0f) {
            moveTopEdge(template, list, f2, i, f3);
        }
    }

    /**
     * Returns a multiple of the spacing that splits the gap evenly along a chain of length i. With
     * i == 3 and z false, positions 0, 1 and 2 give 1, 1/3 and -1/3. With z true the index is
     * taken one later, so position 2 gives -1. A length of 0 means there is no chain: the edge
     * gets a full spacing, positive for left/top and negative for right/bottom.
     */
    private static float chainOffset(int i, int i2, boolean z) {
        if (i == 0) {
            return z ? -1.0f : 1.0f;
        }
        float f = 1.0f;
        if (z) {
            i2++;
        }
        return f - ((i2 * 2.0f) / i);
    }

    /**
     * Gives the fraction of the chain that comes before this item. With z true the index counts
     * from the far end, so with i == 4 and i2 == 0 the result is 3/4. The caller has to supply a
     * non-zero i, because the division is done in float.
     */
    public static float chainPosition(int i, int i2, boolean z) {
        if (z) {
            i2 = (i - i2) - 1;
        }
        return (float) i2 / i;
    }

    /**
     * Larger collages use a smaller multiplier, so the minimum cell size shrinks as the item count
     * grows: under 10 items, 10 to 15, and 16 or more.
     */
    private static float marginForCount(int i) {
        if (i < 10) {
            return 1.5f;
        }
        return i < 16 ? 1.3333334f : 1.25f;
    }

    /**
     * The order matters. Non-simple cells first get absolute bounds from their fractional template
     * coordinates. applyLayout then adds margin or spacing using f for both. The chain correction
     * with f2 comes last, because it adjusts the already spaced edges.
     */
    public static void relayoutAll(Context context, Template template, List list, int width, int height, float f, float f2) {
        List<LayoutInfo> layoutInfo = template.getLayoutInfo();
        for (int i = 0; i < layoutInfo.size(); i++) {
            LayoutInfo layoutInfo2 = layoutInfo.get(i);
            RectF b = ((CollageItem) list.get(i)).getBounds();
            if (!isSimpleFrame(layoutInfo2)) {
                float left = layoutInfo2.getLeft() * width;
                float top = layoutInfo2.getTop() * height;
                float right = layoutInfo2.getRight() * width;
                float bottom = layoutInfo2.getBottom() * height;
                if (needsAspectFit(layoutInfo2)) {
                    float width2 = right - left;
                    float height2 = bottom - top;
                    float e = LayoutRatio.getRatio(context, layoutInfo2.getType());
                    if (e > width2 / height2) {
                        float f3 = (height2 - (width2 / e)) / 2.0f;
                        top += f3;
                        bottom -= f3;
                    } else {
                        float f4 = (width2 - (height2 * e)) / 2.0f;
                        left += f4;
                        right -= f4;
                    }
                }
                b.set(left, top, right, bottom);
            }
        }
        applyLayout(context, template, list, width, height, f, f);
        applyChainOffsets(template, list, f2);
    }

    public static void applyShapeBounds(Template template, List list, List list2, int i, int i2, float f, float f2) {
        // Templates without shape info leave the shape drawables untouched.
        if (template.getShapeInfo() == null) {
            return;
        }
        List<ShapeInfo> shapeInfo = template.getShapeInfo();
        for (int i3 = 0; i3 < shapeInfo.size(); i3++) {
            ShapeInfo shapeInfo2 = shapeInfo.get(i3);
            ShapeDrawable shapeDrawable = (ShapeDrawable) list2.get(i3);
            RectF b = shapeDrawable.getBounds();
            Relation leftRelation = shapeInfo2.getLeftRelation();
            Relation topRelation = shapeInfo2.getTopRelation();
            Relation rightRelation = shapeInfo2.getRightRelation();
            Relation bottomRelation = shapeInfo2.getBottomRelation();
            // The half size is scaled from the shorter canvas side, so a shape keeps the same
            // proportion of the canvas in portrait and landscape.
            float min = (Math.min(i, i2) * shapeInfo2.getSize()) / 2.0f;
            // Each edge is anchored to a reference point and then pushed out by min, the shape's
            // half size. Relation 2/5/8/11 uses the middle of the gap beside a neighbour (its edge
            // plus or minus half the spacing f2). Relation 1/4/7/10 uses the neighbour's centre.
            // Any other value uses the canvas centre. For example, with a 1000x800 canvas and
            // getSize 0.2, min is 800*0.2/2 = 80, so a fully centred shape spans 420..580 by
            // 320..480.
            b.set((leftRelation.getRelation() == 2 ? ((CollageItem) list.get(leftRelation.getPosition())).getBounds().right + (f2 / 2.0f) : leftRelation.getRelation() == 1 ? ((CollageItem) list.get(leftRelation.getPosition())).getBounds().centerX() : i / 2.0f) - min, (topRelation.getRelation() == 5 ? ((CollageItem) list.get(topRelation.getPosition())).getBounds().bottom + (f2 / 2.0f) : topRelation.getRelation() == 4 ? ((CollageItem) list.get(topRelation.getPosition())).getBounds().centerY() : i2 / 2.0f) - min, min + (rightRelation.getRelation() == 8 ? ((CollageItem) list.get(rightRelation.getPosition())).getBounds().left - (f2 / 2.0f) : rightRelation.getRelation() == 7 ? ((CollageItem) list.get(rightRelation.getPosition())).getBounds().centerX() : i / 2.0f), min + (bottomRelation.getRelation() == 11 ? ((CollageItem) list.get(bottomRelation.getPosition())).getBounds().top - (f2 / 2.0f) : bottomRelation.getRelation() == 10 ? ((CollageItem) list.get(bottomRelation.getPosition())).getBounds().centerY() : i2 / 2.0f));
            // Shrinks the shape by half of f on every side, so the total width and height each
            // lose f.
            b.inset(f / 2.0f, f / 2.0f);
            shapeDrawable.refreshShape();
            shapeDrawable.setSpacing(f2);
        }
    }

    public static boolean hasFreeLayout(Template template) {
        List<LayoutInfo> layoutInfo = template.getLayoutInfo();
        for (int i = 0; i < layoutInfo.size(); i++) {
            if (layoutInfo.get(i).getType() == 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFixedType(LayoutInfo layoutInfo) {
        int type = layoutInfo.getType();
        return type == 0 || type == -2 || type == -3;
    }

    /**
     * Adjustable only when the template allows it and every cell is type 0, -2 or -3. An empty
     * layout list with the flag set counts as adjustable.
     */
    public static boolean isAdjustable(Template template) {
        if (!template.isCanAdjust()) {
            return false;
        }
        List<LayoutInfo> layoutInfo = template.getLayoutInfo();
        for (int i = 0; i < layoutInfo.size(); i++) {
            if (!isFixedType(layoutInfo.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as any edge of any cell belongs to a chain with a positive length.
     */
    public static boolean hasChains(Template template) {
        for (LayoutInfo layoutInfo : template.getLayoutInfo()) {
            if (layoutInfo.getLeftChainLength() > 0 || layoutInfo.getRightChainLength() > 0 || layoutInfo.getTopChainLength() > 0 || layoutInfo.getBottomChainLength() > 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean needsAspectFit(LayoutInfo layoutInfo) {
        int type = layoutInfo.getType();
        return !excludedTypes.contains(Integer.valueOf(type));
    }

    /**
     * A simple frame has exactly one relation per edge, and each is the outer-boundary code (0, 3,
     * 6, 9). Such a cell is laid out only from its fractional position inside the square area.
     */
    public static boolean isSimpleFrame(LayoutInfo layoutInfo) {
        List<Relation> leftRelations = layoutInfo.getLeftRelations();
        List<Relation> topRelations = layoutInfo.getTopRelations();
        List<Relation> rightRelations = layoutInfo.getRightRelations();
        List<Relation> bottomRelations = layoutInfo.getBottomRelations();
        return leftRelations.size() == 1 && leftRelations.get(0).getRelation() == 0 && topRelations.size() == 1 && topRelations.get(0).getRelation() == 3 && rightRelations.size() == 1 && rightRelations.get(0).getRelation() == 6 && bottomRelations.size() == 1 && bottomRelations.get(0).getRelation() == 9;
    }

    public static void moveLeftEdge(Template template, List list, float f, int i, float f2) {
        LayoutInfo layoutInfo = (LayoutInfo) template.getLayoutInfo().get(i);
        RectF b = ((CollageItem) list.get(i)).getBounds();
        List<Relation> leftRelations = layoutInfo.getLeftRelations();
        float f3 = b.left + f2;
        b.left = f3;
        for (Relation relation : leftRelations) {
            // Relation 1 means the cell shares this left edge. Relation 2 means a neighbour to the
            // left, whose right edge stays f away.
            if (relation.getRelation() == 1) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().left = f3;
            } else if (relation.getRelation() == 2) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().right = f3 - f;
            }
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((CollageItem) it.next()).refresh();
        }
    }

    public static void moveRightEdge(Template template, List list, float f, int i, float f2) {
        LayoutInfo layoutInfo = (LayoutInfo) template.getLayoutInfo().get(i);
        RectF b = ((CollageItem) list.get(i)).getBounds();
        List<Relation> rightRelations = layoutInfo.getRightRelations();
        float f3 = b.right + f2;
        b.right = f3;
        for (Relation relation : rightRelations) {
            // Relation 7 means the cell shares this right edge. Relation 8 means a neighbour to
            // the right, whose left edge stays f away.
            if (relation.getRelation() == 7) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().right = f3;
            } else if (relation.getRelation() == 8) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().left = f3 + f;
            }
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((CollageItem) it.next()).refresh();
        }
    }

    public static void moveTopEdge(Template template, List list, float f, int i, float f2) {
        LayoutInfo layoutInfo = (LayoutInfo) template.getLayoutInfo().get(i);
        RectF b = ((CollageItem) list.get(i)).getBounds();
        List<Relation> topRelations = layoutInfo.getTopRelations();
        float f3 = b.top + f2;
        b.top = f3;
        for (Relation relation : topRelations) {
            // Relation 4 means the cell shares this top edge. Relation 5 means a neighbour above,
            // whose bottom stays f away.
            if (relation.getRelation() == 4) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().top = f3;
            } else if (relation.getRelation() == 5) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().bottom = f3 - f;
            }
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ((CollageItem) it.next()).refresh();
        }
    }
}
