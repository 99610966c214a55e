/*
 * Computes and edits the pixel bounds of collage cells and overlay shapes from a Template, writing
 * directly into the RectF that each CollageItem's getBounds returns. Items are matched to the
 * template's LayoutInfo entries by list index, and integer relation codes on each side of a cell
 * name the other cells whose edges are tied to it. A full layout runs relayoutAll, which turns
 * fractional template coordinates into pixels, then applyLayout for frame placement and spacing,
 * then applyChainOffsets. Edge drags go through a limit method, which clamps the delta to a
 * minimum cell size and then calls the matching move method, and that move refreshes every item.
 * applyShapeBounds reads cell bounds, so its result reflects whatever cell layout was applied
 * before it.
 */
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

/**
 * Every member is static, so callers use the class without creating an instance.
 */
public abstract class CollageLayoutHelper {

    // Layout types whose cells are not fitted to a fixed aspect ratio.
    private static final List excludedTypes = Arrays.asList(0, -2, -3, -4, -5, -6, -7, -8, -9, -10, -11, -12, -13, -22, -23, -24, -25, -26, -27, -28, -29, -30, -31, -32, -33, -34, -35, -36, -37, -38, -39, -40, -41, -42, -43, -44, -45, -46, -47, -48, -49, -50, -51, -52, -53, -54, -55, -56, -57, -58, -59, -60, -61, -62, -63, -64, -65, -66, -67, -68, -69, -70);

    /**
     * Finishes placement for the first list.size() cells. Simple frames get fresh bounds from
     * their fractions scaled to a centred square. Every other cell keeps its current bounds and
     * has each edge nudged by spacing times chainOffset, so those bounds must already be in
     * pixels, as relayoutAll makes them. Calling it twice nudges non-simple cells twice.
     */
    public static void applyLayout(Context context, Template template, List list, int width, int height, float margin, float spacing) {
        List<LayoutInfo> layoutInfo = template.getLayoutInfo();
        int i = 0;
        while (true) {
            // The loop stops once i reaches list.size(), so the item list sets the count, and
            // each item needs a matching LayoutInfo entry.
            int endCompare = (i > list.size() ? 1 : (i == list.size() ? 0 : -1));
            // endCompare becomes non-negative as soon as i equals the item count. A template with
            // fewer LayoutInfo entries than items makes layoutInfo.get throw before that point.
            if (endCompare >= 0) {
                return;
            }
            LayoutInfo info = layoutInfo.get(i);
            RectF bounds = ((CollageItem) list.get(i)).getBounds();
            // Simple frames ignore spacing here, and their position depends only on width, height,
            // margin and the four fractions.
            if (isSimpleFrame(info)) {
                // Square area inside the outer margin, centered in the longer dimension.
                float innerWidth = width - margin * 2.0f;
                float innerHeight = height - margin * 2.0f;
                // When the inner area is square, widthCompare is 0 and the else branch runs with
                // an inset of zero, so both branches agree.
                int widthCompare = (innerWidth > innerHeight ? 1 : (innerWidth == innerHeight ? 0 : -1));
                if (widthCompare > 0) {
                    // Worked example: width 1000, height 800 and margin 20 give an inner 960x760
                    // area and an inset of 100, so a left fraction of 0.5 lands at 100 + 380 + 20
                    // = 500, the canvas centre.
                    float inset = (innerWidth - innerHeight) / 2.0f;
                    bounds.left = (inset + (info.getLeft() * innerHeight)) + margin;
                    bounds.top = (info.getTop() * innerHeight) + margin;
                    bounds.right = (inset + (info.getRight() * innerHeight)) + margin;
                    bounds.bottom = (info.getBottom() * innerHeight) + margin;
                } else {
                    // On a portrait or square canvas the square side is innerWidth, and the inset
                    // shifts cells down instead of right.
                    float inset = (innerHeight - innerWidth) / 2.0f;
                    bounds.left = (info.getLeft() * innerWidth) + margin;
                    bounds.top = (inset + (info.getTop() * innerWidth)) + margin;
                    bounds.right = (info.getRight() * innerWidth) + margin;
                    bounds.bottom = (inset + (info.getBottom() * innerWidth)) + margin;
                }
                // Fitting runs after the square placement, so it trims one dimension of the
                // already positioned cell.
                if (needsAspectFit(info)) {
                    float cellWidth = bounds.width();
                    float cellHeight = bounds.height();
                    // The ratio is looked up by cell type, and types listed in excludedTypes never
                    // reach this call.
                    float ratio = LayoutRatio.getRatio(context, info.getType());
                    // ratio is the target width/height ratio. When ratio is wider than the box, the
                    // height is trimmed, otherwise the width is, and in both cases the cell stays
                    // centred. For example, ratio == 1 in a 200x100 box trims 50 from each side.
                    if (ratio > cellWidth / cellHeight) {
                        float inset = (cellHeight - (cellWidth / ratio)) / 2.0f;
                        bounds.top += inset;
                        bounds.bottom -= inset;
                    } else {
                        float inset = (cellWidth - (cellHeight * ratio)) / 2.0f;
                        bounds.left += inset;
                        bounds.right -= inset;
                    }
                }
            } else {
                // For non-simple cells with no chain (length 0), each edge moves inward by a full
                // spacing. For a chain of two, positions 0 and 1 give 1 and 0 on left/top and 0
                // and -1 on right/bottom, so edges facing each other inside the chain are not
                // moved here. relayoutAll passes its margin as spacing.
                bounds.left += spacing * chainOffset(info.getLeftChainLength(), info.getLeftChainPosition(), false);
                bounds.top += spacing * chainOffset(info.getTopChainLength(), info.getTopChainPosition(), false);
                bounds.right += spacing * chainOffset(info.getRightChainLength(), info.getRightChainPosition(), true);
                bounds.bottom += spacing * chainOffset(info.getBottomChainLength(), info.getBottomChainPosition(), true);
            }
            i++;
        }
    }

    /**
     * This is the second spacing pass. For each side, if any relation on that side has the
     * neighbour code (2, 5, 8 or 11), the edge moves inward by spacing times chainPosition, once,
     * however many neighbours match. Sides without such a relation stay put. The loop runs over
     * layoutInfo.size(), so the item list must be at least that long.
     */
    public static void applyChainOffsets(Template template, List list, float spacing) {
        List<LayoutInfo> layoutInfo = template.getLayoutInfo();
        for (int i = 0; i < layoutInfo.size(); i++) {
            LayoutInfo info = layoutInfo.get(i);
            RectF bounds = ((CollageItem) list.get(i)).getBounds();
            List<Relation> leftRelations = info.getLeftRelations();
            List<Relation> topRelations = info.getTopRelations();
            List<Relation> rightRelations = info.getRightRelations();
            List<Relation> bottomRelations = info.getBottomRelations();
            Iterator leftIterator = leftRelations.iterator();
            while (true) {
                if (leftIterator.hasNext()) {
                    if (((Relation) leftIterator.next()).getRelation() == 2) {
                        // Example: chain length 3 and position 1 move the left edge right by
                        // spacing/3. Position 0 gives 0, so the first cell in a chain keeps its
                        // left edge.
                        bounds.left += spacing * chainPosition(info.getLeftChainLength(), info.getLeftChainPosition(), false);
                        break;
                    }
                } else {
                    break;
                }
            }
            Iterator topIterator = topRelations.iterator();
            while (true) {
                if (topIterator.hasNext()) {
                    if (((Relation) topIterator.next()).getRelation() == 5) {
                        // This follows the same rule as the left edge, with the top edge moving
                        // down.
                        bounds.top = (spacing * chainPosition(info.getTopChainLength(), info.getTopChainPosition(), false)) + bounds.top;
                        break;
                    }
                } else {
                    break;
                }
            }
            Iterator rightIterator = rightRelations.iterator();
            while (true) {
                if (rightIterator.hasNext()) {
                    if (((Relation) rightIterator.next()).getRelation() == 8) {
                        // fromEnd counts from the far end. With length 3, position 2 gives 0 and
                        // position 0 gives 2/3, so the last cell keeps its right edge and earlier
                        // cells move left by more.
                        bounds.right -= spacing * chainPosition(info.getRightChainLength(), info.getRightChainPosition(), true);
                        break;
                    }
                } else {
                    break;
                }
            }
            Iterator bottomIterator = bottomRelations.iterator();
            while (true) {
                if (bottomIterator.hasNext()) {
                    if (((Relation) bottomIterator.next()).getRelation() == 11) {
                        // Bottom mirrors right: the last cell in the chain keeps its bottom edge.
                        bounds.bottom -= spacing * chainPosition(info.getBottomChainLength(), info.getBottomChainPosition(), true);
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Shifts the bottom edge of the cell at index by delta. Cells sharing that edge (10) follow it.
     * Cells below (11) get their top set to the new edge plus the gap spacing, which keeps the
     * spacing constant.
     */
    public static void moveBottomEdge(Template template, List list, float spacing, int index, float delta) {
        LayoutInfo layoutInfo = template.getLayoutInfo().get(index);
        RectF bounds = ((CollageItem) list.get(index)).getBounds();
        List<Relation> bottomRelations = layoutInfo.getBottomRelations();
        // The new edge is computed once from this cell. Sharing cells copy that value rather than
        // adding delta, so they end on exactly the same coordinate.
        float edge = bounds.bottom + delta;
        bounds.bottom = edge;
        for (Relation relation : bottomRelations) {
            if (relation.getRelation() == 10) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().bottom = edge;
            } else if (relation.getRelation() == 11) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().top = edge + spacing;
            }
        }
        // Every item is refreshed, not only the ones whose bounds changed. No clamping happens
        // here, because the minimum-size clamp lives in limitBottomDrag.
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ((CollageItem) iterator.next()).refresh();
        }
    }

    /**
     * Clamps a drag of the bottom edge before applying it. A positive delta moves the edge down,
     * which grows this cell and any cell sharing the edge (10) and shrinks any cell below (11).
     * Each check lowers delta just enough to leave the offending cell at exactly size pixels.
     */
    public static void limitBottomDrag(Template template, List list, float unitSize, float spacing, int index, float delta) {
        // This is the smallest allowed cell size in pixels: 40 plus (unitSize - spacing) scaled by
        // item count. For example, unitSize == 10, spacing == 4 and 8 items give 40 + 6*1.5 = 49.
        int size = (int) (40.0f + ((unitSize - spacing) * marginForCount(list.size())));
        LayoutInfo layoutInfo = template.getLayoutInfo().get(index);
        RectF bounds = ((CollageItem) list.get(index)).getBounds();
        List<Relation> bottomRelations = layoutInfo.getBottomRelations();
        // The checks use delta truncated toward zero. A drag of -0.6 therefore tests as 0, while
        // the full -0.6 is still passed on to moveBottomEdge.
        float height = bounds.height() + ((int) delta);
        // Example: height 100, size 49 and delta -70 give 30 < 49, so delta becomes -51 and the
        // cell ends at 49.
        if (height < size) {
            delta = -(bounds.height() - size);
        }
        // Only the first related cell that fails its check adjusts delta. The loop then stops, so
        // later relations are not checked against the new value.
        for (Relation relation : bottomRelations) {
            if (relation.getRelation() == 10) {
                RectF shared = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (shared.height() + ((int) delta) < size) {
                    delta = -(shared.height() - size);
                    break;
                }
            } else if (relation.getRelation() == 11) {
                RectF neighbour = ((CollageItem) list.get(relation.getPosition())).getBounds();
                // A cell below loses height as delta grows. Height 80, size 49 and delta 40 give
                // 40 < 49, so delta becomes 31.
                if (neighbour.height() - ((int) delta) < size) {
                    delta = neighbour.height() - size;
                    break;
                }
            }
        }
        // A zero delta, including one clamped to zero, skips both the move and the refresh.
        if (delta != 0.0f) {
            moveBottomEdge(template, list, spacing, index, delta);
        }
    }

    /**
     * Mirrors limitBottomDrag for the left edge. A positive delta moves the edge right, which
     * shrinks this cell and any cell sharing the edge (1), while a neighbour on the left (2)
     * grows.
     */
    public static void limitLeftDrag(Template template, List list, float unitSize, float spacing, int index, float delta) {
        int size = (int) (40.0f + ((unitSize - spacing) * marginForCount(list.size())));
        LayoutInfo layoutInfo = template.getLayoutInfo().get(index);
        RectF bounds = ((CollageItem) list.get(index)).getBounds();
        List<Relation> leftRelations = layoutInfo.getLeftRelations();
        float width = bounds.width() - ((int) delta);
        // Example: width 120, size 49 and delta 90 give 30 < 49, so delta becomes 71 and the cell
        // keeps 49.
        if (width < size) {
            delta = bounds.width() - size;
        }
        for (Relation relation : leftRelations) {
            if (relation.getRelation() == 1) {
                RectF shared = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (shared.width() - ((int) delta) < size) {
                    delta = shared.width() - size;
                    break;
                }
            } else if (relation.getRelation() == 2) {
                RectF neighbour = ((CollageItem) list.get(relation.getPosition())).getBounds();
                // A left neighbour shrinks when delta is negative, so its clamp yields a negative
                // delta equal to minus its spare width.
                if (neighbour.width() + ((int) delta) < size) {
                    delta = -(neighbour.width() - size);
                    break;
                }
            }
        }
        if (delta != 0.0f) {
            moveLeftEdge(template, list, spacing, index, delta);
        }
    }

    /**
     * Right-edge version. A positive delta grows this cell and any sharing cell (7) and shrinks a
     * neighbour on the right (8), with the same sign rules as limitBottomDrag.
     */
    public static void limitRightDrag(Template template, List list, float unitSize, float spacing, int index, float delta) {
        int size = (int) (40.0f + ((unitSize - spacing) * marginForCount(list.size())));
        LayoutInfo layoutInfo = template.getLayoutInfo().get(index);
        RectF bounds = ((CollageItem) list.get(index)).getBounds();
        List<Relation> rightRelations = layoutInfo.getRightRelations();
        float width = bounds.width() + ((int) delta);
        if (width < size) {
            delta = -(bounds.width() - size);
        }
        for (Relation relation : rightRelations) {
            if (relation.getRelation() == 7) {
                RectF shared = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (shared.width() + ((int) delta) < size) {
                    delta = -(shared.width() - size);
                    break;
                }
            } else if (relation.getRelation() == 8) {
                RectF neighbour = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (neighbour.width() - ((int) delta) < size) {
                    delta = neighbour.width() - size;
                    break;
                }
            }
        }
        if (delta != 0.0f) {
            moveRightEdge(template, list, spacing, index, delta);
        }
    }

    /**
     * Top-edge version, with the same sign rules as limitLeftDrag. A positive delta shrinks this
     * cell and any sharing cell (4) and grows a neighbour above (5).
     */
    public static void limitTopDrag(Template template, List list, float unitSize, float spacing, int index, float delta) {
        int size = (int) (40.0f + ((unitSize - spacing) * marginForCount(list.size())));
        LayoutInfo layoutInfo = template.getLayoutInfo().get(index);
        RectF bounds = ((CollageItem) list.get(index)).getBounds();
        List<Relation> topRelations = layoutInfo.getTopRelations();
        float height = bounds.height() - ((int) delta);
        if (height < size) {
            delta = bounds.height() - size;
        }
        for (Relation relation : topRelations) {
            if (relation.getRelation() == 4) {
                RectF shared = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (shared.height() - ((int) delta) < size) {
                    delta = shared.height() - size;
                    break;
                }
            } else if (relation.getRelation() == 5) {
                RectF neighbour = ((CollageItem) list.get(relation.getPosition())).getBounds();
                if (neighbour.height() + ((int) delta) < size) {
                    delta = -(neighbour.height() - size);
                    break;
                }
            }
        }
        if (delta != 0.0f) {
            moveTopEdge(template, list, spacing, index, delta);
        }
    }

    /**
     * Returns a multiple of the spacing that splits the gap evenly along a chain of the given
     * length. With length == 3 and fromEnd false, positions 0, 1 and 2 give 1, 1/3 and -1/3. With
     * fromEnd true the index is taken one later, so position 2 gives -1. A length of 0 means there
     * is no chain: the edge gets a full spacing, positive for left/top and negative for
     * right/bottom.
     */
    private static float chainOffset(int length, int position, boolean fromEnd) {
        if (length == 0) {
            return fromEnd ? -1.0f : 1.0f;
        }
        if (fromEnd) {
            position++;
        }
        // With length 2, positions 0 and 1 give 1 and 0, or 0 and -1 when fromEnd shifts the
        // index.
        return 1.0f - ((position * 2.0f) / length);
    }

    /**
     * Gives the fraction of the chain that comes before this item. With fromEnd true the index
     * counts from the far end, so with length == 4 and position == 0 the result is 3/4. The caller
     * has to supply a non-zero length, because the division is done in float.
     */
    public static float chainPosition(int length, int position, boolean fromEnd) {
        if (fromEnd) {
            position = (length - position) - 1;
        }
        // For in-range positions the result runs from 0 up to (length-1)/length, so it stays below
        // 1.
        return (float) position / length;
    }

    /**
     * Scales (unitSize - spacing) in the minimum cell size: 1.5 below 10 items, 1.3333334 for 10
     * to 15, and 1.25 from 16 on. Crowded collages therefore allow smaller cells.
     */
    private static float marginForCount(int count) {
        if (count < 10) {
            return 1.5f;
        }
        return count < 16 ? 1.3333334f : 1.25f;
    }

    /**
     * The order matters. Non-simple cells first get absolute bounds from their fractional template
     * coordinates. applyLayout then adds margin or spacing using margin for both. The chain
     * correction with spacing comes last, because it adjusts the already spaced edges.
     */
    public static void relayoutAll(Context context, Template template, List list, int width, int height, float margin, float spacing) {
        List<LayoutInfo> layoutInfo = template.getLayoutInfo();
        for (int i = 0; i < layoutInfo.size(); i++) {
            LayoutInfo info = layoutInfo.get(i);
            RectF bounds = ((CollageItem) list.get(i)).getBounds();
            // Simple frames are skipped here because applyLayout rebuilds their bounds from
            // scratch. Other cells get their pixel rect only in this pass.
            if (!isSimpleFrame(info)) {
                // Fractions scale the full canvas with no margin. For example, left 0.25 on a
                // width of 1000 gives 250, and the inward shift comes later.
                float left = info.getLeft() * width;
                float top = info.getTop() * height;
                float right = info.getRight() * width;
                float bottom = info.getBottom() * height;
                // Applies the same centred trim as applyLayout, but to the unspaced rect before
                // any margin is taken off.
                if (needsAspectFit(info)) {
                    float cellWidth = right - left;
                    float cellHeight = bottom - top;
                    float ratio = LayoutRatio.getRatio(context, info.getType());
                    if (ratio > cellWidth / cellHeight) {
                        float inset = (cellHeight - (cellWidth / ratio)) / 2.0f;
                        top += inset;
                        bottom -= inset;
                    } else {
                        float inset = (cellWidth - (cellHeight * ratio)) / 2.0f;
                        left += inset;
                        right -= inset;
                    }
                }
                // bounds.set replaces all four sides and discards any earlier layout of this cell.
                bounds.set(left, top, right, bottom);
            }
        }
        // Because margin goes in as the spacing argument, the spacing parameter affects nothing
        // before applyChainOffsets.
        applyLayout(context, template, list, width, height, margin, margin);
        applyChainOffsets(template, list, spacing);
    }

    /**
     * Positions overlay shapes from the template's ShapeInfo, matched to the shapes list by index.
     * A template without shape info leaves the shapes untouched. Each shape reads neighbouring
     * cell bounds, so cells must be laid out first for the shapes to line up with them.
     */
    public static void applyShapeBounds(Template template, List list, List shapes, int width, int height, float margin, float spacing) {
        if (template.getShapeInfo() == null) {
            return;
        }
        List<ShapeInfo> shapeInfo = template.getShapeInfo();
        for (int i = 0; i < shapeInfo.size(); i++) {
            ShapeInfo shape = shapeInfo.get(i);
            ShapeDrawable shapeDrawable = (ShapeDrawable) shapes.get(i);
            RectF bounds = shapeDrawable.getBounds();
            Relation leftRelation = shape.getLeftRelation();
            Relation topRelation = shape.getTopRelation();
            Relation rightRelation = shape.getRightRelation();
            Relation bottomRelation = shape.getBottomRelation();
            // The shorter canvas side sets halfSize, so a fully centred shape comes out square
            // whatever the canvas shape.
            float halfSize = (Math.min(width, height) * shape.getSize()) / 2.0f;
            // Each edge is anchored to a reference point and then pushed out by halfSize, the
            // shape's half size. Relation 2/5/8/11 uses the middle of the gap beside a neighbour
            // (its edge plus or minus half of spacing). Relation 1/4/7/10 uses the neighbour's
            // centre.
            // Any other value uses the canvas centre. For example, with a 1000x800 canvas and
            // getSize 0.2, halfSize is 800*0.2/2 = 80, so a fully centred shape spans 420..580 by
            // 320..480.
            bounds.set((leftRelation.getRelation() == 2 ? ((CollageItem) list.get(leftRelation.getPosition())).getBounds().right + (spacing / 2.0f) : leftRelation.getRelation() == 1 ? ((CollageItem) list.get(leftRelation.getPosition())).getBounds().centerX() : width / 2.0f) - halfSize, (topRelation.getRelation() == 5 ? ((CollageItem) list.get(topRelation.getPosition())).getBounds().bottom + (spacing / 2.0f) : topRelation.getRelation() == 4 ? ((CollageItem) list.get(topRelation.getPosition())).getBounds().centerY() : height / 2.0f) - halfSize, halfSize + (rightRelation.getRelation() == 8 ? ((CollageItem) list.get(rightRelation.getPosition())).getBounds().left - (spacing / 2.0f) : rightRelation.getRelation() == 7 ? ((CollageItem) list.get(rightRelation.getPosition())).getBounds().centerX() : width / 2.0f), halfSize + (bottomRelation.getRelation() == 11 ? ((CollageItem) list.get(bottomRelation.getPosition())).getBounds().top - (spacing / 2.0f) : bottomRelation.getRelation() == 10 ? ((CollageItem) list.get(bottomRelation.getPosition())).getBounds().centerY() : height / 2.0f));
            // Shrinks the shape by half of margin on every side, so the total width and height
            // each lose margin.
            bounds.inset(margin / 2.0f, margin / 2.0f);
            // refreshShape runs after both set and inset, once the rect is final. setSpacing then
            // passes on the same spacing that was used for the gap anchors.
            shapeDrawable.refreshShape();
            shapeDrawable.setSpacing(spacing);
        }
    }

    /**
     * Returns true as soon as any cell has type 0. An empty layout list gives false.
     */
    public static boolean hasFreeLayout(Template template) {
        List<LayoutInfo> layoutInfo = template.getLayoutInfo();
        for (int i = 0; i < layoutInfo.size(); i++) {
            if (layoutInfo.get(i).getType() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Types 0, -2 and -3 count as fixed. All three are also in excludedTypes, so such cells are
     * never aspect-fitted.
     */
    public static boolean isFixedType(LayoutInfo layoutInfo) {
        int type = layoutInfo.getType();
        return type == 0 || type == -2 || type == -3;
    }

    /**
     * Requires both the template flag and every cell being a fixed type. With the flag set and no
     * cells, it returns true.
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
     * Returns true if any side of any cell has a positive chain length. Zero or negative lengths
     * on every side give false.
     */
    public static boolean hasChains(Template template) {
        for (LayoutInfo layoutInfo : template.getLayoutInfo()) {
            if (layoutInfo.getLeftChainLength() > 0 || layoutInfo.getRightChainLength() > 0 || layoutInfo.getTopChainLength() > 0 || layoutInfo.getBottomChainLength() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Boxing the type lets contains compare it by equals against the Integer entries of
     * excludedTypes. Any type not listed, such as -1, -14 or any positive value, gets fitted.
     */
    public static boolean needsAspectFit(LayoutInfo layoutInfo) {
        int type = layoutInfo.getType();
        return !excludedTypes.contains(Integer.valueOf(type));
    }

    /**
     * Returns true only when every side has exactly one relation, with codes 0, 3, 6 and 9 for
     * left, top, right and bottom. Any extra relation on a side makes the cell non-simple. Such
     * cells are placed by applyLayout's square pass and skipped by relayoutAll's fractional pass.
     */
    public static boolean isSimpleFrame(LayoutInfo layoutInfo) {
        List<Relation> leftRelations = layoutInfo.getLeftRelations();
        List<Relation> topRelations = layoutInfo.getTopRelations();
        List<Relation> rightRelations = layoutInfo.getRightRelations();
        List<Relation> bottomRelations = layoutInfo.getBottomRelations();
        return leftRelations.size() == 1 && leftRelations.get(0).getRelation() == 0 && topRelations.size() == 1 && topRelations.get(0).getRelation() == 3 && rightRelations.size() == 1 && rightRelations.get(0).getRelation() == 6 && bottomRelations.size() == 1 && bottomRelations.get(0).getRelation() == 9;
    }

    /**
     * Moves the left edge by delta without clamping, updates the cells tied to it, then refreshes
     * every item. limitLeftDrag is the clamped way in.
     */
    public static void moveLeftEdge(Template template, List list, float spacing, int index, float delta) {
        LayoutInfo layoutInfo = template.getLayoutInfo().get(index);
        RectF bounds = ((CollageItem) list.get(index)).getBounds();
        List<Relation> leftRelations = layoutInfo.getLeftRelations();
        // Example: left 100, delta 20 and spacing 8 put this edge and any sharing cell's left at
        // 120, and a left neighbour's right at 112.
        float edge = bounds.left + delta;
        bounds.left = edge;
        for (Relation relation : leftRelations) {
            // Relation 1 means the cell shares this left edge. Relation 2 means a neighbour to the
            // left, whose right edge stays spacing away.
            if (relation.getRelation() == 1) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().left = edge;
            } else if (relation.getRelation() == 2) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().right = edge - spacing;
            }
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ((CollageItem) iterator.next()).refresh();
        }
    }

    /**
     * This is the right-edge counterpart of moveLeftEdge. A neighbour on the right gets left =
     * edge + spacing, so edge 300 and spacing 8 give 308.
     */
    public static void moveRightEdge(Template template, List list, float spacing, int index, float delta) {
        LayoutInfo layoutInfo = template.getLayoutInfo().get(index);
        RectF bounds = ((CollageItem) list.get(index)).getBounds();
        List<Relation> rightRelations = layoutInfo.getRightRelations();
        float edge = bounds.right + delta;
        bounds.right = edge;
        for (Relation relation : rightRelations) {
            // Relation 7 means the cell shares this right edge. Relation 8 means a neighbour to
            // the right, whose left edge stays spacing away.
            if (relation.getRelation() == 7) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().right = edge;
            } else if (relation.getRelation() == 8) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().left = edge + spacing;
            }
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ((CollageItem) iterator.next()).refresh();
        }
    }

    /**
     * This is the top-edge counterpart. The cell above keeps a gap of spacing, so a new top of 200
     * with spacing 8 puts its bottom at 192.
     */
    public static void moveTopEdge(Template template, List list, float spacing, int index, float delta) {
        LayoutInfo layoutInfo = template.getLayoutInfo().get(index);
        RectF bounds = ((CollageItem) list.get(index)).getBounds();
        List<Relation> topRelations = layoutInfo.getTopRelations();
        float edge = bounds.top + delta;
        bounds.top = edge;
        for (Relation relation : topRelations) {
            // Relation 4 means the cell shares this top edge. Relation 5 means a neighbour above,
            // whose bottom stays spacing away.
            if (relation.getRelation() == 4) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().top = edge;
            } else if (relation.getRelation() == 5) {
                ((CollageItem) list.get(relation.getPosition())).getBounds().bottom = edge - spacing;
            }
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ((CollageItem) iterator.next()).refresh();
        }
    }
}
