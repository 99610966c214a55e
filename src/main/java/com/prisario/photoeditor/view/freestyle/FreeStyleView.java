/*
 * Keeps a list of positioned image cells, each pointing by active index into a shared list of edit
 * items, and draws the cells in list order so later cells sit on top. Touches select the topmost
 * cell under the finger, drag it after a 5-pixel threshold, scale and rotate it by pinch or by the
 * corner icon, delete it by the other icon, and bring a tapped cell to the front after 250 ms.
 * Filters, masks, effects and stroke settings go to the selected item or cell, or to every one
 * when nothing is selected. Bitmap reloads run on a background executor through RefreshTask and
 * finish on the UI thread, which copies bitmaps into cells, hides loading and clears the changed
 * flag. Any edit to items must keep each cell's active index in step with the list, as the remove
 * methods do by shifting higher indices down.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.template.LayoutInfo;
import com.prisario.photoeditor.view.freestyle.template.Template;

import geometry.GeometryUtil;
import com.lb.library.CollectionUtils;

import app.filter.AdjustFilter;
import filter.Filter;

import app.editor.freestyle.EditItem;
import freestyle.EditListener;
import app.editor.freestyle.FreestyleImage;
import app.editor.freestyle.TouchMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import app.resources2.ColorIds;
import app.resources2.ResourceIds;
import resources.ViewIds;

import executor.BackgroundExecutor;

import util.DensityUtil;
import util.FileUtil;

/**
 * Photo grid edit view with drag/zoom/rotate gestures.
 */
public class FreeStyleView extends View {

    /**
     * Taken from the constructor's context; used for the loading indicator, the linked view,
     * filter work and finishing when no usable item is left.
     */
    private FreestyleActivity activity;
    /**
     * Order matters: later entries draw on top and win hit tests in findCellAt, and bringing a
     * cell to front moves it to the end.
     */
    private List<FreestyleImage> cells;
    private TouchMode touchMode;
    /**
     * Set from outside through setItems and dereferenced by most editing methods, so it must be
     * set before they run.
     */
    private List<EditItem> items;
    /**
     * Null when nothing is selected, in which case edits go to all items or all cells.
     */
    private FreestyleImage selected;
    private EditListener listener;
    private Template template;
    private int viewWidth;
    private int viewHeight;
    /**
     * The pending fields record only edits made with no selection, that is, edits applied to every
     * item.
     */
    private Filter pendingFilter;
    private AdjustFilter pendingEffect;
    private int pendingFilterParam;
    private Filter pendingMask;
    /**
     * Clears no paint flags and adds anti-aliasing and bitmap filtering to everything drawn on the
     * canvas.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint borderPaint;
    private Drawable deleteIcon;
    private Drawable scaleIcon;
    /**
     * Icon side in pixels; each icon is centered on a corner, so half of it extends outside the
     * outline.
     */
    private int iconSize;
    /**
     * Set by structural edits and set back to false when a refresh finishes.
     */
    private boolean changed;
    private Random random = new Random();
    /**
     * Stroke defaults: every new cell gets these, and they change only when stroke settings are
     * made with no selection.
     */
    private int adjustType = -1;
    private boolean flipped;
    private int adjustValue = 20;
    /**
     * Reset and refilled on each draw, so no new path is created per frame.
     */
    private Path outlinePath = new Path();
    /**
     * Moving the selected cell to the end of cells makes it draw last and be found first by
     * findCellAt; nothing happens without both a selection and a listener.
     */
    private Runnable bringToFrontRunnable = new Runnable() {
        @Override
        public void run() {
            if (selected != null && listener != null) {
                cells.remove(selected);
                cells.add(selected);
                invalidate();
                listener.onItemBroughtToFront(selected);
            }
        }
    };

    public FreeStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view works only inside FreestyleActivity; any other context throws
        // ClassCastException here.
        this.activity = (FreestyleActivity) context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        this.cells = new ArrayList<>();
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setColor(androidx.core.content.ContextCompat.getColor(context, ColorIds.selectionBorder));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(DensityUtil.dp2px(context, 2f));
        // mutate() gives this view its own drawable state, separate from other drawables loaded
        // from the same resource.
        this.deleteIcon = androidx.core.content.ContextCompat.getDrawable(context, ResourceIds.deleteIcon).mutate();
        this.scaleIcon = androidx.core.content.ContextCompat.getDrawable(context, ResourceIds.scaleIcon).mutate();
        this.iconSize = DensityUtil.dp2px(context, 24f);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Every invalidate in this class also repaints the activity's linked view.
        this.activity.findViewById(ViewIds.linkedView).invalidate();
    }

    public boolean isChanged() {
        return this.changed;
    }

    public boolean isSpecialColor() {
        return this.flipped;
    }

    public void refresh() {
        refreshAsync(false);
    }

    /**
     * The flag is passed through to each cell's setBitmap.
     */
    public void refreshAsync(boolean z) {
        this.activity.showLoading(true);
        // With no items nothing needs loading, so cells update synchronously and loading is hidden
        // at once.
        if (CollectionUtils.isEmpty(this.items)) {
            applyItemsToCells(z);
            this.activity.showLoading(false);
            this.changed = false;
            return;
        }
        // Otherwise loading stays visible until RefreshCompleteTask runs on the UI thread.
        BackgroundExecutor.getExecutor().execute(new RefreshTask(this, z));
    }

    public void applyItemsToCells(boolean z) {
        for (int i = 0; i < this.cells.size(); i++) {
            FreestyleImage imageCell = this.cells.get(i);
            // Cells whose active index is outside the item list keep their current bitmap.
            if (!(this.items == null || imageCell.getActiveIndex() < 0 || imageCell.getActiveIndex() >= this.items.size())) {
                imageCell.setBitmap(this.items.get(imageCell.getActiveIndex()).getBitmap(), z);
            }
        }
        invalidate();
    }

    public void replaceSelectedItem(EditItem editItem) {
        FreestyleImage imageCell = this.selected;
        // Replacing in place keeps every cell's active index valid; refresh then reloads the
        // bitmap.
        if (imageCell != null && imageCell.getActiveIndex() >= 0) {
            this.changed = true;
            int activeIndex = imageCell.getActiveIndex();
            this.items.remove(activeIndex);
            this.items.add(activeIndex, editItem);
            refresh();
        }
    }

    public void setTouchState(TouchMode touchMode) {
        this.touchMode = touchMode;
        invalidate();
    }

    public void applyEffect(AdjustFilter adjustFilter) {
        this.activity.showLoading(true);
        EditItem item = getSelectedItem();
        if (item == null) {
            // Stored as pending only when it goes to every item.
            this.pendingEffect = adjustFilter;
            for (EditItem item2 : this.items) {
                item2.applyAdjust(this.activity, adjustFilter);
            }
        } else {
            item.applyAdjust(this.activity, adjustFilter);
        }
        // Reloading bitmaps is what carries the new edit into the cells.
        refresh();
    }

    public void setFlipMode(int i, boolean z) {
        FreestyleImage imageCell = this.selected;
        if (imageCell == null) {
            // With no selection the values become defaults for existing and future cells; with
            // one, only that cell changes and the defaults stay.
            this.adjustType = i;
            this.flipped = z;
            for (FreestyleImage imageCell2 : this.cells) {
                imageCell2.setStroke(i, z);
                // Reapplies the stored percent so every cell matches the defaults.
                imageCell2.setStrokePercent(this.adjustValue);
            }
        } else {
            imageCell.setStroke(i, z);
        }
        invalidate();
    }

    public void setOpacity(int i) {
        FreestyleImage imageCell = this.selected;
        if (imageCell == null) {
            // Same split as setFlipMode: no selection changes the default and every cell.
            this.adjustValue = i;
            for (FreestyleImage imageCell2 : this.cells) {
                imageCell2.setStroke(this.adjustType, this.flipped);
                imageCell2.setStrokePercent(i);
            }
        } else {
            imageCell.setStrokePercent(i);
        }
        invalidate();
    }

    public void deselect() {
        if (this.selected != null) {
            this.selected = null;
            invalidate();
            EditListener editListener = this.listener;
            if (editListener != null) {
                editListener.onSelectionCleared();
            }
        }
    }

    public void applyFilter(Filter filter, int i) {
        this.activity.showLoading(true);
        EditItem item = getSelectedItem();
        if (item == null) {
            this.pendingFilter = filter;
            this.pendingFilterParam = i;
            for (EditItem item2 : this.items) {
                item2.applyFilter(this.activity, filter, i);
            }
        } else {
            item.applyFilter(this.activity, filter, i);
        }
        refresh();
    }

    public void setItems(List list) {
        this.items = list;
    }

    public void applyMask(Filter filter) {
        this.activity.showLoading(true);
        EditItem item = getSelectedItem();
        if (item == null) {
            this.pendingMask = filter;
            for (EditItem item2 : this.items) {
                item2.applyMask(this.activity, filter);
            }
        } else {
            item.applyMask(this.activity, filter);
        }
        refresh();
    }

    public void setListener(EditListener editListener) {
        this.listener = editListener;
    }

    public void setTemplate(Template template) {
        this.template = template;
        // Cells are rebuilt from the template; before the first layout viewWidth and viewHeight
        // are still 0, and onSizeChanged later refits the cells.
        this.cells.clear();
        Iterator<LayoutInfo> it = this.template.getLayoutInfo().iterator();
        while (it.hasNext()) {
            FreestyleImage imageCell = new FreestyleImage(this.activity, this, it.next(), this.viewWidth, this.viewHeight);
            imageCell.setStroke(this.adjustType, this.flipped);
            imageCell.setStrokePercent(this.adjustValue);
            this.cells.add(imageCell);
        }
        if (!CollectionUtils.isEmpty(this.items)) {
            // Pairs by position, so cell i shows item i; with 4 layout slots and 3 items, the
            // fourth cell gets no index assigned.
            for (int i = 0; i < this.cells.size(); i++) {
                if (i < this.items.size()) {
                    this.cells.get(i).setActiveIndex(i);
                }
            }
        }
        // The old selection is carried over to the new cell that has the same active index.
        FreestyleImage imageCell2 = this.selected;
        if (imageCell2 != null) {
            int activeIndex = imageCell2.getActiveIndex();
            for (int i2 = 0; i2 < this.cells.size(); i2++) {
                if (activeIndex == this.cells.get(i2).getActiveIndex()) {
                    this.selected = this.cells.get(i2);
                    // Both exits refresh with animation on.
                    refreshAsync(true);
                    return;
                }
            }
        }
        refreshAsync(true);
    }

    public void shuffle() {
        FreestyleImage imageCell = this.selected;
        EditItem editItem = null;
        // The item is remembered by object because its index changes when items are shuffled.
        if (imageCell != null && imageCell.getActiveIndex() >= 0) {
            editItem = this.items.get(imageCell.getActiveIndex());
        }
        // Shuffling cells changes only draw order; each cell then gets a random layout and a reset
        // content base.
        Collections.shuffle(this.cells);
        for (FreestyleImage imageCell2 : this.cells) {
            imageCell2.randomize(this.random);
            imageCell2.resetContentBase();
        }
        // Cells keep their active indices, so each now shows a different item; with items [A,B,C]
        // becoming [C,A,B], a selected cell showing A at index 0 hands selection to the cell with
        // index 1.
        Collections.shuffle(this.items);
        if (editItem != null) {
            int indexOf = this.items.indexOf(editItem);
            Iterator<FreestyleImage> it = this.cells.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                FreestyleImage next = it.next();
                if (next.getActiveIndex() == indexOf) {
                    this.selected = next;
                    EditListener editListener = this.listener;
                    if (editListener != null) {
                        editListener.onItemSelected(next);
                    }
                    break;
                }
            }
        }
        // Items already hold their bitmaps, so cells are updated without reloading.
        applyItemsToCells(false);
    }

    public void addItem(EditItem editItem) {
        this.changed = true;
        // The layout no longer follows a template once a free cell is added.
        this.template = null;
        this.items.add(editItem);
        LayoutInfo layoutInfo = new LayoutInfo();
        layoutInfo.setType(0);
        // Centers fall on 0.2, 0.3, ... 0.7 of the view, so the 0.4-sized cell starts at least
        // partly inside.
        layoutInfo.setCenterX((((float) this.random.nextInt(6)) / 10f) + 0.2f);
        layoutInfo.setCenterY((((float) this.random.nextInt(6)) / 10f) + 0.2f);
        layoutInfo.setSize(0.4f);
        // Rotation is -5, 0 or 5 degrees.
        layoutInfo.setRotate((this.random.nextInt(3) - 1) * 5);
        FreestyleImage imageCell = new FreestyleImage(this.activity, this, layoutInfo, this.viewWidth, this.viewHeight);
        imageCell.setStroke(this.adjustType, this.flipped);
        imageCell.setStrokePercent(this.adjustValue);
        // Normally the last index, since the item was just appended.
        imageCell.setActiveIndex(this.items.indexOf(editItem));
        this.cells.add(imageCell);
        refresh();
        EditListener editListener = this.listener;
        if (editListener != null) {
            editListener.onItemAdded();
        }
    }

    public void removeUnusedItems() {
        ArrayList<EditItem> arrayList = new ArrayList<>();
        for (EditItem editItem : this.items) {
            // An item counts as unusable when either its image path or its photo path no longer
            // exists.
            if (!(FileUtil.exists(editItem.getImagePath()) && FileUtil.exists(editItem.getPhoto().getPath()))) {
                arrayList.add(editItem);
            }
        }
        if (arrayList.size() > 0) {
            // When every item is unusable the activity is finished and nothing is removed.
            if (arrayList.size() == this.items.size()) {
                this.activity.finish();
                return;
            }
            this.changed = true;
            this.template = null;
            for (EditItem editItem2 : arrayList) {
                // The index is looked up for each removal because earlier removals shift
                // positions.
                int indexOf = this.items.indexOf(editItem2);
                this.items.remove(indexOf);
                FreestyleImage imageCell = null;
                for (FreestyleImage imageCell2 : this.cells) {
                    // With items [A,B,C] and B removed at index 1, the cell at 1 is dropped and
                    // the cell at 2 becomes 1.
                    if (imageCell2.getActiveIndex() == indexOf) {
                        imageCell = imageCell2;
                    } else if (imageCell2.getActiveIndex() > indexOf) {
                        imageCell2.setActiveIndex(imageCell2.getActiveIndex() - 1);
                    }
                }
                this.cells.remove(imageCell);
                if (this.selected == imageCell) {
                    this.selected = null;
                    EditListener editListener = this.listener;
                    if (editListener != null) {
                        editListener.onSelectionCleared();
                    }
                }
            }
            // One refresh and one change notice cover all removals.
            refresh();
            EditListener editListener = this.listener;
            if (editListener != null) {
                editListener.onItemsChanged();
            }
        }
    }

    public void removeItemObject(EditItem editItem) {
        int i = -1;
        for (EditItem editItem2 : this.items) {
            // Matched by photo equality; the loop keeps going, so the last matching item is
            // removed.
            if (editItem2.getPhoto().equals(editItem.getPhoto())) {
                i = this.items.indexOf(editItem2);
            }
        }
        if (i >= 0) {
            removeItem(i);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(this.drawFilter);
        // Outside adjust mode: all cells, then the selection outline and its icons
        if (this.touchMode != TouchMode.ADJUST || this.selected == null) {
            for (FreestyleImage imageCell : this.cells) {
                imageCell.drawContent(canvas, true);
            }
            if (this.selected != null) {
                // Corners come as x,y pairs; the outline joins pairs 0, 1, 3, 2 in that order.
                float[] fArr = this.selected.getMappedCorners();
                this.outlinePath.reset();
                this.outlinePath.moveTo(fArr[0], fArr[1]);
                this.outlinePath.lineTo(fArr[2], fArr[3]);
                this.outlinePath.lineTo(fArr[6], fArr[7]);
                this.outlinePath.lineTo(fArr[4], fArr[5]);
                this.outlinePath.close();
                canvas.drawPath(this.outlinePath, this.borderPaint);
                // Shown only when more than one cell exists, the same rule findIconAt uses, so the
                // last cell cannot be deleted by tap.
                if (this.cells.size() > 1) {
                    // These bounds also serve hit testing in findIconAt; with a 48-pixel icon and
                    // a corner at (200,300) they are (176,276,224,324).
                    this.deleteIcon.setBounds((int) (fArr[0] - this.iconSize / 2.0f), (int) (fArr[1] - this.iconSize / 2.0f), (int) (fArr[0] + this.iconSize / 2.0f), (int) (fArr[1] + this.iconSize / 2.0f));
                    this.deleteIcon.draw(canvas);
                }
                this.scaleIcon.setBounds((int) (fArr[6] - this.iconSize / 2.0f), (int) (fArr[7] - this.iconSize / 2.0f), (int) (fArr[6] + this.iconSize / 2.0f), (int) (fArr[7] + this.iconSize / 2.0f));
                this.scaleIcon.draw(canvas);
                return;
            }
            return;
        }
        // Adjust mode: the other cells first, then the selected cell over a color overlay
        for (FreestyleImage imageCell2 : this.cells) {
            if (imageCell2 != this.selected) {
                imageCell2.drawContent(canvas, true);
            }
        }
        this.selected.drawImage(canvas);
        // The overlay covers the whole canvas, including the selected image just drawn, and the
        // selected cell is then drawn again with its outline above it.
        canvas.drawColor(androidx.core.content.ContextCompat.getColor(getContext(), ColorIds.adjustOverlay));
        this.selected.drawWithOutline(canvas, this.borderPaint);
    }

    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        // Stored for cells created later by setTemplate and addItem.
        this.viewWidth = i;
        this.viewHeight = i2;
        for (FreestyleImage imageCell : this.cells) {
            imageCell.fitToView(i, i2, i3, i4);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Action codes: 0 down, 5 pointer down, 1 up, 3 cancel, 4 outside, 2 move, 6 pointer up.
        switch (motionEvent.getActionMasked()) {
            case 0:
            case 5:
                onTouchDown(motionEvent);
                break;
            case 1:
            case 3:
            case 4:
                onTouchUp(motionEvent);
                break;
            case 2:
                onTouchMove(motionEvent);
                break;
            case 6:
                // Lifting one of several fingers ends the gesture; the remaining finger only
                // updates its tracked point until a new down.
                this.touchMode = TouchMode.NONE;
                break;
        }
        // Always consumes the event so the rest of the gesture keeps arriving, and redraws after
        // each one.
        invalidate();
        return true;
    }

    /**
     * Handles both drag and zoom/rotate in move mode.
     */
    private void onTouchMove(MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() == 1) {
            if (this.touchMode == TouchMode.DOWN) {
                // A drag starts only past 5 pixels on either axis: down at (100,100) then
                // (103,104) stays a tap, (106,100) starts moving.
                if (Math.abs(motionEvent.getX(0) - this.firstPoint.x) > 5.0f || Math.abs(motionEvent.getY(0) - this.firstPoint.y) > 5.0f) {
                    this.touchMode = TouchMode.MOVE;
                } else {
                    return;
                }
            }
            if (this.touchMode == TouchMode.MOVE) {
                FreestyleImage imageCell = this.selected;
                if (!(imageCell == null || imageCell.getActiveIndex() < 0)) {
                    // The offset is measured from the last seen point, which is updated below, so
                    // each move applies only its own increment.
                    imageCell.translateWithSnap(motionEvent.getX(0) - this.firstPoint.x, motionEvent.getY(0) - this.firstPoint.y);
                }
            } else if (this.touchMode == TouchMode.ZOOM) {
                FreestyleImage imageCell2 = this.selected;
                if (imageCell2 != null) {
                    // One-finger zoom comes from the scale icon and pivots on the cell's mapped
                    // center, comparing the previous and current finger positions against it.
                    float[] centerMapped = imageCell2.getMappedCenter();
                    imageCell2.scaleAroundPoint(GeometryUtil.pointScale(centerMapped[0], centerMapped[1], this.firstPoint.x, this.firstPoint.y, motionEvent.getX(0), motionEvent.getY(0)), centerMapped[0], centerMapped[1]);
                    imageCell2.rotateAroundPoint(GeometryUtil.pointRotation(centerMapped[0], centerMapped[1], this.firstPoint.x, this.firstPoint.y, motionEvent.getX(0), motionEvent.getY(0)), centerMapped[0], centerMapped[1]);
                }
            }
            // Saved after every move so the next event measures from here.
            this.firstPoint.x = motionEvent.getX(0);
            this.firstPoint.y = motionEvent.getY(0);
        } else if (motionEvent.getPointerCount() == 2) {
            if (this.touchMode == TouchMode.ZOOM) {
                FreestyleImage imageCell3 = this.selected;
                if (!(imageCell3 == null || imageCell3.getActiveIndex() < 0)) {
                    // Scale and rotation compare the previous finger pair with the current one and
                    // pivot on the previous midpoint.
                    float scale = GeometryUtil.pinchScale(this.firstPoint.x, this.firstPoint.y, this.secondPoint.x, this.secondPoint.y, motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1));
                    imageCell3.scaleAroundPoint(scale, (this.firstPoint.x + this.secondPoint.x) / 2.0f, (this.firstPoint.y + this.secondPoint.y) / 2.0f);
                    imageCell3.rotateAroundPoint(GeometryUtil.pinchRotation(this.firstPoint.x, this.firstPoint.y, this.secondPoint.x, this.secondPoint.y, motionEvent.getX(0), motionEvent.getY(0), motionEvent.getX(1), motionEvent.getY(1)), (this.firstPoint.x + this.secondPoint.x) / 2.0f, (this.firstPoint.y + this.secondPoint.y) / 2.0f);
                }
            }
            this.firstPoint.x = motionEvent.getX(0);
            this.firstPoint.y = motionEvent.getY(0);
            this.secondPoint.x = motionEvent.getX(1);
            this.secondPoint.y = motionEvent.getY(1);
        }
    }

    /**
     * Handles touch release — schedules bring-to-front for a simple tap.
     */
    private void onTouchUp(MotionEvent motionEvent) {
        // Still DOWN means the finger never passed the drag threshold, so it counts as a tap.
        if (this.touchMode == TouchMode.DOWN) {
            scheduleBringToFront(true);
        }
        this.touchMode = TouchMode.NONE;
    }

    /**
     * Cancels any pending bring-to-front action and optionally schedules a new one.
     */
    private void scheduleBringToFront(boolean z) {
        // Removing first keeps at most one bring-to-front pending when taps come quickly.
        removeCallbacks(this.bringToFrontRunnable);
        if (z) {
            postDelayed(this.bringToFrontRunnable, 250);
        }
    }

    /**
     * Package accessors used by RefreshTask and RefreshCompleteTask.
     */
    static FreestyleActivity getActivity(FreeStyleView view) {
        return view.activity;
    }

    static List<EditItem> getItemsOf(FreeStyleView view) {
        return view.items;
    }

    static void setChangedOf(FreeStyleView view, boolean z) {
        view.changed = z;
    }

    private void removeSelected() {
        FreestyleImage imageCell = this.selected;
        if (imageCell != null && imageCell.getActiveIndex() >= 0) {
            this.changed = true;
            int activeIndex = this.selected.getActiveIndex();
            if (activeIndex >= 0) {
                removeItem(activeIndex);
            }
        }
    }

    private void removeItem(int i) {
        this.changed = true;
        this.template = null;
        // Removes the item and shifts down every higher cell index, the same way as
        // removeUnusedItems.
        this.items.remove(i);
        FreestyleImage imageCell = null;
        for (FreestyleImage imageCell2 : this.cells) {
            if (imageCell2.getActiveIndex() == i) {
                imageCell = imageCell2;
            } else if (imageCell2.getActiveIndex() > i) {
                imageCell2.setActiveIndex(imageCell2.getActiveIndex() - 1);
            }
        }
        // If no cell pointed at i, imageCell stays null and nothing is removed from cells.
        this.cells.remove(imageCell);
        FreestyleImage imageCell3 = this.selected;
        if (imageCell3 == imageCell) {
            this.selected = null;
            EditListener editListener = this.listener;
            if (editListener != null) {
                editListener.onSelectionCleared();
            }
        }
        refresh();
        EditListener editListener2 = this.listener;
        if (editListener2 != null) {
            editListener2.onItemsChanged();
        }
    }

    /**
     * Last seen positions of the first and second pointer, updated on down and on each move.
     */
    protected PointF firstPoint = new PointF();
    protected PointF secondPoint = new PointF();

    /**
     * Handles touch down — selects cell or initiates drag/zoom/rotate.
     */
    private void onTouchDown(MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() == 1) {
            this.firstPoint.x = motionEvent.getX(0);
            this.firstPoint.y = motionEvent.getY(0);
            // Icons are tested only with a selection, since their bounds come from the selection
            // drawn last.
            Drawable drawable = this.selected != null ? findIconAt(this.firstPoint.x, this.firstPoint.y) : null;
            if (drawable == this.deleteIcon) {
                // Delete returns before any selection change, so removeItem alone clears
                // selection.
                removeSelected();
                return;
            }
            if (drawable == this.scaleIcon) {
                // The scale icon starts one-finger zoom on the current selection without
                // reselecting.
                this.touchMode = TouchMode.ZOOM;
                return;
            }
            FreestyleImage imageCell = findCellAt(this.firstPoint.x, this.firstPoint.y);
            // A touch on empty space clears the selection.
            this.selected = imageCell;
            if (imageCell != null) {
                this.touchMode = TouchMode.DOWN;
                EditListener editListener = this.listener;
                if (editListener != null) {
                    editListener.onItemSelected(imageCell);
                }
            } else {
                this.touchMode = TouchMode.NONE;
                EditListener editListener2 = this.listener;
                if (editListener2 != null) {
                    editListener2.onSelectionCleared();
                }
            }
        } else if (motionEvent.getPointerCount() == 2) {
            this.firstPoint.x = motionEvent.getX(0);
            this.firstPoint.y = motionEvent.getY(0);
            this.secondPoint.x = motionEvent.getX(1);
            this.secondPoint.y = motionEvent.getY(1);
            // A second finger turns a tap or drag into a pinch; if no cell was hit the mode stays
            // NONE.
            if (this.touchMode == TouchMode.DOWN || this.touchMode == TouchMode.MOVE) {
                this.touchMode = TouchMode.ZOOM;
            }
        }
    }

    private FreestyleImage findCellAt(float f, float f2) {
        FreestyleImage imageCell = null;
        for (FreestyleImage imageCell2 : this.cells) {
            // Coordinates are truncated to int; the last hit wins, which is the cell drawn on top.
            if (imageCell2.containsPoint((int) f, (int) f2)) {
                imageCell = imageCell2;
            }
        }
        return imageCell;
    }

    private Drawable findIconAt(float f, float f2) {
        // The scale icon is checked first, so it wins where both icons overlap.
        if (this.scaleIcon.getBounds().contains((int) f, (int) f2)) {
            return this.scaleIcon;
        }
        if (this.cells.size() > 1 && this.deleteIcon.getBounds().contains((int) f, (int) f2)) {
            return this.deleteIcon;
        }
        return null;
    }

    public TouchMode getTouchState() {
        return this.touchMode;
    }

    public AdjustFilter getPendingEffect() {
        return this.pendingEffect;
    }

    public int getColor() {
        return this.adjustType;
    }

    public int getOpacity() {
        return this.adjustValue;
    }

    public FreestyleImage getSelected() {
        return this.selected;
    }

    public FreestyleImage getSelectedImage() { return this.selected; }

    public EditItem getSelectedItem() {
        FreestyleImage imageCell = this.selected;
        // Returns null for no selection or an index outside the item list.
        if (imageCell == null || imageCell.getActiveIndex() < 0 || this.selected.getActiveIndex() >= this.items.size()) {
            return null;
        }
        return this.items.get(this.selected.getActiveIndex());
    }

    public Filter getPendingFilter() {
        return this.pendingFilter;
    }

    public int getPendingFilterParam() {
        return this.pendingFilterParam;
    }

    public List getItems() {
        return this.items;
    }

    public Filter getPendingMask() {
        return this.pendingMask;
    }

    public Template getTemplate() {
        return this.template;
    }
}
