/*
 * Builds a poster editor from a frame picture and one PhotoView per template place. setTemplate
 * creates the places, onLayout scales their template-pixel rectangles to the view, and the photo
 * calls fill, replace and empty them. The selection lives in currentView: every PhotoView's onDraw
 * reads it to draw its frame, and the filter and rotation calls read it to pick their target.
 * select is the one place that changes it and tells the listener. Filter calls change the
 * TemplatePhoto and then call PhotoView.load, which gets the bitmap again through Glide with the
 * transformation the photo gives; turns, tilt and mirroring only change drawing state and redraw.
 */
package com.prisario.photoeditor.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.entity.TemplatePhoto;

import java.util.ArrayList;
import java.util.List;

import app.filter.AdjustFilter;
import filter.Filter;
import util.DensityUtil;

/**
 * A poster template being filled: the template's frame picture over one photo in each of its
 * places. A tap selects a place (or, tapped again, clears the selection) and tells the menu
 * listener; the selected photo is turned, mirrored and filtered on its own, while a filter,
 * adjustment or glitch set with nothing selected goes to every photo. The show...Menu calls ask the
 * listener to open the tool for the selected photo.
 */
public class TemplateViewGroup extends FrameLayout {

    /**
     * Codes passed to OnTemplateListener.onShowMenu by the show...Menu calls.
     */
    public static final int MENU_FILTER = 0;
    public static final int MENU_GLITCH = 1;
    public static final int MENU_ADJUST = 2;
    public static final int MENU_ROTATE = 3;
    public static final int MENU_BORDER = 4;
    public static final int MENU_SHADOW = 5;

    /** Told which photo place was selected (null when none) and which tool is asked for. */
    public interface OnTemplateListener {
        void onPhotoSelected(TemplatePhoto photo);

        void onShowMenu(int menu);
    }

    /**
     * One view per template place, in the template's location order; index i is laid out from
     * location i.
     */
    private final List<PhotoView> photoViews = new ArrayList<>();
    private final ImageView frameView;
    private TemplateBean.Template template;
    /**
     * Selected place, or null; it is changed only through select.
     */
    private PhotoView currentView;
    private OnTemplateListener listener;
    private boolean selectEnabled = true;
    /**
     * Read by PhotoView.onDraw; createBitmap sets it for the length of one draw.
     */
    private boolean panelHidden;
    /**
     * Filter, adjustment and glitch last applied with no place selected; settings made on a
     * selected photo are not stored here.
     */
    private Filter filter;
    private int filterSetPosition;
    private AdjustFilter adjustFilter;
    private Filter glitchFilter;

    public TemplateViewGroup(@NonNull Context context) {
        this(context, null);
    }

    public TemplateViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTemplateListener(OnTemplateListener listener) {
        this.listener = listener;
    }

    /** Lays out a place for each of the template's photo places under its frame picture. */
    public void setTemplate(TemplateBean.Template template, Bitmap frame) {
        this.template = template;
        // Old places are taken out of the group as well as the list, so a second call leaves no
        // views from the earlier template.
        for (PhotoView view : photoViews) {
            removeView(view);
        }
        photoViews.clear();
        for (int i = 0; i < template.getLocation().size(); i++) {
            PhotoView view = new PhotoView(getContext());
            photoViews.add(view);
            // Index i puts each place before the frame view, so the frame picture is drawn over
            // the photos.
            addView(view, i);
        }
        frameView.setImageBitmap(frame);
        // Places get their rectangles only in onLayout, so a new layout pass is needed.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout lays out all children first; the loop then overrides each place's bounds, so
        // the order cannot be swapped.
        super.onLayout(changed, left, top, right, bottom);
        if (template == null) {
            return;
        }
        // The places are given in template pixels; the view shows the template at its own size.
        float sx = (float) getWidth() / template.getWidth();
        float sy = (float) getHeight() / template.getHeight();
        for (int i = 0; i < photoViews.size(); i++) {
            float[] place = template.getLocation().get(i);
            photoViews.get(i).layout((int) (place[0] * sx), (int) (place[1] * sy), (int) (place[2] * sx), (int) (place[3] * sy));
        }
    }

    /** Puts photo into the first empty place; with every place filled nothing changes. */
    public void addPhoto(TemplatePhoto photo) {
        for (PhotoView view : photoViews) {
            // A place counts as empty when its photo is null; places are filled in layout order.
            if (view.photo == null) {
                view.setPhoto(photo);
                return;
            }
        }
    }

    /** Puts photo into the selected place, or into the first place with none selected. */
    public void replacePhoto(TemplatePhoto photo) {
        // With no places at all nothing happens.
        PhotoView view = currentView != null ? currentView : (photoViews.isEmpty() ? null : photoViews.get(0));
        if (view != null) {
            view.setPhoto(photo);
        }
    }

    /** Takes photo out of its place. */
    public void removePhoto(TemplatePhoto photo) {
        for (PhotoView view : photoViews) {
            // Matched by identity, not equals; every place holding that same object is emptied.
            if (view.photo == photo) {
                // A removed photo cannot stay selected; the listener is told null.
                if (view == currentView) {
                    resetSelection();
                }
                // setPhoto(null) also resets turns, tilt and mirroring and redraws the empty
                // place.
                view.setPhoto(null);
            }
        }
    }

    /** The photos in their places, the empty places left out. */
    public List<TemplatePhoto> getPhotos() {
        List<TemplatePhoto> photos = new ArrayList<>();
        for (PhotoView view : photoViews) {
            if (view.photo != null) {
                photos.add(view.photo);
            }
        }
        return photos;
    }

    public TemplatePhoto getCurrentPhoto() {
        // Null both when nothing is selected and when the selected place is empty.
        return currentView == null ? null : currentView.photo;
    }

    public TemplatePhoto getSelectedPhoto() {
        return getCurrentPhoto();
    }

    public PhotoView getCurrentPhotoView() {
        return currentView;
    }

    public void resetSelection() {
        select(null);
    }

    /** While false, taps do not change the selection. */
    public void setSelectEnabled(boolean selectEnabled) {
        this.selectEnabled = selectEnabled;
    }

    /** While a panel covers the poster the selection frame is not drawn. */
    public void setPanelHidden(boolean panelHidden) {
        this.panelHidden = panelHidden;
        // Only the places redraw, because the selection frame is drawn in PhotoView.onDraw.
        for (PhotoView view : photoViews) {
            view.invalidate();
        }
    }

    private void select(PhotoView view) {
        // Selecting the same place again, or null twice, returns early, so the listener hears only
        // real changes.
        if (currentView == view) {
            return;
        }
        PhotoView old = currentView;
        currentView = view;
        // Both the old and the new place redraw, so the frame moves from one to the other.
        if (old != null) {
            old.invalidate();
        }
        if (view != null) {
            view.invalidate();
        }
        if (listener != null) {
            // Reports the photo, not the view; a selected empty place is reported as null.
            listener.onPhotoSelected(getCurrentPhoto());
        }
    }

    public Filter getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public void setFilter(Filter filter, int filterSetPosition) {
        // With a selected photo only that photo changes and the group-wide fields stay as they
        // were; otherwise every filled place gets the filter and it is kept for getFilter and
        // getFilterSetPosition.
        if (getCurrentPhoto() != null) {
            getCurrentPhoto().setFilter(filter, filterSetPosition);
            // load fetches the bitmap again so the new filter shows; a load still running for the
            // old settings is ignored when it finishes.
            currentView.load();
            return;
        }
        this.filter = filter;
        this.filterSetPosition = filterSetPosition;
        for (PhotoView view : photoViews) {
            if (view.photo != null) {
                view.photo.setFilter(filter, filterSetPosition);
                view.load();
            }
        }
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    /**
     * Same choice as setFilter: the selected photo alone, or every filled place plus the stored
     * adjustFilter.
     */
    public void applyAdjustFilter(AdjustFilter adjustFilter) {
        if (getCurrentPhoto() != null) {
            getCurrentPhoto().setAdjustFilter(adjustFilter);
            currentView.load();
            return;
        }
        this.adjustFilter = adjustFilter;
        for (PhotoView view : photoViews) {
            if (view.photo != null) {
                view.photo.setAdjustFilter(adjustFilter);
                view.load();
            }
        }
    }

    public Filter getGlitchFilter() {
        return glitchFilter;
    }

    /**
     * Same choice as setFilter, for the glitch filter.
     */
    public void setGlitchFilter(Filter glitchFilter) {
        if (getCurrentPhoto() != null) {
            getCurrentPhoto().setGlitchFilter(glitchFilter);
            currentView.load();
            return;
        }
        this.glitchFilter = glitchFilter;
        for (PhotoView view : photoViews) {
            if (view.photo != null) {
                view.photo.setGlitchFilter(glitchFilter);
                view.load();
            }
        }
    }

    /** Turns the selected photo a quarter clockwise. */
    public void rotatePhoto() {
        if (currentView != null) {
            // Quarter turns go 0, 90, 180, 270 and back to 0; onDraw swaps the photo's width and
            // height at 90 and 270.
            currentView.baseRotation = (currentView.baseRotation + 90) % 360;
            currentView.invalidate();
        }
    }

    public void flipPhotoHorizontal() {
        if (currentView != null) {
            // onDraw applies mirroring before the rotation, so the photo flips about its own axes,
            // not the screen's.
            currentView.flipH = !currentView.flipH;
            currentView.invalidate();
        }
    }

    public void flipPhotoVertical() {
        if (currentView != null) {
            currentView.flipV = !currentView.flipV;
            currentView.invalidate();
        }
    }

    /** Tilts the selected photo by degrees while the tilt slider moves. */
    public void setPhotoRotation(float degrees) {
        if (currentView != null) {
            // The tilt is added to the quarter turns in onDraw but is not used when choosing the
            // cover scale.
            currentView.rotation = degrees;
            currentView.invalidate();
        }
    }

    /**
     * Puts turns, tilt and both mirrors back to zero, for the selected place only.
     */
    public void resetPhotoRotation() {
        if (currentView != null) {
            currentView.rotation = 0;
            currentView.baseRotation = 0;
            currentView.flipH = false;
            currentView.flipV = false;
            currentView.invalidate();
        }
    }

    /** The tilt slider was let go; the tilt stays as it is. */
    public void endPhotoRotation() {
        if (currentView != null) {
            currentView.invalidate();
        }
    }

    public void showFilterMenu() {
        showMenu(MENU_FILTER);
    }

    public void showGlitchMenu() {
        showMenu(MENU_GLITCH);
    }

    public void showAdjustMenu() {
        showMenu(MENU_ADJUST);
    }

    public void showRotateMenu() {
        showMenu(MENU_ROTATE);
    }

    public void showBorderMenu() {
        showMenu(MENU_BORDER);
    }

    public void showShadowMenu() {
        showMenu(MENU_SHADOW);
    }

    /**
     * Without a listener the request is dropped; the selection is not checked here.
     */
    private void showMenu(int menu) {
        if (listener != null) {
            listener.onShowMenu(menu);
        }
    }

    /** Draws the poster at width by height, for saving. */
    public Bitmap createBitmap(int width, int height) {
        // The canvas is filled white first, so empty places and transparent parts of the frame
        // come out white.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The selection frame must not be in the saved picture; the old value is put back after
        // drawing.
        boolean hidden = panelHidden;
        panelHidden = true;
        // Scales from view size to output size; a 540 by 960 view saved at 1080 by 1920 draws at
        // 2x both ways.
        canvas.scale((float) width / getWidth(), (float) height / getHeight());
        // draw runs before returning, so every PhotoView sees panelHidden true during it.
        draw(canvas);
        panelHidden = hidden;
        return bitmap;
    }

    /**
     * One photo place: the photo drawn to fill the place (centre crop), turned by its quarter
     * turns and tilt and mirrored; the selected place is framed.
     */
    public class PhotoView extends View implements OnClickListener {
        /**
         * Bitmap filtering smooths the scaled and rotated photo.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix matrix = new Matrix();
        private TemplatePhoto photo;
        /**
         * Last bitmap loaded for photo; null while loading or when the place is empty, and then
         * only the frame is drawn.
         */
        private Bitmap bitmap;
        /**
         * Quarter turns in degrees: always 0, 90, 180 or 270.
         */
        private int baseRotation;
        /**
         * Free tilt in degrees from setPhotoRotation.
         */
        private float rotation;
        private boolean flipH;
        private boolean flipV;
        /**
         * Counts load calls; a Glide result is used only if its id is still the latest.
         */
        private int loadId;

        PhotoView(Context context) {
            super(context);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(DensityUtil.dp2px(context, 2f));
            framePaint.setColor(0xff4c8dff);
            setOnClickListener(this);
        }

        /** The tilt of the photo, in degrees. */
        public float getPhotoRotation() {
            return rotation;
        }

        void setPhoto(TemplatePhoto photo) {
            this.photo = photo;
            // The old bitmap is dropped so the previous photo is not shown while the new one
            // loads.
            this.bitmap = null;
            baseRotation = 0;
            rotation = 0;
            flipH = false;
            flipV = false;
            load();
        }

        void load() {
            // Incremented before the null check, so emptying a place also voids a load still
            // running.
            final int id = ++loadId;
            if (photo == null) {
                invalidate();
                return;
            }
            final TemplatePhoto loading = photo;
            // Disk caching is off and override(1024) bounds the decoded size; Glide applies the
            // photo's transformation before the bitmap arrives.
            Glide.with(this).asBitmap().load(photo.getRealPath())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(photo.getTransformation())
                    .override(1024)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // A result for a photo that was replaced or reloaded meanwhile is dropped.
                            if (loading == photo && id == loadId) {
                                bitmap = resource;
                                invalidate();
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }

        @Override
        public void onClick(View v) {
            if (selectEnabled) {
                // Tapping the selected place clears the selection; tapping another place moves it
                // there.
                select(currentView == this ? null : this);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap != null) {
                float angle = baseRotation + rotation;
                // At 90 and 270 the photo's sides swap, so the cover scale is worked out on the
                // turned size.
                boolean turned = baseRotation % 180 != 0;
                float bw = turned ? bitmap.getHeight() : bitmap.getWidth();
                float bh = turned ? bitmap.getWidth() : bitmap.getHeight();
                // Example: a 1000 by 500 bitmap turned 90 in a 400 by 400 place counts as 500 by
                // 1000; scale = max(0.8, 0.4) = 0.8, so it fills the width and is cropped top and
                // bottom.
                float scale = Math.max(getWidth() / bw, getHeight() / bh);
                matrix.reset();
                // The order of the post calls matters: centre the bitmap on the origin, scale and
                // mirror, rotate about that centre, then move the centre to the middle of the
                // place.
                matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
                matrix.postScale(flipH ? -scale : scale, flipV ? -scale : scale);
                matrix.postRotate(angle);
                matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
                canvas.save();
                // Clips to the place's own rectangle so the cropped parts of the enlarged photo
                // stay inside it.
                canvas.clipRect(0, 0, getWidth(), getHeight());
                canvas.drawBitmap(bitmap, matrix, paint);
                canvas.restore();
            }
            if (currentView == this && !panelHidden) {
                // The stroke is centred on the rectangle's edge, so an inset of half its width
                // keeps the whole frame inside the place.
                float half = framePaint.getStrokeWidth() / 2f;
                canvas.drawRect(half, half, getWidth() - half, getHeight() - half, framePaint);
            }
        }
    }
}
