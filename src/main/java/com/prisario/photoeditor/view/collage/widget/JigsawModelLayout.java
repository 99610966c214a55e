/*
 * A RelativeLayout that places one JigsawModelView per collage photo in cells given by a
 * LayoutTemplate, paints a background under the cells and an optional frame over them, and lets
 * the user long-press a cell and drag its image onto another cell to swap the two photos.
 * setPhotos and setLayoutInfo must run before rebuildViews, which clears the children and starts a
 * BitmapLoadTask whose ViewBuilderTask recreates the cells on the UI thread. photos and views are
 * kept index-aligned, so views.get(i) shows photos.get(i), and swap, replace and filter calls
 * depend on that. Drag state (selectedView, pressedIndex, selectionRegion, dragImage, dragging) is
 * shared by onInterceptTouchEvent, the long-click listener and onTouchEvent.
 */
package com.prisario.photoeditor.view.collage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import core.lib.editor.data.task.ThreadHelper;
import app.filter.AdjustFilter;
import filter.Filter;
import base.lib.editor.ui.panel.PanelListener;
import base.lib.editor.util.StickerImporter;

import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.entity.FrameBean.Frame;
import app.photoeditor.frame.FrameHelper;
import com.prisario.photoeditor.view.template.model.LayoutTemplate;
import com.prisario.photoeditor.view.template.model.TemplateSet;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class JigsawModelLayout extends RelativeLayout implements PanelListener {

    /**
     * Applied to each new cell by ViewBuilderTask and pushed to existing cells by setCornerRadius.
     */
    int cornerRadius;
    List<JigsawModelView> views;
    GridCollageActivity activity;
    /**
     * Pixel inset taken off every side of each cell; starts at 10 and is changed only through
     * layoutViews.
     */
    int gap;
    /**
     * Flat list of "x:y" fraction strings, four per cell; only entries 4i and 4i+2 are read, as
     * the cell's opposite corners.
     */
    List<String> layoutCoords;
    /**
     * A Drawable, a Bitmap or an Integer colour; drawBackground chooses how to paint by its
     * runtime type.
     */
    private Object background;
    private int downX;
    private int downY;
    /**
     * Hit area of the last pressed cell in layout coordinates; emptied when the drag image is
     * removed, when photos are removed, and by a down that lands inside it.
     */
    private Region selectionRegion;
    private boolean dragging;
    /**
     * Translucent copy of the dragged cell's image in the window content view; onTouchEvent
     * handles drag gestures only while this is non-null.
     */
    private ImageView dragImage;
    private JigsawModelView selectedView;
    private Frame frame;
    private boolean frozen;
    private LayoutTemplate layoutInfo;
    /**
     * Filled on long press; its y value is added when placing the drag image so it lines up with
     * the touch.
     */
    private int[] locationInWindow;
    private int rawDownX;
    private int rawDownY;
    private Matrix imageMatrix;
    /**
     * Cell under the last down; it is the source cell when a drop swaps photos.
     */
    private int pressedIndex;
    private Paint paint;
    private String label;
    /**
     * Cell currently under the dragging finger, -1 when none.
     */
    private int hoverIndex;
    private JigsawModelView highlightedView;
    private int dividerWidth;
    /**
     * Saved cell states, one per cell in views order.
     */
    private List<Bundle> viewStates;
    /**
     * setPhotos stores the caller's list itself, so the caller and both load tasks see the same
     * list.
     */
    ArrayList<CollagePhoto> photos;
    /**
     * Scratch region reused by viewIndexAt so hit tests do not allocate.
     */
    private Region hitRegion;
    /**
     * Per-cell filter ids from the template, null when the template has none.
     */
    List<Integer> filterIds;
    /**
     * Cleared at the start of a cell touch and set by a click; if a touch ends without a click,
     * the first selectable cell becomes selectedView.
     */
    private boolean tapped;
    private boolean selectionActive;

    /**
     * Each constructor builds the same five listeners, casts the context to GridCollageActivity,
     * so the layout can only live in that activity and any other context throws
     * ClassCastException, and then calls initLayout.
     */
    public JigsawModelLayout(Context context) {
        super(context);
        selectionRegion = new Region();
        dragging = false;
        frozen = false;
        dividerWidth = 125;
        hoverIndex = -1;
        // Keeps an existing selection; only when no down has set selectedView does the clicked
        // cell become it. Setting tapped tells dragListener.onTouchEnd that this touch was a
        // click.
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView == null) {
                    selectedView = (JigsawModelView) v;
                }

                selectionActive = true;
                selectedView.invalidate();
                tapped = true;
            }
        };
        // Starts a drag only if a down already set selectedView: clears highlights, shows the drag
        // image at the press point and sets dragging, which makes onInterceptTouchEvent take the
        // following events so onTouchEvent drives the drag. Returning true consumes the long
        // press, so no click is delivered for it.
        longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectedView != null) {
                    clearSelection(false);
                    activity.showEmptyHint();

                    Bitmap bitmap = selectedView.getDisplayBitmap();
                    getLocationInWindow(locationInWindow);
                    showDragImage(bitmap, rawDownX, rawDownY);
                    dragging = true;
                }
                return true;
            }
        };
        doubleTapListener = new JigsawModelView.OnDoubleTapListener() {
            @Override
            public void onDoubleTap() {
                selectFirstSelectable();
            }
        };
        // If no click arrives between onTouchStart and onTouchEnd, the touch is treated as a
        // non-tap and selection moves to the first selectable cell.
        dragListener = new JigsawModelView.TouchStateListener() {
            @Override
            public void onTouchStart() {
                tapped = false;
            }

            @Override
            public void onTouchEnd(JigsawModelView view) {
                if (!tapped) {
                    selectFirstSelectable();
                }
            }
        };
        // Clears all highlights, re-highlights selectedView, then reports the given cell to the
        // activity; the reported cell need not be selectedView.
        selectListener = new JigsawModelView.OnSelectListener() {
            @Override
            public void onSelected(JigsawModelView view) {
                clearSelection(false);

                if (selectedView != null) {
                    selectedView.setHighlighted(true);
                }

                activity.onModelSelected(view);
            }
        };
        activity = (GridCollageActivity) context;
        initLayout();
    }

    /**
     * Same setup as the single-argument constructor.
     */
    public JigsawModelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectionRegion = new Region();
        dragging = false;
        frozen = false;
        dividerWidth = 125;
        hoverIndex = -1;
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView == null) {
                    selectedView = (JigsawModelView) v;
                }

                selectionActive = true;
                selectedView.invalidate();
                tapped = true;
            }
        };
        longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectedView != null) {
                    clearSelection(false);
                    activity.showEmptyHint();

                    Bitmap bitmap = selectedView.getDisplayBitmap();
                    getLocationInWindow(locationInWindow);
                    showDragImage(bitmap, rawDownX, rawDownY);
                    dragging = true;
                }
                return true;
            }
        };
        doubleTapListener = new JigsawModelView.OnDoubleTapListener() {
            @Override
            public void onDoubleTap() {
                selectFirstSelectable();
            }
        };
        dragListener = new JigsawModelView.TouchStateListener() {
            @Override
            public void onTouchStart() {
                tapped = false;
            }

            @Override
            public void onTouchEnd(JigsawModelView view) {
                if (!tapped) {
                    selectFirstSelectable();
                }
            }
        };
        selectListener = new JigsawModelView.OnSelectListener() {
            @Override
            public void onSelected(JigsawModelView view) {
                clearSelection(false);

                if (selectedView != null) {
                    selectedView.setHighlighted(true);
                }

                activity.onModelSelected(view);
            }
        };
        activity = (GridCollageActivity) context;
        initLayout();
    }

    /**
     * Same setup as the single-argument constructor.
     */
    public JigsawModelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        selectionRegion = new Region();
        dragging = false;
        frozen = false;
        dividerWidth = 125;
        hoverIndex = -1;
        clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView == null) {
                    selectedView = (JigsawModelView) v;
                }

                selectionActive = true;
                selectedView.invalidate();
                tapped = true;
            }
        };
        longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (selectedView != null) {
                    clearSelection(false);
                    activity.showEmptyHint();

                    Bitmap bitmap = selectedView.getDisplayBitmap();
                    getLocationInWindow(locationInWindow);
                    showDragImage(bitmap, rawDownX, rawDownY);
                    dragging = true;
                }
                return true;
            }
        };
        doubleTapListener = new JigsawModelView.OnDoubleTapListener() {
            @Override
            public void onDoubleTap() {
                selectFirstSelectable();
            }
        };
        dragListener = new JigsawModelView.TouchStateListener() {
            @Override
            public void onTouchStart() {
                tapped = false;
            }

            @Override
            public void onTouchEnd(JigsawModelView view) {
                if (!tapped) {
                    selectFirstSelectable();
                }
            }
        };
        selectListener = new JigsawModelView.OnSelectListener() {
            @Override
            public void onSelected(JigsawModelView view) {
                clearSelection(false);

                if (selectedView != null) {
                    selectedView.setHighlighted(true);
                }

                activity.onModelSelected(view);
            }
        };
        activity = (GridCollageActivity) context;
        initLayout();
    }

    /**
     * Flattens the template into cell order: layoutFormat is groups of comma-separated indices
     * split by '/', and each index picks an entry of the comma-split coords. Example: coords
     * "0:0,1:0,1:1,0:1" with format "0,1,2,3" gives those four strings in that order, one cell's
     * worth. A non-numeric index throws NumberFormatException and an index past the end of coords
     * throws ArrayIndexOutOfBoundsException.
     */
    private List<String> parseLayoutCoords(String coords, String layoutFormat) {
        List<String> resultList = new ArrayList<>();
        String[] splitCoords = coords.split(",");
        String[] splitLayout = layoutFormat.split("/");

        for (String part : splitLayout) {
            String[] indices = part.split(",");
            int[] indexArray = new int[indices.length];

            // Convert string indices to integers
            for (int i = 0; i < indexArray.length; i++) {
                indexArray[i] = Integer.parseInt(indices[i]);
            }

            // Add coordinates based on indices
            for (int i = 0; i < indexArray.length; i++) {
                resultList.add(splitCoords[indexArray[i]]);
            }
        }

        return resultList;
    }

    /**
     * Adds a bitmap-sized ImageView to the activity's content FrameLayout, centred on (x, y); x is
     * in screen pixels while y is relative to this layout, so the window top offset is added.
     * Integer halving means a 201-pixel-wide bitmap shifts left by 100. The 0.6 alpha is what
     * onInterceptTouchEvent checks on release.
     */
    private void showDragImage(Bitmap bitmap, int x, int y) {
        removeDragImage();

        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(bitmap);
        imageView.setAlpha(0.6f);
        imageView.setTranslationX(x - bitmap.getWidth() / 2);
        imageView.setTranslationY(y - bitmap.getHeight() / 2 + locationInWindow[1]);

        FrameLayout layout = (FrameLayout) activity.findViewById(android.R.id.content);
        layout.addView(imageView, new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));

        dragImage = imageView;
    }

    /**
     * A Drawable is stretched over the whole view and a Bitmap is drawn through imageMatrix;
     * anything else must be an Integer colour, since it is unboxed.
     */
    private void drawBackground(Canvas canvas) {
        if (background instanceof Drawable) {
            ((Drawable)background).setBounds(0, 0, getWidth(), getHeight());
            ((Drawable)background).draw(canvas);
        } else if (background instanceof Bitmap) {
            canvas.drawBitmap((Bitmap)background, imageMatrix, paint);
        } else {
            canvas.drawColor((Integer)background);
        }
    }

    /**
     * Runs on a worker thread. isAverage chooses setFilter with the intensity; otherwise filter
     * must be an AdjustFilter and intensity is ignored. The reloaded bitmap is posted to
     * views.get(photoIndex), so photoIndex must still be this photo's cell; if loading fails, the
     * cell keeps its old image.
     */
    private void applyFilterToPhoto(CollagePhoto photo, Filter filter, int intensity, boolean isAverage, int photoIndex) {
        if (isAverage) {
            photo.setFilter(activity, filter, intensity);
        } else {
            photo.setAdjustFilter(activity, (AdjustFilter)filter);
        }

        try {
            Bitmap bitmap = StickerImporter.loadBitmap(activity, photos.size(), photo.getRealPath(), photo.getTransformation());

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    views.get(photoIndex).setImageBitmap(bitmap);
                }
            });
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new drawable is built from frame on every draw and stretched over the view; a null frame
     * draws nothing.
     */
    private void drawFrame(Canvas canvas) {
        if (frame != null) {
            Drawable frameDrawable = FrameHelper.createDrawable(getContext(), frame);
            frameDrawable.setBounds(0, 0, getWidth(), getHeight());
            frameDrawable.draw(canvas);
        }
    }

    /**
     * "3/0/7" becomes [3, 0, 7]; a null string gives null, which cell code reads as having no
     * filter ids. A non-numeric part throws NumberFormatException.
     */
    private ArrayList<Integer> parseFilterIds(String filterData) {
        if (filterData == null) {
            return null;
        }

        String[] filterArray = filterData.split("/");
        ArrayList<Integer> filterList = new ArrayList<>();

        for (String str : filterArray) {
            filterList.add(Integer.parseInt(str));
        }

        return filterList;
    }

    /**
     * Swaps the list entries first, then clears both cells, reloads each with the photo now at its
     * index and rebinds it, which keeps views and photos index-aligned.
     */
    private void swapPhotos(final int targetIndex, final int sourceIndex) {
        Collections.swap(photos, targetIndex, sourceIndex);

        // Update target view
        JigsawModelView targetView = views.get(targetIndex);
        targetView.clearImage();
        CollagePhoto targetPhoto = photos.get(targetIndex);
        StickerImporter.loadInto(activity, photos.size(), targetPhoto.getRealPath(), targetPhoto.getTransformation(),
                targetView, false, false);
        targetView.setPhoto(targetPhoto);

        // Update source view
        JigsawModelView sourceView = views.get(sourceIndex);
        sourceView.clearImage();
        CollagePhoto sourcePhoto = photos.get(sourceIndex);
        StickerImporter.loadInto(activity, photos.size(), sourcePhoto.getRealPath(), sourcePhoto.getTransformation(),
                sourceView, false, false);
        sourceView.setPhoto(sourcePhoto);
    }

    /**
     * Same centring as showDragImage; the alpha is reset to 0.6 so the release check in
     * onInterceptTouchEvent still matches.
     */
    private void moveDragImage(int rawX, int y) {
        if (dragImage != null) {
            dragImage.setAlpha(0.6f);
            dragImage.setTranslationX(rawX - dragImage.getWidth() / 2);
            dragImage.setTranslationY(y - dragImage.getHeight() / 2 + locationInWindow[1]);
        }
    }

    /**
     * Swaps only when the release is over a cell other than the pressed one. Example: press cell 2
     * and release over cell 0 to get swapPhotos(0, 2); releasing outside every cell (-1) or on
     * cell 2 changes nothing.
     */
    private void dropAt(int x, int y) {
        int targetIndex = viewIndexAt(x, y);

        if (targetIndex >= 0 && targetIndex != pressedIndex) {
            swapPhotos(targetIndex, pressedIndex);
        }

        dragging = false;
    }

    /**
     * Scans from the last cell to the first, so where hit areas overlap, the cell added later,
     * which is drawn on top, wins. Each hit area is in the cell's own coordinates and is shifted
     * by its margins plus this layout's padding. Returns -1 when no cell contains the point.
     */
    private int viewIndexAt(int x, int y) {
        if (hitRegion == null) {
            hitRegion = new Region();
        }

        for (int i = views.size() - 1; i >= 0; i--) {
            JigsawModelView view = views.get(i);
            LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();

            hitRegion.setEmpty();
            hitRegion.set(view.getHitArea());
            hitRegion.translate(layoutParams.leftMargin + getPaddingLeft(), layoutParams.topMargin + getPaddingTop());

            if (hitRegion.contains(x, y)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Selects the first cell in list order whose isSelectable is true; when none is, selectedView
     * stays unchanged.
     */
    private void selectFirstSelectable() {
        Iterator<JigsawModelView> iterator = views.iterator();

        while (iterator.hasNext()) {
            JigsawModelView view = iterator.next();
            if (!view.isSelectable()) {
                continue;
            }

            if (!view.equals(selectedView)) {
                selectedView = view;
            }
            break;
        }
    }

    /**
     * Left-to-right direction keeps margins measured from the left edge, as the template fractions
     * assume. setBackgroundColor(-1) goes through the override to applyBackground, so background
     * starts as the Integer colour white (0xFFFFFFFF). Padding 5 and gap 10 are the defaults the
     * cell maths subtracts.
     */
    private void initLayout() {
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        setBackgroundColor(-1);
        views = new ArrayList<JigsawModelView>();
        viewStates = new ArrayList<Bundle>();
        imageMatrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        gap = 10;
        setPadding(5, 5, 5, 5);
        locationInWindow = new int[2];
    }

    /**
     * Also empties selectionRegion, so the next down works out the pressed cell again.
     */
    private void removeDragImage() {
        if (dragImage != null) {
            ((FrameLayout) activity.findViewById(android.R.id.content)).removeView(dragImage);
            dragImage = null;
            selectionRegion.setEmpty();
        }
    }

    /**
     * Calls dispatchDraw directly to render background, cells and frame into a new view-sized
     * bitmap; createBitmap throws if the view has not been laid out, because the width or height
     * is still 0.
     */
    public Bitmap captureBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        dispatchDraw(new Canvas(bitmap));
        return bitmap;
    }

    public void setDividerWidth(int width) {
        this.dividerWidth = width;
    }

    /**
     * Returns without doing anything until template coordinates, photos and a non-zero size are
     * all known. views is not cleared here, so until ViewBuilderTask runs it still lists the
     * removed cells; that task also ends the loading state.
     */
    public void rebuildViews(int width, int height) {
        if (layoutCoords == null || photos == null || width == 0 || height == 0) {
            return;
        }

        activity.setLoading(true);
        removeAllViews();

        ThreadHelper.execute(new BitmapLoadTask(this, width, height));
    }

    /**
     * width and height are the full layout size; the new padding is subtracted from it and the
     * existing cells are moved using the current gap.
     */
    public void applyPaddedLayout(int padding, int width, int height) {
        setPadding(padding, padding, padding, padding);
        layoutViews(gap, width, height);
    }

    /**
     * One worker thread filters every photo in order, and each cell's new bitmap is posted as it
     * finishes; the final post that ends loading is queued after all of those.
     */
    public void applyFilterToAll(
            final Filter filter,
            final int opacity,
            final boolean isAverage) {

        activity.setLoading(true);

        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                for (int photoIndex = 0; photoIndex < photos.size(); photoIndex++) {
                    CollagePhoto photo = photos.get(photoIndex);
                    JigsawModelLayout.this.applyFilterToPhoto(photo, filter, opacity, isAverage, photoIndex);
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setLoading(false);
                    }
                });
            }
        });
    }

    /**
     * Clears selection, removes the photo, then rebuilds at the current size from the first
     * template of the set for the new photo count.
     */
    public void removePhoto(CollagePhoto photo) {
        selectionRegion.setEmpty();
        selectedView = null;

        photos.remove(photo);

        // Rebuild layout after removing the photo
        TemplateSet layoutSpec = TemplateHelper.getTemplateSet(photos.size());
        setLayoutInfo(TemplateHelper.getTemplate(activity, layoutSpec, 0));
        rebuildViews(getWidth(), getHeight());
    }

    /**
     * The index is looked up when the task runs, so the photo must still be in photos at that
     * point.
     */
    public void applyFilterToPhotoAsync(final CollagePhoto photo, final Filter filter, final int opacity, final boolean isAverage) {
        activity.setLoading(true);

        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                int photoIndex = JigsawModelLayout.this.photos.indexOf(photo);
                JigsawModelLayout.this.applyFilterToPhoto(photo, filter, opacity, isAverage, photoIndex);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setLoading(false);
                    }
                });
            }
        });
    }

    /**
     * Acts only while a cell is selected, and reloads into selectedView, so photo is expected to
     * be that cell's photo; the transform is applied to the photo before the reload.
     */
    public void flipPhoto(CollagePhoto photo, boolean isHorizontal) {
        if (selectedView != null) {
            if (isHorizontal) {
                photo.hFlip(activity);
            } else {
                photo.vFlip(activity);
            }

            selectedView.clearImage();
            StickerImporter.loadInto(activity, photos.size(), photo.getRealPath(), photo.getTransformation(), selectedView, true, false);
        }
    }

    /**
     * A null template is ignored and the previous one is kept. This only parses; rebuildViews or a
     * layout call is needed to move cells.
     */
    public void setLayoutInfo(LayoutTemplate info) {
        if (info != null) {
            layoutInfo = info;
            layoutCoords = parseLayoutCoords(info.getCoordinates(), info.getCellIndices());
            filterIds = parseFilterIds(info.getFilterIds());
        }
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
        invalidate();
    }

    /**
     * Also the target of setBackground and setBackgroundColor. Before the first layout the size is
     * 0, and onSizeChanged recomputes the Bitmap matrix once the size is known.
     */
    @Override
    public void applyBackground(Object background) {
        this.background = background;

        if (background instanceof Bitmap) {
            updateImageMatrix(getWidth(), getHeight());
        }

        invalidate();
    }

    /**
     * Finds the photo through the selected cell's index in views, which relies on index alignment;
     * only the path changes, and the transformation is kept.
     */
    public void replaceSelectedImage(String imagePath) {
        if (selectedView != null) {
            int index = views.indexOf(selectedView);
            CollagePhoto photo = photos.get(index);

            photo.setRealPath(imagePath);
            selectedView.clearImage();
            selectedView.setPhoto(photo);
            StickerImporter.loadInto(activity, photos.size(), imagePath, photo.getTransformation(), selectedView, false, true);
        }
    }

    /**
     * removeAll drops every occurrence of each listed photo before the rebuild.
     */
    public void removePhotos(ArrayList<CollagePhoto> photosToRemove) {
        selectionRegion.setEmpty();
        selectedView = null;

        photos.removeAll(photosToRemove);

        // Rebuild layout after removing photos
        TemplateSet layoutSpec = TemplateHelper.getTemplateSet(photos.size());
        LayoutTemplate layoutInfo = TemplateHelper.getTemplate(activity, layoutSpec, 0);

        setLayoutInfo(layoutInfo);
        rebuildViews(getWidth(), getHeight());
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public int getDividerWidth() {
        return dividerWidth;
    }

    /**
     * Stored for cells built later and pushed to every existing cell.
     */
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        int childCount = views.size();

        for (int i = 0; i < childCount; i++) {
            JigsawModelView view = views.get(i);
            view.setCornerRadius((float)radius);
            view.invalidate();
        }
    }

    /**
     * Gives every cell a new LayoutParams and rebinds its photo and filter id (0 when filterIds is
     * shorter). It loops over photos, so views needs at least that many cells. Example: available
     * 1000x800, corners "0:0" and "0.5:1", gap 10 gives left 10, top 10, right 490, bottom 790, so
     * a 480x780 cell. Margins exclude padding, which RelativeLayout adds on top.
     */
    public void layoutViewsInBounds(int width, int height) {
        if (layoutCoords == null || photos == null || width == 0 || height == 0) {
            return;
        }

        int availableWidth = width - getPaddingLeft() - getPaddingRight();
        int availableHeight = height - getPaddingTop() - getPaddingBottom();

        for (int i = 0; i < photos.size(); i++) {
            JigsawModelView view = views.get(i);

            // Parse coordinates from layoutCoords
            String[] topLeftCoords = layoutCoords.get(i * 4).split(":");
            String[] bottomRightCoords = layoutCoords.get(i * 4 + 2).split(":");

            int left = (int)(Float.parseFloat(topLeftCoords[0]) * availableWidth) + gap;
            int top = (int)(Float.parseFloat(topLeftCoords[1]) * availableHeight) + gap;
            int right = (int)(Float.parseFloat(bottomRightCoords[0]) * availableWidth) - gap;
            int bottom = (int)(Float.parseFloat(bottomRightCoords[1]) * availableHeight) - gap;

            int viewWidth = Math.abs(right - left);
            int viewHeight = Math.abs(bottom - top);

            // Set layout parameters
            LayoutParams layoutParams = new LayoutParams(viewWidth, viewHeight);
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            view.setLayoutParams(layoutParams);

            view.setPhoto(photos.get(i));

            if (filterIds != null && filterIds.size() > i) {
                view.setFilterId(filterIds.get(i));
            } else {
                view.setFilterId(0);
            }
        }
    }

    /**
     * Same maths as layoutViewsInBounds, but it edits each cell's existing params in place, leaves
     * photos and filters alone, loops over views, and stores newGap for later builds.
     */
    public void layoutViews(int newGap, int width, int height) {
        gap = newGap;
        int availableWidth = width - getPaddingLeft() - getPaddingRight();
        int availableHeight = height - getPaddingTop() - getPaddingBottom();

        for (int i = 0; i < views.size(); i++) {
            JigsawModelView view = views.get(i);

            // Parse coordinates from layoutCoords
            String[] topLeftCoords = layoutCoords.get(i * 4).split(":");
            String[] bottomRightCoords = layoutCoords.get(i * 4 + 2).split(":");

            int left = (int)(Float.parseFloat(topLeftCoords[0]) * availableWidth) + gap;
            int top = (int)(Float.parseFloat(topLeftCoords[1]) * availableHeight) + gap;
            int right = (int)(Float.parseFloat(bottomRightCoords[0]) * availableWidth) - gap;
            int bottom = (int)(Float.parseFloat(bottomRightCoords[1]) * availableHeight) - gap;

            int viewWidth = Math.abs(right - left);
            int viewHeight = Math.abs(bottom - top);

            // Set layout parameters
            LayoutParams layoutParams = (LayoutParams)view.getLayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = viewHeight;
            layoutParams.leftMargin = left;
            layoutParams.topMargin = top;
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Puts newPhoto into the selected cell's list slot, then rebinds and reloads that cell.
     */
    public void replaceSelectedPhoto(CollagePhoto newPhoto) {
        if (selectedView != null) {
            int index = views.indexOf(selectedView);
            photos.set(index, newPhoto);

            selectedView.clearImage();
            selectedView.setPhoto(newPhoto);
            StickerImporter.loadInto(activity, photos.size(), newPhoto.getRealPath(), newPhoto.getTransformation(), selectedView, false, true);
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPhotos(ArrayList<CollagePhoto> photos) {
        if (photos != null) {
            this.photos = photos;
        }
    }

    /**
     * With false, removes the highlight from every cell; with true, does nothing. selectedView is
     * kept either way.
     */
    public void clearSelection(boolean keepSelected) {
        if (!keepSelected) {
            Iterator<JigsawModelView> iterator = views.iterator();

            while (iterator.hasNext()) {
                iterator.next().setHighlighted(false);
            }
        }
    }

    public String getLabel() {
        return label == null ? "" : label;
    }

    /**
     * Centre-crop fit: the bitmap is scaled to cover the whole view and the overflow is split
     * evenly between both sides. Example: view 1000x500 (ratio 2), bitmap 400x400 (ratio 1) gives
     * scale 2.5, scaled height 1000, translateY (500-1000)/2 = -250, so the middle 500 rows show.
     * background must be a Bitmap when this is called.
     */
    public void updateImageMatrix(int width, int height) {
        Bitmap bitmap = (Bitmap) background;
        imageMatrix.reset();

        float viewRatio = (float) width / height;
        float bitmapRatio = (float) bitmap.getWidth() / bitmap.getHeight();

        float scale;
        float translateX = 0.0f;
        float translateY = 0.0f;

        if (viewRatio > bitmapRatio) {
            // Scale based on width
            scale = (float) width / bitmap.getWidth();
            translateY = (height - (bitmap.getHeight() * scale)) / 2.0f;
        } else {
            // Scale based on height
            scale = (float) height / bitmap.getHeight();
            translateX = (width - (bitmap.getWidth() * scale)) / 2.0f;
        }

        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(translateX, translateY);
    }

    public void rotatePhoto(CollagePhoto photo) {
        if (selectedView != null) {
            photo.rotate(activity);
            selectedView.clearImage();
            StickerImporter.loadInto(activity, photos.size(), photo.getRealPath(), photo.getTransformation(), selectedView, true, false);
        }
    }

    public Object getBackgroundSource() {
        return background;
    }

    /**
     * Three layers: background below, children from super, frame on top; captureBitmap uses the
     * same order.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawBackground(canvas);
        super.dispatchDraw(canvas);
        drawFrame(canvas);
    }

    public JigsawModelView getSelectedView() {
        return selectedView;
    }

    public Frame getFrame() {
        return frame;
    }

    public List<CollagePhoto> getPhotos() {
        return photos;
    }

    public int getPhotoCount() {
        return photos.size();
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getGap() {
        return gap;
    }

    public LayoutTemplate getLayoutInfo() {
        return layoutInfo;
    }

    public boolean getFrozen() {
        return frozen;
    }

    /**
     * Sees events before the cells. A down outside the current selectionRegion sets pressedIndex,
     * selectionRegion and selectedView to the cell under it, while a down inside the region
     * empties it. Returning dragging hands the gesture to onTouchEvent only once a long press has
     * started a drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
            rawDownX = (int) event.getRawX();
            rawDownY = (int) event.getY();

            if (selectionRegion.isEmpty() || !selectionRegion.contains(downX, downY)) {
                // Check which child view is at the pressed location
                int index = viewIndexAt(downX, downY);

                if (index >= 0) {
                    pressedIndex = index;
                    JigsawModelView child = views.get(pressedIndex);

                    // Update selection region
                    selectionRegion.set(child.getHitArea());
                    LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                    selectionRegion.translate(layoutParams.leftMargin + getPaddingLeft(), layoutParams.topMargin + getPaddingTop());

                    selectedView = views.get(pressedIndex);
                }
            } else {
                selectionRegion.setEmpty();
            }
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            // Removes a drag image still shown at release; 0.6 is the alpha that showDragImage and
            // moveDragImage set.
            if (dragging && dragImage != null && dragImage.getAlpha() == 0.6f) {
                removeDragImage();
                dragging = false;
            }
        }

        return dragging;
    }

    /**
     * Gives each saved bundle back to the cell at the same index. The bundles live in the
     * viewStates field, not in the Parcelable, so only this same instance has them, and views must
     * already hold at least that many cells.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);

        for (int i = viewStates.size() - 1; i >= 0; i--) {
            views.get(i).restoreState(viewStates.get(i));
        }
    }

    /**
     * The super state is returned unchanged; cell states go only into viewStates.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        if (viewStates == null) {
            viewStates = new ArrayList<Bundle>();
        } else {
            viewStates.clear();
        }

        for (JigsawModelView view : views) {
            viewStates.add(view.saveState());
        }

        return super.onSaveInstanceState();
    }

    /**
     * A Bitmap background is refitted to the new size; other background types need no matrix.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (background instanceof Bitmap) {
            updateImageMatrix(w, h);
        }
    }

    /**
     * Handles only drags; until showDragImage sets dragImage, events get RelativeLayout's default
     * handling. Codes 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragImage == null) {
            return super.onTouchEvent(event);
        } else {
            int x = (int) event.getX();
            int y = (int) event.getY();

            switch (event.getAction()) {
                case 0:
                    // Record touch position
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    rawDownX = (int)event.getRawX();
                    rawDownY = (int) event.getY();
                    return true;

                // After the image is removed and the drop is resolved, all hover, highlight and
                // selection state is reset so the next gesture starts fresh.
                case 1:
                    // Handle touch release
                    removeDragImage();
                    dropAt(x, y);
                    hoverIndex = -1;

                    if (highlightedView != null && highlightedView != selectedView) {
                        highlightedView.setHighlighted(false);
                    }

                    selectedView.setHighlighted(false);
                    selectedView = null;
                    highlightedView = null;
                    return true;

                // When the finger enters a different cell, the previous hover cell is
                // unhighlighted unless it is the dragged one, and the new cell is highlighted;
                // staying over the same cell or outside all cells changes nothing.
                case 2:
                    // Handle dragging
                    moveDragImage((int)event.getRawX(), (int) event.getY());

                    int hitIndex = viewIndexAt((int) event.getX(), (int) event.getY());
                    if (hitIndex >= 0 && hoverIndex != hitIndex) {
                        if (highlightedView != null && highlightedView != selectedView) {
                            highlightedView.setHighlighted(false);
                        }

                        hoverIndex = hitIndex;
                        highlightedView = views.get(hitIndex);
                        highlightedView.setHighlighted(true);
                    }
                    return true;

                default:
                    return super.onTouchEvent(event);
            }
        }
    }

    /**
     * These overrides store the value in background, where dispatchDraw paints it, instead of
     * setting the View background.
     */
    @Override
    public void setBackground(Drawable background) {
        applyBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        applyBackground(Integer.valueOf(color));
    }

    /**
     * Unlike the two overrides above, this sets the ordinary View background and leaves background
     * unchanged.
     */
    @Override
    public void setBackgroundResource(int resource) {
        super.setBackgroundResource(resource);
    }

    /**
     * Built in each constructor and attached to every cell by ViewBuilderTask; they share this
     * layout's selection and drag state.
     */
    OnClickListener clickListener;
    OnLongClickListener longClickListener;
    JigsawModelView.OnDoubleTapListener doubleTapListener;
    JigsawModelView.TouchStateListener dragListener;
    JigsawModelView.OnSelectListener selectListener;

}
