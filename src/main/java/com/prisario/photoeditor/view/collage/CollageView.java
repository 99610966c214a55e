/*
 * Renders a photo collage as template cells plus overlay shapes on one view, and turns touch
 * gestures into edits of those cells. setTemplate builds the cell items and shapes. The shared
 * photos list feeds each cell by that cell's photo index: savePhotos reloads bitmaps on a
 * background executor, then reloadBitmaps pushes them into the cells on the UI thread.
 * onTouchEvent routes events to onTouchDown, handleMove and onTouchUp, which drive a TouchMode
 * state machine covering tap, double tap, move, pinch, edge adjust and two kinds of swap. onDraw
 * reads the same selection and mode fields, and the handle bounds it sets are what later touches
 * are hit-tested against.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import collage.CollageCallback;
import collageitems.CollageItem;
import collageitems.LayoutItem;
import widget.ShapeDrawable;
import collageitems.ShapeItem;
import collage.TouchMode;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.view.collage.template.LayoutInfo;
import com.prisario.photoeditor.view.collage.template.ShapeInfo;
import com.prisario.photoeditor.view.collage.template.Template;

import executor.BackgroundExecutor;

import app.filter.AdjustFilter;
import filter.Filter;

import geometry.GeometryUtil;
import com.lb.library.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import app.collage.layout.CollageLayoutHelper;

import app.resources2.ColorIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import resources.ViewIds;

import app.settings.AppConfig;
import app.settings.ImageLoader;

import util.DensityUtil;
import util.FileUtil;

/**
 * The filter setters, removeInvalidPhotos and removePhoto iterate photos directly, so they need
 * setPhotos to have supplied a list first.
 */
public class CollageView extends View {
    private CollageActivity activity;
    private PaintFlagsDrawFilter drawFilter;
    /**
     * Only setAdjusting changes this flag, and it invalidates the guide line view at the same time
     * so that view can redraw from isGuidesVisible.
     */
    private boolean guidesVisible = false;
    /**
     * Starts from the AppConfig value, is replaced by setThirdValue and is exposed through getGap.
     */
    private int gap;
    private Template template;
    /**
     * Cells in template order. Order matters because findItemAt lets later entries win where
     * regions overlap, and the edge-drag helpers receive a cell's index in this list.
     */
    private List<CollageItem> items;
    private List<ShapeDrawable> shapes;
    /**
     * Null until the first gesture. Null compares unequal to every mode, so until then it behaves
     * like NONE in onDraw and the touch handlers.
     */
    private TouchMode touchMode;
    private int viewWidth, viewHeight;
    private Filter filter, glitchFilter;
    private AdjustFilter adjustFilter;
    private int filterIntensity;
    /**
     * Raw list of CollagePhoto, cast at each use. setPhotos stores the caller's list itself, so
     * additions and removals here change that list too.
     */
    private List photos;
    /**
     * Offsets in percent of unitSize, seeded from AppConfig. With a 108 px unit, offsetX 40
     * reaches the layout helper as 43.2 px.
     */
    private int offsetX, offsetY;
    private boolean shadowEnabled;
    /**
     * basePadding is 16dp in pixels. spacingPx is basePadding * spacingPercent / 100 in integer
     * arithmetic, so 48 px at 50 percent gives 24 px.
     */
    private int basePadding, spacingPx;
    private int spacingPercent = 50;
    private int radius = 0;
    private Paint borderPaint;
    /**
     * activeHandle is compared by identity against the four handle drawables to pick which edge a
     * drag moves.
     */
    private Drawable moveHandleLeft, moveHandleTop, moveHandleRight, moveHandleBottom, activeHandle;
    /**
     * The right handle reuses the left sizes and the bottom handle reuses the top sizes.
     */
    private int leftHandleWidth, leftHandleHeight, topHandleWidth, topHandleHeight;
    /**
     * Set to true by adding, replacing or removing a photo. It is reset to false once a savePhotos
     * pass finishes, including the pass those same calls start.
     */
    private boolean modified;

    /**
     * Bitmap of the cell being dragged during SWAP1. onDraw draws it with swapMatrix, and
     * onTouchUp clears it.
     */
    private Bitmap swapPreview;
    /**
     * The cell chosen by the last touch down, or by selectFirstEmptyItem. It is also the source
     * cell of both swap modes.
     */
    private CollageItem selectedItem;
    private CollageItem swapTarget;
    private Paint swapPaint, swapTargetPaint, swapFramePaint;
    private DashPathEffect dashEffect;
    private Matrix swapMatrix = new Matrix();

    /**
     * Time of the previous down on a filled cell. It opens the 250 ms double-tap window checked in
     * onTouchDown.
     */
    private long lastTapTime;
    private boolean handlesEnabled = true;
    private boolean moveEnabled = true;
    private boolean longPressEnabled = true;
    private boolean hidePlaceholders = false;

    /**
     * Posted 250 ms after a plain tap's up. A second down inside the window cancels it, so a
     * single click is reported only when no double tap follows. selectedItem is re-checked because
     * it may have been cleared meanwhile.
     */
    private Runnable tapRunnable = new Runnable() {
        @Override
        public void run() {
            if (selectedItem != null && callback != null) {
                callback.onItemClick(selectedItem);
            }
        }
    };

    /**
     * Posted 500 ms after a down on a filled cell. The DOWN check makes it a no-op if the finger
     * has since moved past the threshold, a second finger has landed or the finger has lifted.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (touchMode == TouchMode.DOWN && selectedItem != null) {
                touchMode = TouchMode.SWAP1;
                //记录被交换的图片及其矩阵
                swapPreview = selectedItem.getBitmap();
                // The preview starts from the cell's preview matrix, is shifted by the gap between
                // the rect centre and where the image matrix maps that centre, then is enlarged
                // 10% about the rect centre. For a centre (200,300) mapped to (230,280), the shift
                // is (-30,+20).
                swapMatrix.set(selectedItem.getPreviewMatrix());
                float[] pointTor = new float[]{selectedItem.getRect().centerX(), selectedItem.getRect().centerY()};
                float[] pointFrom = new float[2];
                selectedItem.getImageMatrix().mapPoints(pointFrom, pointTor);
                swapMatrix.postTranslate(pointTor[0] - pointFrom[0], pointTor[1] - pointFrom[1]);
                swapMatrix.postScale(1.1f, 1.1f, selectedItem.getRect().centerX(), selectedItem.getRect().centerY());
                invalidate();
            }
        }
    };
    /**
     * May be null; every use below checks it first.
     */
    private CollageCallback callback;
    /**
     * Pointer 0 as of the last processed event. secondTouch holds pointer 1 and is only refreshed
     * while two pointers are down.
     */
    protected PointF lastTouch = new PointF();
    protected PointF secondTouch = new PointF();

    public CollageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Applied in onDraw so that cells, shapes and handles are drawn with anti-aliasing and
        // bitmap filtering.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The inflating context must be the CollageActivity itself, or this cast throws. The
        // activity is also used for loading, view lookups and runOnUiThread.
        this.activity = (CollageActivity) context;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        this.offsetX = AppConfig.getInstance().getOffsetX();
        this.offsetY = AppConfig.getInstance().getOffsetY();
        this.gap = AppConfig.getInstance().getGap();
        this.items = new ArrayList<>();
        this.shapes = new ArrayList<>();
        basePadding = DensityUtil.dp2px(context, 16);
        spacingPx = basePadding * spacingPercent / 100;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(ContextCompat.getColor(context, ColorIds.collageBorder));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtil.dp2px(context, 2));
        // mutate gives each handle its own drawable state, so changing one handle does not reach
        // the others loaded from the same resource.
        moveHandleLeft = ContextCompat.getDrawable(context, ResourceIds.collageHandleVertical).mutate();
        moveHandleTop = ContextCompat.getDrawable(context, ResourceIds.collageHandleHorizontal).mutate();
        moveHandleRight = ContextCompat.getDrawable(context, ResourceIds.collageHandleVertical).mutate();
        moveHandleBottom = ContextCompat.getDrawable(context, ResourceIds.collageHandleHorizontal).mutate();
        leftHandleWidth = DensityUtil.dp2px(context, 16);
        leftHandleHeight = DensityUtil.dp2px(context, 32);
        topHandleWidth = DensityUtil.dp2px(context, 32);
        topHandleHeight = DensityUtil.dp2px(context, 16);
        swapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        swapPaint.setAlpha(200);
        swapTargetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        swapTargetPaint.setColor(Color.RED);
        swapTargetPaint.setStyle(Paint.Style.STROKE);
        swapTargetPaint.setStrokeWidth(DensityUtil.dp2px(context, 2));
        swapFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        swapFramePaint.setColor(Color.RED);
        swapFramePaint.setStyle(Paint.Style.STROKE);
        swapFramePaint.setStrokeWidth(DensityUtil.dp2px(context, 2));
        // Dashes of 4 px on and 4 px off. onDraw applies them to non-selected cell frames in
        // SWAP2.
        dashEffect = new DashPathEffect(new float[]{4, 4}, 0);
    }

    /**
     * One unit is a tenth of the shorter side: a 1080x1350 view gives 108 px. Before the first
     * onSizeChanged both sizes are 0, so every percent conversion yields 0.
     */
    private float unitSize() {
        return Math.min(viewWidth, viewHeight) / 10f;
    }

    /**
     * Both axes share the same unit, so 50 percent of a 108 px unit is 54 px either way.
     */
    private float horizontalPercentToPx(int percent) {
        return unitSize() / 100f * percent;
    }

    private float verticalPercentToPx(int percent) {
        return unitSize() / 100f * percent;
    }

    /**
     * Single-pointer moves act according to the current mode. Two-pointer moves only act in ZOOM.
     * Every move is ignored in SWAP2, whose target is decided at lift-off.
     */
    private void handleMove(MotionEvent event) {
        if (touchMode == TouchMode.SWAP2) {
            return;
        }
        //单指
        if (event.getPointerCount() == 1) {
            // lastTouch is left at the down point until the 5 px threshold on either axis is
            // crossed, so the first MOVE step carries the whole distance. From a down at
            // (100,100), a move to (103,102) is ignored and a move to (107,101) translates by
            // (7,1).
            if (touchMode == TouchMode.DOWN) {
                //移动超过阈值才进入移动模式
                if (Math.abs(event.getX(0) - lastTouch.x) > 5
                        || Math.abs(event.getY(0) - lastTouch.y) > 5) {
                    touchMode = TouchMode.MOVE;
                    // Once dragging starts, the pending long press must not turn the gesture into
                    // a swap.
                    scheduleLongPress(false);
                } else {
                    return;
                }
            }
            // Placeholder cells (negative photo index) never move, and setMoveEnabled(false)
            // freezes filled cells too.
            if (touchMode == TouchMode.MOVE) {
                //只有用户上传了才能移动，没上传的黑块不可以动
                if (selectedItem != null && selectedItem.getPhotoIndex() >= 0 && moveEnabled) {
                    //基于当前的图片移动
                    selectedItem.translate(event.getX(0) - lastTouch.x, event.getY(0) - lastTouch.y);
                }
            } else if (touchMode == TouchMode.ADJUST) {
                // The delta is measured from the previous event. After each step the shape bounds
                // are recomputed from the cells, so shapes follow the moved edge.
                if (selectedItem != null) {
                    //拖动边线调整布局
                    if (activeHandle == moveHandleLeft) {
                        CollageLayoutHelper.limitLeftDrag(template, items, unitSize(), verticalPercentToPx(offsetY),
                                items.indexOf(selectedItem), event.getX(0) - lastTouch.x);
                    } else if (activeHandle == moveHandleTop) {
                        CollageLayoutHelper.limitTopDrag(template, items, unitSize(), verticalPercentToPx(offsetY),
                                items.indexOf(selectedItem), event.getY(0) - lastTouch.y);
                    } else if (activeHandle == moveHandleRight) {
                        CollageLayoutHelper.limitRightDrag(template, items, unitSize(), verticalPercentToPx(offsetY),
                                items.indexOf(selectedItem), event.getX(0) - lastTouch.x);
                    } else if (activeHandle == moveHandleBottom) {
                        CollageLayoutHelper.limitBottomDrag(template, items, unitSize(), verticalPercentToPx(offsetY),
                                items.indexOf(selectedItem), event.getY(0) - lastTouch.y);
                    }
                    CollageLayoutHelper.applyShapeBounds(template, items, shapes, viewWidth, viewHeight, horizontalPercentToPx(offsetX), verticalPercentToPx(offsetY));
                }

            } else if (touchMode == TouchMode.SWAP1) {
                //否则就是交换模式1
                swapMatrix.postTranslate(event.getX(0) - lastTouch.x, event.getY(0) - lastTouch.y);
                // Recomputed on every move: null outside all cells, and possibly the source cell
                // itself, which onTouchUp ignores.
                swapTarget = findItemAt(event.getX(0), event.getY(0));
            }
            // Stored after every handled single-pointer mode, so the next delta starts here.
            lastTouch.x = event.getX(0);
            lastTouch.y = event.getY(0);
        }
        //双指
        else if (event.getPointerCount() == 2) {
            // Scale and rotation compare the previous pointer pair with the current pair and pivot
            // on the previous midpoint. Pointers at (100,200) and (300,200) give a pivot of
            // (200,200).
            if (touchMode == TouchMode.ZOOM) {
                //只有用户上传了才能拖动和缩放，没上传的黑块不可以动
                if (selectedItem != null && selectedItem.getPhotoIndex() >= 0 && moveEnabled) {
                    float scale = GeometryUtil.getScale(lastTouch.x, lastTouch.y, secondTouch.x, secondTouch.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    //基于当前的图片缩放
                    selectedItem.scale(scale, (lastTouch.x + secondTouch.x) / 2, (lastTouch.y + secondTouch.y) / 2);
                    //基于当前图片旋转
                    float angle = GeometryUtil.getRotation(lastTouch.x, lastTouch.y, secondTouch.x, secondTouch.y, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    selectedItem.rotate(angle, (lastTouch.x + secondTouch.x) / 2, (lastTouch.y + secondTouch.y) / 2);
                }
            }
            // Both positions are refreshed in every mode, so each ZOOM step measures only the
            // change since the previous event.
            lastTouch.x = event.getX(0);
            lastTouch.y = event.getY(0);
            secondTouch.x = event.getX(1);
            secondTouch.y = event.getY(1);
        }
    }

    /**
     * Exchanges the two cells' photo indexes. Each cell takes the other's old image matrix,
     * re-centred on its own rect. Bitmaps follow the new indexes through reloadBitmaps.
     */
    private void swapItems(CollageItem item1, CollageItem item2) {
        if (item1 != null && item2 != null) {
            int pos1 = item1.getPhotoIndex();
            int pos2 = item2.getPhotoIndex();

            // 保存当前矩阵
            Matrix m1 = new Matrix(item1.getImageMatrix());
            Matrix m2 = new Matrix(item2.getImageMatrix());

            // 交换位置并重置矩阵
            item1.setPhotoIndex(pos2);
            // The receiving cell's centre is mapped through the borrowed matrix, and the matrix is
            // shifted back by the difference. If m2 sends (100,100) to (130,90), it is shifted by
            // (-30,+10).
            float[] pointTor = new float[]{item1.getRect().centerX(), item1.getRect().centerY()};
            float[] pointFrom = new float[2];
            m2.mapPoints(pointFrom, pointTor);
            m2.postTranslate(pointTor[0] - pointFrom[0], pointTor[1] - pointFrom[1]);
            item1.getImageMatrix().set(m2);

            item2.setPhotoIndex(pos1);
            pointTor = new float[]{item2.getRect().centerX(), item2.getRect().centerY()};
            pointFrom = new float[2];
            m1.mapPoints(pointFrom, pointTor);
            m1.postTranslate(pointTor[0] - pointFrom[0], pointTor[1] - pointFrom[1]);
            item2.getImageMatrix().set(m1);
            reloadBitmaps();
        }
    }


    /**
     * Any pending tap is removed first, so at most one tap report is ever queued.
     */
    private void scheduleTap(boolean schedule) {
        removeCallbacks(tapRunnable);
        if (schedule) {
            postDelayed(tapRunnable, 250);
        }
    }

    /**
     * Ends the gesture. Swap modes apply their swap here, and the mode always returns to NONE.
     */
    private void onTouchUp(MotionEvent event) {
        // A down that never moved or long-pressed counts as a tap, placeholder cells included, and
        // is reported after the double-tap window.
        if (touchMode == TouchMode.DOWN) {
            scheduleLongPress(false);
            scheduleTap(true);
        } else if (touchMode == TouchMode.SWAP1) {
            //如果两个item不同，执行交换
            if (swapTarget != null && swapTarget != selectedItem) {
                swapItems(selectedItem, swapTarget);
            }
            swapTarget = null;
            swapPreview = null;
            clearSelection();
        } else if (touchMode == TouchMode.SWAP2) {
            // In SWAP2 the target is the cell under the lift point. The hint is hidden and the
            // selection cleared whether or not a swap happened.
            CollageItem targetItem = findItemAt(event.getX(0), event.getY(0));
            swapTarget = targetItem;
            if (swapTarget != null && swapTarget != selectedItem) {
                swapItems(selectedItem, swapTarget);
            }
            swapTarget = null;
            activity.findViewById(ViewIds.swapHint).setVisibility(GONE);
            clearSelection();
        }
        // DOUBLE_TAP, ZOOM, ADJUST and MOVE reach this line with no extra cleanup.
        touchMode = TouchMode.NONE;
    }

    /**
     * Always cancels the pending long press. Passing true restarts the 500 ms countdown.
     */
    private void scheduleLongPress(boolean schedule) {
        removeCallbacks(longPressRunnable);
        if (schedule) {
            postDelayed(longPressRunnable, 500);
        }
    }

    private void onTouchDown(MotionEvent event) {
        // Downs are ignored in SWAP2, so the cell selected before startSwap stays the swap source.
        if (touchMode == TouchMode.SWAP2) {
            return;
        }
        //如果是第一个手指落下
        if (event.getPointerCount() == 1) {
            lastTouch.x = event.getX(0);
            lastTouch.y = event.getY(0);

            //先检测是否点中了调整边线的手柄
            if (CollageLayoutHelper.isAdjustable(template) && selectedItem != null && handlesEnabled) {
                activeHandle = findHandleAt(lastTouch.x, lastTouch.y);
                if (activeHandle != null) {
                    touchMode = TouchMode.ADJUST;
                    return;
                }
            }
            //找到触碰落下的Item，并进行控制
            selectedItem = findItemAt(lastTouch.x, lastTouch.y);
            if (selectedItem != null) {
                touchMode = TouchMode.DOWN;
                // Placeholder cells enter DOWN but get no selection callback, long press or double
                // tap.
                if (selectedItem.getPhotoIndex() >= 0) {
                    if (callback != null) {
                        callback.onItemSelected(selectedItem);
                    }
                    if (longPressEnabled) {
                        scheduleLongPress(true);
                    }
                    // The window runs from the previous down. Down at 0 ms, up at 80 ms (tap
                    // queued for 330 ms), down at 200 ms: 200 < 250, so this is a double tap and
                    // the queued tap is removed.
                    if (System.currentTimeMillis() - lastTapTime < 250) {
                        touchMode = TouchMode.DOUBLE_TAP;
                        scheduleTap(false);
                        selectedItem.onDoubleTap();
                        return;
                    }
                    // Only single taps record the time, so a quick third down is still measured
                    // against the first one.
                    lastTapTime = System.currentTimeMillis();
                }
            } else {
                // The cleared-selection callback fires even when nothing was selected before.
                touchMode = TouchMode.NONE;
                if (callback != null)
                    callback.onSelectionCleared();
            }
        }
        //第二个手指落下的时候
        else if (event.getPointerCount() == 2) {
            lastTouch.x = event.getX(0);
            lastTouch.y = event.getY(0);
            secondTouch.x = event.getX(1);
            secondTouch.y = event.getY(1);
            // Only DOWN and MOVE turn into a pinch, so a second finger during ADJUST or SWAP1
            // keeps that mode.
            if (touchMode == TouchMode.DOWN || touchMode == TouchMode.MOVE) {
                touchMode = TouchMode.ZOOM;
                scheduleLongPress(false);
            }
        }
    }

    /**
     * All cells are scanned and the last region containing the point wins. Coordinates are
     * truncated to int before the test.
     */
    private CollageItem findItemAt(float x, float y) {
        CollageItem clickedItem = null;
        for (CollageItem item : items) {
            //遍历所有的图块，通过判断区域是否包含当前点，来返回被触摸的那个Item
            if (item.getRegion().contains((int) x, (int) y)) {
                clickedItem = item;
            }
        }
        return clickedItem;
    }

    /**
     * Requires a non-null selectedItem. Tests left, top, right and bottom in that order, against
     * the bounds set by the last onDraw. A handle counts only if the selected cell allows that
     * edge.
     */
    private Drawable findHandleAt(float x, float y) {
        if (selectedItem.canAdjustLeft() && moveHandleLeft.getBounds().contains((int) x, (int) y)) {
            return moveHandleLeft;
        } else if (selectedItem.canAdjustTop() && moveHandleTop.getBounds().contains((int) x, (int) y)) {
            return moveHandleTop;
        } else if (selectedItem.canAdjustRight() && moveHandleRight.getBounds().contains((int) x, (int) y)) {
            return moveHandleRight;
        } else if (selectedItem.canAdjustBottom() && moveHandleBottom.getBounds().contains((int) x, (int) y)) {
            return moveHandleBottom;
        }
        return null;
    }

    /**
     * Returns null for no selection, for a placeholder, or for an index past the end of photos.
     */
    public CollagePhoto getSelectedPhoto() {
        if (selectedItem != null && selectedItem.getPhotoIndex() >= 0 && selectedItem.getPhotoIndex() < photos.size()) {
            return (CollagePhoto) photos.get(selectedItem.getPhotoIndex());
        }
        return null;
    }

    public Filter getFilter() {
        return filter;
    }

    public int getFilterIntensity() {
        return filterIntensity;
    }

    public Filter getGlitchFilter() {
        return glitchFilter;
    }

    public int getGap() {
        return gap;
    }

    public Template getTemplate() {
        return template;
    }

    public boolean isGuidesVisible() {
        return guidesVisible;
    }


    public boolean isModified() {
        return modified;
    }

    public boolean isShadowEnabled() {
        return shadowEnabled;
    }

    /**
     * Always shows loading first. A non-empty list is reloaded on the background executor. A null
     * or empty list skips straight to reloadBitmaps.
     */
    public void savePhotos() {
        activity.showLoading(true);
        if (!CollectionUtils.isEmpty(photos)) {
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    for (CollagePhoto photo : (List<CollagePhoto>) photos) {
                        try {
                            // Each photo is reloaded from its real path with its transformation,
                            // and the list size is passed along. A failed load is printed,
                            // setBitmap is skipped for that photo, and the loop continues.
                            photo.setBitmap(ImageLoader.loadBitmap(activity, photos.size(), photo.getRealPath(), photo.getTransformation()));
                        } catch (ExecutionException | InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Cell bitmaps, the loading indicator and the modified flag are only touched
                    // back on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reloadBitmaps();
                            activity.showLoading(false);
                            modified = false;
                        }
                    });

                }
            });
        } else {
            reloadBitmaps();
            activity.showLoading(false);
            modified = false;
        }
    }

    /**
     * Each cell gets the bitmap of its photo index. A null list or an out-of-range index gives
     * null, which leaves the cell as a placeholder.
     */
    public void reloadBitmaps() {
        for (int i = 0; i < items.size(); i++) {
            CollageItem item = items.get(i);
            if (photos != null && item.getPhotoIndex() >= 0 && item.getPhotoIndex() < photos.size()) {
                item.setBitmap(((CollagePhoto) photos.get(item.getPhotoIndex())).getBitmap());
            } else {
                item.setBitmap(null);
            }
        }
        invalidate();
    }

    public void replaceSelectedPhoto(CollagePhoto photo) {
        if (selectedItem != null) {
            int pos;
            modified = true;
            // A placeholder gets the photo appended to the list. indexOf returns the first equal
            // element, so the index points at an earlier equal photo if one exists.
            if (selectedItem.getPhotoIndex() < 0) {
                this.photos.add(photo);
                pos = photos.indexOf(photo);
                selectedItem.setPhotoIndex(pos);
                selectedItem.onPhotoReplaced();
                savePhotos();
            } else {
                // Removing and re-inserting at the same position keeps every other cell's photo
                // index valid.
                pos = selectedItem.getPhotoIndex();
                this.photos.remove(pos);
                this.photos.add(pos, photo);
                selectedItem.onPhotoReplaced();
                savePhotos();
            }
        }
    }

    public void refreshItems() {
        for (CollageItem item : items) {
            item.refresh();
        }
    }

    /**
     * With nothing selected, selects the first placeholder. With a filled cell selected, moves to
     * the first placeholder or clears. A selected placeholder is left as it is.
     */
    public void selectFirstEmptyItem() {
        if (selectedItem == null) {
            for (CollageItem item : items) {
                if (item.getPhotoIndex() < 0) {
                    selectedItem = item;
                    invalidate();
                    return;
                }
            }
        } else if (selectedItem.getPhotoIndex() >= 0) {
            for (CollageItem item : items) {
                if (item.getPhotoIndex() < 0) {
                    selectedItem = item;
                    invalidate();
                    return;
                }
            }
            // Clears directly, without the onSelectionCleared callback that clearSelection would
            // send.
            selectedItem = null;
            invalidate();
        }
    }

    public void setHandlesEnabled(boolean enabled) {
        this.handlesEnabled = enabled;
    }

    /**
     * With a filled cell selected, only that photo changes and the stored global filter stays.
     * Otherwise the filter is stored and applied to every photo. Both paths finish through
     * savePhotos.
     */
    public void setAdjustFilter(AdjustFilter adjustFilter) {
        activity.showLoading(true);
        CollagePhoto photo = getSelectedPhoto();
        if (photo == null) {
            this.adjustFilter = adjustFilter;
            for (CollagePhoto p : (List<CollagePhoto>) photos) {
                p.setAdjustFilter(activity, adjustFilter);
            }
        } else {
            photo.setAdjustFilter(activity, adjustFilter);
        }
        savePhotos();
    }

    /**
     * Despite the name, this only toggles guide visibility and redraws the guide line view.
     */
    public void setAdjusting(boolean guidesVisible) {
        this.guidesVisible = guidesVisible;
        activity.findViewById(ResourceIds2.guideLineViewId).invalidate();
    }

    /**
     * shadowEnabled is only stored here. Cells receive the radius along with the current spacing.
     */
    public void setRadiusAndShadow(int radius, boolean shadowEnabled) {
        this.radius = radius;
        this.shadowEnabled = shadowEnabled;
        for (CollageItem item : items) {
            item.setRadius(radius);
            item.setSpacing(spacingPx);
        }
        invalidate();
    }

    /**
     * The spacing is recomputed from the percent. 100 percent makes spacingPx equal to
     * basePadding.
     */
    public void setSpacingPercent(int percent) {
        this.spacingPercent = percent;
        this.spacingPx = basePadding * spacingPercent / 100;
        for (CollageItem item : items) {
            item.setRadius(radius);
            item.setSpacing(spacingPx);
        }
        invalidate();
    }

    /**
     * The list is stored, not copied, and savePhotos loads its bitmaps at once.
     */
    public void setPhotos(List photos) {
        this.photos = photos;
        savePhotos();

    }

    /**
     * Does nothing, and sends no callback, when nothing is selected.
     */
    public void clearSelection() {
        if (selectedItem != null) {
            selectedItem = null;
            invalidate();
            if (callback != null) {
                callback.onSelectionCleared();
            }
        }
    }

    /**
     * Same scoping as setAdjustFilter: the selected photo only, or every photo with the filter and
     * intensity stored.
     */
    public void setFilter(Filter filter, int intensity) {
        activity.showLoading(true);
        CollagePhoto photo = getSelectedPhoto();
        if (photo == null) {
            this.filter = filter;
            this.filterIntensity = intensity;
            for (CollagePhoto p : (List<CollagePhoto>) photos) {
                p.setFilter(activity, filter, intensity);
            }
        } else {
            photo.setFilter(activity, filter, intensity);
        }
        savePhotos();
    }

    /**
     * Same scoping as setFilter, for the glitch filter.
     */
    public void setGlitchFilter(Filter glitchFilter) {
        activity.showLoading(true);
        CollagePhoto photo = getSelectedPhoto();
        if (photo == null) {
            this.glitchFilter = glitchFilter;
            for (CollagePhoto p : (List<CollagePhoto>) photos) {
                p.setGlitchFilter(activity, glitchFilter);
            }
        } else {
            photo.setGlitchFilter(activity, glitchFilter);
        }
        savePhotos();
    }

    public void setMoveEnabled(boolean moveEnabled) {
        this.moveEnabled = moveEnabled;
    }

    public void setCallback(CollageCallback callback) {
        this.callback = callback;
    }

    public void setHidePlaceholders(boolean hidePlaceholders) {
        this.hidePlaceholders = hidePlaceholders;
        invalidate();
    }

    /**
     * The layout helper receives the new percent together with the change converted to pixels.
     * Going from 40 to 60 with a 108 px unit passes a delta of 21.6 px. Paths and shape bounds are
     * then rebuilt from the absolute offsets.
     */
    public void setFirstValue(int offsetX) {
        int diffX = offsetX - this.offsetX;
        this.offsetX = offsetX;
        CollageLayoutHelper.applyLayout(activity, template, items, viewWidth, viewHeight, offsetX, horizontalPercentToPx(diffX));
        for (CollageItem item : items) {
            item.updatePath();
        }
        CollageLayoutHelper.applyShapeBounds(template, items, shapes, viewWidth, viewHeight, horizontalPercentToPx(this.offsetX), verticalPercentToPx(this.offsetY));
        invalidate();
    }

    /**
     * Only stores the gap and rebuilds each cell's path. No relayout runs here.
     */
    public void setThirdValue(int gap) {
        this.gap = gap;
        for (CollageItem item : items) {
            item.updatePath();
        }
        invalidate();
    }

    /**
     * Only the vertical change in pixels goes to the chain offset helper. Paths and shapes are
     * then rebuilt as in setFirstValue.
     */
    public void setSecondValue(int offsetY) {
        int diffY = offsetY - this.offsetY;
        this.offsetY = offsetY;
        CollageLayoutHelper.applyChainOffsets(template, items, verticalPercentToPx(diffY));
        for (CollageItem item : items) {
            item.updatePath();
        }
        CollageLayoutHelper.applyShapeBounds(template, items, shapes, viewWidth, viewHeight, horizontalPercentToPx(this.offsetX), verticalPercentToPx(this.offsetY));
        invalidate();
    }

    /**
     * Enters SWAP2 using the current selection as the source. The swap ends on the next finger
     * lift or through cancelSwap.
     */
    public void startSwap() {
        touchMode = TouchMode.SWAP2;
        invalidate();
        activity.findViewById(ViewIds.swapHint).setVisibility(VISIBLE);
    }

    public void setLongPressEnabled(boolean longPressEnabled) {
        this.longPressEnabled = longPressEnabled;
    }

    /**
     * Each redraw also redraws the guide line view, which draws over this one.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        // setLayerType invalidates from the constructor (Android 14+), before the layout that holds
        // the guide lines is attached.
        View guideLines = activity.findViewById(ResourceIds2.guideLineViewId);
        if (guideLines != null) {
            guideLines.invalidate();
        }
    }

    /**
     * A selected placeholder is filled first, then the first placeholder in cell order. Each fill
     * is followed by a reload and by moving the selection to the next placeholder.
     */
    public void addPhoto(CollagePhoto photo) {
        modified = true;
        //当前选中的是面板
        if (selectedItem != null) {
            if (selectedItem.getPhotoIndex() < 0) {
                this.photos.add(photo);
                selectedItem.setPhotoIndex(this.photos.indexOf(photo));
                savePhotos();
                selectFirstEmptyItem();
                return;
            }
        }
        //看看有没有空板子
        for (CollageItem item : items) {
            if (item.getPhotoIndex() < 0) {
                photos.add(photo);
                item.setPhotoIndex(photos.indexOf(photo));
                savePhotos();
                selectFirstEmptyItem();
                return;
            }
        }
        //没有空位时只加入列表
        photos.add(photo);
        if (callback != null) {
            callback.onPhotoAdded();
        }
    }

    /**
     * The template's infos are initialised before cells are built from them. The listener hears of
     * the change before the old cells are discarded.
     */
    public void setTemplate(Template template) {
        for (LayoutInfo info : template.getLayoutInfo()) {
            info.init();
        }
        if (template.getShapeInfo() != null) {
            for (ShapeInfo info : template.getShapeInfo()) {
                info.init();
            }
        }
        this.template = template;
        if (callback != null) {
            callback.onTemplateChanged();
        }
        items.clear();
        for (LayoutInfo info : template.getLayoutInfo()) {
            CollageItem item = new LayoutItem(activity, this, template, info, viewWidth, viewHeight);
            item.setRadius(radius);
            item.setSpacing(spacingPx);
            items.add(item);
        }
        // The cells are laid out before item.init runs, so init sees their computed rects.
        CollageLayoutHelper.relayoutAll(activity, template, items, viewWidth, viewHeight, horizontalPercentToPx(offsetX), verticalPercentToPx(offsetY));
        for (CollageItem item : items) {
            item.init();
        }

        // gán lần lượt các ảnh hiện có vào các ô
        if (!CollectionUtils.isEmpty(photos)) {
            // Photos are assigned by position. With 3 photos and 4 cells, cells 0 to 2 get photos
            // 0 to 2 and cell 3 keeps the index LayoutItem gave it.
            for (int i = 0; i < items.size(); i++) {
                if (i < photos.size()) {
                    items.get(i).setPhotoIndex(i);
                }
            }
        }

        shapes.clear();
        if (template.getShapeInfo() != null) {
            for (ShapeInfo info : template.getShapeInfo()) {
                ShapeItem shape = new ShapeItem(activity, info);
                shapes.add(shape);
            }
            CollageLayoutHelper.applyShapeBounds(template, items, shapes, viewWidth, viewHeight, horizontalPercentToPx(offsetX), verticalPercentToPx(offsetY));
        }
        // The old selection and handle refer to discarded cells, so both are reset before the
        // reload.
        this.selectedItem = null;
        this.activeHandle = null;
        savePhotos();
    }

    /**
     * Clears the selection before leaving SWAP2, so listeners get onSelectionCleared.
     */
    public void cancelSwap() {
        swapTarget = null;
        activity.findViewById(ViewIds.swapHint).setVisibility(GONE);
        clearSelection();
        touchMode = TouchMode.NONE;
        invalidate();
    }

    /**
     * A photo counts as invalid when its real path or the path of its underlying photo no longer
     * exists.
     */
    public void removeInvalidPhotos() {
        List<CollagePhoto> invalids = new ArrayList<>();
        for (CollagePhoto photo : (List<CollagePhoto>) photos) {
            if (!FileUtil.exists(photo.getRealPath()) || !FileUtil.exists(photo.getPhoto().getPath())) {
                invalids.add(photo);
            }
        }
        if (invalids.size() > 0) {
            // If every photo is invalid, the activity closes. An empty list never reaches this
            // branch, because it yields no invalids.
            if (invalids.size() == photos.size()) {
                activity.finish();
            } else {
                photos.removeAll(invalids);
                if (callback != null) {
                    callback.onPhotosChanged();
                }
            }
        }
    }

    /**
     * Only the list changes here. Cells keep their photo indexes, and onPhotosChanged is the only
     * signal sent.
     */
    public void removeSelectedPhoto() {
        if (selectedItem != null && selectedItem.getPhotoIndex() >= 0) {
            modified = true;
            int pos = selectedItem.getPhotoIndex();
            photos.remove(pos);
            if (callback != null) {
                callback.onPhotosChanged();
            }
        }
    }

    /**
     * Matches by the underlying photo. The loop has no break, so the last match decides the
     * position.
     */
    public void removePhoto(CollagePhoto photo) {
        int pos = -1;
        for (CollagePhoto item : (List<CollagePhoto>) photos) {
            if (item.getPhoto().equals(photo.getPhoto())) {
                pos = photos.indexOf(item);
            }
        }
        if (pos >= 0) {
            modified = true;
            photos.remove(pos);
            if (callback != null) {
                callback.onPhotosChanged();
            }
        }
    }

    /**
     * Draw order is cells, then shapes, then the selection border and handles, then the swap
     * overlays, so each later layer covers the earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        // Vẽ các item, trừ item đang bị kéo hoặc placeholder bị ẩn
        for (CollageItem item : items) {
            // The dragged cell is left empty during SWAP1 because its preview is drawn on top
            // instead.
            if (item == selectedItem && touchMode == TouchMode.SWAP1) {
                continue;
            }
            if (item.getPhotoIndex() < 0 && hidePlaceholders) {
                continue;
            }
            item.draw(canvas, true);
        }
        // Vẽ các shape
        for (ShapeDrawable sd : shapes) {
            sd.draw(canvas);
        }
        // The border and handles are hidden in both swap modes and while placeholders are hidden.
        if (selectedItem != null && touchMode != TouchMode.SWAP1 && touchMode != TouchMode.SWAP2 && !hidePlaceholders) {
            canvas.drawPath(selectedItem.getPath(), borderPaint);
            if (handlesEnabled && CollageLayoutHelper.isAdjustable(template)) {
                if (selectedItem.canAdjustLeft()) {
                    // Handles are centred on the cell's handle points, and these bounds are what
                    // findHandleAt tests. A 48x96 px left handle at (300,500) gets the bounds
                    // (276,452,324,548).
                    moveHandleLeft.setBounds(
                            (int) (selectedItem.getLeftHandlePoint().x - leftHandleWidth / 2f),
                            (int) (selectedItem.getLeftHandlePoint().y - leftHandleHeight / 2f),
                            (int) (selectedItem.getLeftHandlePoint().x + leftHandleWidth / 2f),
                            (int) (selectedItem.getLeftHandlePoint().y + leftHandleHeight / 2f)
                    );
                    moveHandleLeft.draw(canvas);
                }
                if (selectedItem.canAdjustTop()) {
                    moveHandleTop.setBounds(
                            (int) (selectedItem.getTopHandlePoint().x - topHandleWidth / 2f),
                            (int) (selectedItem.getTopHandlePoint().y - topHandleHeight / 2f),
                            (int) (selectedItem.getTopHandlePoint().x + topHandleWidth / 2f),
                            (int) (selectedItem.getTopHandlePoint().y + topHandleHeight / 2f)
                    );
                    moveHandleTop.draw(canvas);
                }
                if (selectedItem.canAdjustRight()) {
                    // The right handle uses the left handle's size, and the bottom handle below
                    // uses the top handle's size.
                    moveHandleRight.setBounds(
                            (int) (selectedItem.getRightHandlePoint().x - leftHandleWidth / 2f),
                            (int) (selectedItem.getRightHandlePoint().y - leftHandleHeight / 2f),
                            (int) (selectedItem.getRightHandlePoint().x + leftHandleWidth / 2f),
                            (int) (selectedItem.getRightHandlePoint().y + leftHandleHeight / 2f)
                    );
                    moveHandleRight.draw(canvas);
                }
                if (selectedItem.canAdjustBottom()) {
                    moveHandleBottom.setBounds(
                            (int) (selectedItem.getBottomHandlePoint().x - topHandleWidth / 2f),
                            (int) (selectedItem.getBottomHandlePoint().y - topHandleHeight / 2f),
                            (int) (selectedItem.getBottomHandlePoint().x + topHandleWidth / 2f),
                            (int) (selectedItem.getBottomHandlePoint().y + topHandleHeight / 2f)
                    );
                    moveHandleBottom.draw(canvas);
                }
            }
        }
        // During a long-press drag, the cell under the finger is outlined in red and the
        // semi-transparent preview is drawn over everything.
        if (touchMode == TouchMode.SWAP1) {
            // Đang kéo ảnh: vẽ viền ô đích và ảnh xem trước
            if (swapTarget != null) {
                canvas.drawPath(swapTarget.getPath(), swapTargetPaint);
            }
            if (swapPreview != null) {
                canvas.drawBitmap(swapPreview, swapMatrix, swapPaint);
            }
        }
        // The shared paint's dash effect is switched for each cell: solid for the source, dashed
        // for the others.
        if (touchMode == TouchMode.SWAP2) {
            // Nếu đang chế độ Change Position thì vẽ viền item
            for (CollageItem item : items) {
                if (item == selectedItem) {
                    swapFramePaint.setPathEffect(null);
                } else {
                    swapFramePaint.setPathEffect(dashEffect);
                }
                canvas.drawPath(item.getPath(), swapFramePaint);
            }
        }
    }

    /**
     * The new size is stored first because the percent conversions read it. Layout only runs once
     * a template has been set.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;

        if (items != null && template != null) {
            CollageLayoutHelper.relayoutAll(activity, template, items, w, h, horizontalPercentToPx(offsetX), verticalPercentToPx(offsetY));
            for (CollageItem item : items) {
                item.resize(viewWidth, viewHeight);
            }
            CollageLayoutHelper.applyShapeBounds(template, items, shapes, viewWidth, viewHeight, horizontalPercentToPx(offsetX), verticalPercentToPx(offsetY));
        }
    }

    /**
     * Every event is consumed, so this view receives the whole gesture including pointer downs and
     * the final up.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                onTouchDown(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                handleMove(event);
                break;
            }
            // Cancel and outside events take the same path as a normal lift.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP: {
                onTouchUp(event);
                break;
            }
        }
        // Redraws after every event so mode changes, drags and previews show at once.
        invalidate();
        return true;
    }

    public TouchMode getMode() {
        return touchMode;
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    public int getRadius() {
        return radius;
    }

    public int getSpacingPercent() {
        return spacingPercent;
    }

    /**
     * Returns the live cell list, not a copy.
     */
    public List getItems() {
        return items;
    }

    public List getPhotos() {
        return photos;
    }

    public CollageItem getSelectedItem() {
        return selectedItem;
    }
}
