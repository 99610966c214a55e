/*
 * Shows a list of photos stacked vertically at the view's width, as one long picture, and lets the
 * user select one by tapping it. The photos list is the adapter's only data, so every change to it
 * is followed by a notify call. Edits set while a photo is selected go to that photo only. Edits
 * set with no selection go to every photo and are stored, so photos added or replaced later
 * receive them too. The border around the photos comes from an item decoration. The selection
 * frame is drawn on top after the list has drawn.
 */
package com.prisario.photoeditor.view.stitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.photoeditor.entity.StitchPhoto;

import java.util.ArrayList;
import java.util.List;

import app.filter.AdjustFilter;
import filter.Filter;
import util.DensityUtil;

/**
 * The long image of the stitch editor: the photos one under the other at the view's width, with
 * a border of borderRatio (0 to 100, a percent of 20dp) in borderColor around and between them
 * (colour 0 draws no border line, only the gap). Tapping a photo selects it (or, tapped again,
 * clears the selection) and tells the listener. A filter, adjustment or glitch set while no photo
 * is selected goes to every photo and is kept as the view's own.
 */
public class StitchView extends RecyclerView {

    /** Told when the selected photo changes; photo is null when the selection was cleared. */
    public interface OnPhotoSelectListener {
        void onPhotoSelected(StitchPhoto photo);
    }

    /**
     * Backing list of the adapter, returned as is by getPhotos, so any change a caller makes must
     * be followed by swapPhoto or a notify.
     */
    private final List<StitchPhoto> photos = new ArrayList<>();
    private final PhotoAdapter adapter = new PhotoAdapter();
    private final Paint borderPaint = new Paint();
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maxBorder;
    /**
     * Compared by identity everywhere (==, indexOf on the same objects), so a replaced photo must
     * be carried over explicitly.
     */
    private StitchPhoto currentPhoto;
    private OnPhotoSelectListener listener;
    private Filter filter;
    /**
     * Stored alongside filter and handed back with it to photos added later.
     */
    private int filterSetPosition;
    private AdjustFilter adjustFilter;
    private Filter glitchFilter;
    private int borderColor = Color.WHITE;
    private int borderRatio;

    public StitchView(@NonNull Context context) {
        this(context, null);
    }

    public StitchView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // Border size at borderRatio 100; getBorderSize scales it linearly.
        maxBorder = DensityUtil.dp2px(context, 20f);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(DensityUtil.dp2px(context, 2f));
        selectPaint.setColor(0xff4c8dff);
        setLayoutManager(new LinearLayoutManager(context, VERTICAL, false));
        addItemDecoration(new BorderDecoration());
        setAdapter(adapter);
    }

    public void setOnPhotoSelectListener(OnPhotoSelectListener listener) {
        this.listener = listener;
    }

    public void setPhotos(List<StitchPhoto> list) {
        photos.clear();
        photos.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /** The photos in their order; a caller may reorder this list and then call swapPhoto. */
    public List<StitchPhoto> getPhotos() {
        return photos;
    }

    public void addPhoto(StitchPhoto photo) {
        // Common edits are applied before insertion, so the first bind already shows them.
        applyCommonEdits(photo);
        photos.add(photo);
        adapter.notifyItemInserted(photos.size() - 1);
    }

    public StitchPhoto getCurrentPhoto() {
        return currentPhoto;
    }

    public void setCurrentPhoto(StitchPhoto photo) {
        // Returning early on the same photo keeps the listener from being told twice.
        if (currentPhoto == photo) {
            return;
        }
        currentPhoto = photo;
        invalidate();
        if (listener != null) {
            listener.onPhotoSelected(photo);
        }
    }

    /**
     * Draws photo again after an edit. sizeChanged tells that its shape changed (a turn), so the
     * list lays it out anew; scrollTo brings it into view.
     */
    public void loadPhoto(StitchPhoto photo, boolean sizeChanged, boolean scrollTo) {
        int index = photos.indexOf(photo);
        if (index < 0) {
            return;
        }
        if (sizeChanged) {
            // A full refresh when the shape changes, a single-item refresh otherwise.
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(index);
        }
        if (scrollTo) {
            smoothScrollToPosition(index);
        }
    }

    public void replacePhoto(StitchPhoto old, StitchPhoto photo) {
        int index = photos.indexOf(old);
        if (index < 0) {
            return;
        }
        applyCommonEdits(photo);
        photos.set(index, photo);
        // The selection moves to the replacement silently: the listener is not called, because the
        // selected slot did not change.
        if (currentPhoto == old) {
            currentPhoto = photo;
        }
        adapter.notifyItemChanged(index);
    }

    public void deletePhoto(StitchPhoto photo) {
        int index = photos.indexOf(photo);
        if (index < 0) {
            return;
        }
        // Removed before notifying, so the adapter's count already matches when RecyclerView asks.
        // Clearing through setCurrentPhoto also tells the listener null.
        photos.remove(index);
        adapter.notifyItemRemoved(index);
        if (currentPhoto == photo) {
            setCurrentPhoto(null);
        }
    }

    /** The order of getPhotos() was changed by the caller. */
    public void swapPhoto() {
        adapter.notifyDataSetChanged();
    }

    public Filter getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public void setFilter(Filter filter, int filterSetPosition) {
        // With a selection only that photo changes, and the view's shared filter stays as it was.
        if (currentPhoto != null) {
            currentPhoto.setFilter(filter, filterSetPosition);
            loadPhoto(currentPhoto, false, false);
            return;
        }
        this.filter = filter;
        this.filterSetPosition = filterSetPosition;
        for (StitchPhoto photo : photos) {
            photo.setFilter(filter, filterSetPosition);
        }
        // Every item is rebound, because every photo's edit changed.
        adapter.notifyDataSetChanged();
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    public void setAdjustFilter(AdjustFilter adjustFilter) {
        if (currentPhoto != null) {
            currentPhoto.setAdjustFilter(adjustFilter);
            loadPhoto(currentPhoto, false, false);
            return;
        }
        this.adjustFilter = adjustFilter;
        for (StitchPhoto photo : photos) {
            photo.setAdjustFilter(adjustFilter);
        }
        adapter.notifyDataSetChanged();
    }

    public Filter getGlitchFilter() {
        return glitchFilter;
    }

    public void setGlitchFilter(Filter glitchFilter) {
        if (currentPhoto != null) {
            currentPhoto.setGlitchFilter(glitchFilter);
            loadPhoto(currentPhoto, false, false);
            return;
        }
        this.glitchFilter = glitchFilter;
        for (StitchPhoto photo : photos) {
            photo.setGlitchFilter(glitchFilter);
        }
        adapter.notifyDataSetChanged();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        // Colour alone needs only a redraw, since the offsets are unchanged.
        invalidate();
    }

    public int getBorderRatio() {
        return borderRatio;
    }

    public void setBorderRatio(int borderRatio) {
        this.borderRatio = borderRatio;
        // A size change alters item offsets, so the decorations must be asked again and the list
        // laid out again.
        invalidateItemDecorations();
    }

    /** The border in pixels at the view's own width. */
    public int getBorderSize() {
        // Integer math truncates: with maxBorder 60 and ratio 33, 60*33/100 = 1980/100 = 19 px.
        return maxBorder * borderRatio / 100;
    }

    /** How far the list is scrolled from the top of the first photo, in pixels. */
    public int getScrollOffset() {
        return computeVerticalScrollOffset();
    }

    /** A photo added later takes the edits that were set for all photos. */
    private void applyCommonEdits(StitchPhoto photo) {
        // Only edits that were actually set are copied; a null shared edit leaves the photo's own
        // edit untouched.
        if (filter != null) {
            photo.setFilter(filter, filterSetPosition);
        }
        if (adjustFilter != null) {
            photo.setAdjustFilter(adjustFilter);
        }
        if (glitchFilter != null) {
            photo.setGlitchFilter(glitchFilter);
        }
    }

    @Override
    public void draw(Canvas c) {
        // The list is drawn first so the selection frame lies above the photos.
        super.draw(c);
        if (currentPhoto == null) {
            return;
        }
        int index = photos.indexOf(currentPhoto);
        // Returns null when the selected photo is scrolled off screen, and then no frame is drawn.
        ViewHolder holder = findViewHolderForAdapterPosition(index);
        if (holder != null) {
            View item = holder.itemView;
            // The rect is inset by half the stroke so the whole line falls inside the item's
            // bounds.
            float half = selectPaint.getStrokeWidth() / 2f;
            c.drawRect(item.getLeft() + half, item.getTop() + half, item.getRight() - half, item.getBottom() - half, selectPaint);
        }
    }

    /** Leaves the border around and between the photos and paints it. */
    private class BorderDecoration extends ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            int border = getBorderSize();
            int position = parent.getChildAdapterPosition(view);
            // Only the first item gets a top border and every item gets a bottom one, so each gap
            // is exactly one border wide. With border 30: item 0 is inset 30 above and 30 below,
            // item 1 has 0 above and 30 below.
            outRect.set(border, position == 0 ? border : 0, border, border);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state) {
            // With no size or colour 0, nothing is painted and the offsets leave an empty gap.
            if (getBorderSize() == 0 || borderColor == 0) {
                return;
            }
            borderPaint.setColor(borderColor);
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int border = getBorderSize();
                // Extends upward over the top border only for the first photo, because the others
                // share the previous item's bottom border.
                int top = child.getTop() - (parent.getChildAdapterPosition(child) == 0 ? border : 0);
                // The rect spans the full width behind the photo, since decoration onDraw runs
                // before children are drawn, so the colour shows only in the border.
                c.drawRect(0, top, parent.getWidth(), child.getBottom() + border, borderPaint);
            }
        }
    }

    private class PhotoAdapter extends Adapter<PhotoHolder> {
        @NonNull
        @Override
        public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setAdjustViewBounds(true);
            // FIT_XY with adjustViewBounds and wrap_content height lets the item's height follow
            // the image's aspect ratio at full width.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new PhotoHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
            holder.bind(photos.get(position));
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }

    private class PhotoHolder extends ViewHolder implements OnClickListener {
        private StitchPhoto photo;

        PhotoHolder(ImageView itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        void bind(StitchPhoto photo) {
            this.photo = photo;
            // getWidth here is the StitchView's width, because the ViewHolder has none. Before the
            // first layout it is 0, so the screen width is used instead.
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            // With no disk cache, each bind decodes from the file and applies the photo's current
            // transformation, so edits show on rebind.
            Glide.with(itemView).asBitmap().load(photo.getRealPath())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(photo.getTransformation())
                    .override(width)
                    .into((ImageView) itemView);
        }

        @Override
        public void onClick(View v) {
            // Tapping the selected photo again clears the selection; tapping another photo selects
            // it.
            setCurrentPhoto(currentPhoto == photo ? null : photo);
        }
    }
}
