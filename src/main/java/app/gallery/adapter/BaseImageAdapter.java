/*
 * Base RecyclerView adapter for grids of media entities, which hands view creation and binding to
 * abstract hooks chosen by view type. Positions below getHeaderCount are header rows served by
 * createSpecialViewHolder and bindSpecialViewHolder. Other rows are split by isImageItem between
 * bindHeaderViewHolder and bindImageViewHolder, with the header count already subtracted from the
 * position. The default layout is read from items, but subclasses may replace getItemViewType,
 * isImageItem and isHeaderType, and the span lookup installed on attach follows whatever they
 * report. Several helper queries over items skip group entries and swallow exceptions, returning
 * what was gathered so far.
 */
package app.gallery.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.nativead.ViewSettings;
import app.ui.marker.ItemFlagProvider;

import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.DragHelper;
import com.prisario.gallery.view.recyclerview.GridSpanProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * base ImageAdapter
 */
public abstract class BaseImageAdapter extends RecyclerView.Adapter implements GridSpanProvider, DragHelper, ItemFlagProvider {
    // headView
    private final static int TYPE_HEADER_VIEw = 19491001;

    /**
     * Flat list of groups and media shown after any header rows; the adapter position minus
     * getHeaderCount indexes into it.
     */
    protected final List<BaseImageEntity> items = new ArrayList<>();

    /**
     * Called from onCreateViewHolder for view types where isHeaderType is true.
     */
    public abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType);

    /**
     * 绑定图片的ViewHolder
     */
    public abstract void bindImageViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads);

    /**
     * 创建图片的ViewHolder
     */
    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * 绑定头部的ViewHolder
     */
    public abstract void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads);


    /**
     * Type 1 is what getItemViewType returns for group headers and for positions that cannot be resolved.
     * Subclasses that change the type numbering must override this too.
     */
    @Override
    public boolean isImageItem(int position) {
        return getItemViewType(position) == 1;
    }

    @Override
    public int getItemCount() {
        // With no header rows this is just items.size().
        return items.size() + getHeaderCount();
    }

    /**
     * With no headers, non-group entities get type 2 and everything else gets type 1. An index
     * outside items is swallowed and also gives 1, so this never throws.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) return TYPE_HEADER_VIEw;
        BaseImageEntity item = null;
        try {
            item = items.get(position - getHeaderCount());
        } catch (Exception ignored) {
        }
        if (item != null && !item.isGroup()) {
            return 2;
        }
        return 1;
    }

    @Override
    public String getItemTitle(int position) {
        // Returns getPath2 of the entry. Header positions, positions outside 0 to items.size() -
        // 1, exceptions and empty paths all give an empty string.
        if (isHeaderPosition(position)) return "";
        String pos = "";
        if (position >= 0 && position < items.size()) {
            try {
                pos = items.get(position - getHeaderCount()).getPath2();
            } catch (Exception ignored) {
            }
        }
        return TextUtils.isEmpty(pos) ? "" : pos;
    }

    @Override
    public int getSpanCount(int position) {
        // A positive entity type becomes a row count by dividing by the column count and rounding
        // up: type 7 with 4 columns gives ceil(1.75) = 2. Non-positive types, positions outside
        // items and exceptions give -1.
        position -= getHeaderCount();
        if (position >= 0 && position < items.size()) {
            try {
                int type = items.get(position).getType();
                if (type > 0) {
                    return (int) Math.ceil(type * 1.0f / ViewSettings.getInstance().getColumnCount());
                }
            } catch (Exception ignored) {
            }
        }
        return -1;
    }

    /**
     * Returns the live, raw-typed items list.
     */
    public List getEntities() {
        return items;
    }

    public List<ImageEntity> getImageEntities() {
        // Casts each non-group entry to ImageEntity. An exception ends the loop and returns the
        // entries gathered so far.
        List<ImageEntity> list = new ArrayList<>();
        try {
            for (BaseImageEntity item : items) {
                if (!item.isGroup()) {
                    list.add((ImageEntity) item);
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    /**
     * Counts non-group entries; an exception stops the count early.
     */
    public int getImageCount() {
        int size = 0;
        try {
            for (BaseImageEntity item : items) {
                if (!item.isGroup()) {
                    size++;
                }
            }
        } catch (Exception ignored) {
        }
        return size;
    }

    public int indexOfEntity(ImageEntity entity) {
        // Index within items found through equals, with no header offset added; -1 when absent.
        return items.indexOf(entity);
    }


    /**
     * Only grid layouts are configured. With header rows, the span count is multiplied by the
     * header count: 4 spans and 2 header rows give 8. Each header row then takes 4 spans, rows
     * where isImageItem is true take all 8, and other cells take 8 / 4 = 2. Without header rows,
     * isImageItem rows span the full width and other cells take 1.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final int spanCount = gridLayoutManager.getSpanCount();
            if (getHeaderCount() > 0) {
                gridLayoutManager.setSpanCount(spanCount * getHeaderCount());
            }
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderPosition(position)) {
                        return gridLayoutManager.getSpanCount() / getHeaderCount();
                    }
                    if (isImageItem(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (getHeaderCount() > 0) {
                        return gridLayoutManager.getSpanCount() / spanCount;
                    }
                    return 1;
                }
            });


        }
    }

    /**
     * A header position is bound by the header callback only and is not routed to the two
     * bind methods below. Rows for which isImageItem is true go to bindHeaderViewHolder, and all
     * others go to bindImageViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (this.isHeaderPosition(position)) {
            bindSpecialViewHolder(holder, position, null);
            return;
        }
        if (isImageItem(position)) {
            bindHeaderViewHolder(holder, position - getHeaderCount(), new ArrayList<>());
        } else {
            bindImageViewHolder(holder, position - getHeaderCount(), new ArrayList<>());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (this.isHeaderPosition(position)) {
            bindSpecialViewHolder(holder, position, payloads);
            return;
        }
        if (isImageItem(position)) {
            bindHeaderViewHolder(holder, position - getHeaderCount(), payloads);
        } else {
            bindImageViewHolder(holder, position - getHeaderCount(), payloads);
        }
    }

    /**
     * The header-row type is checked first, then isHeaderType, and anything else becomes an item
     * holder. The base createSpecialViewHolder returns null, so a subclass that reports header
     * rows has to supply one.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isSpecialType(viewType)) {
            return createSpecialViewHolder(parent, viewType);
        }
        if (isHeaderType(viewType)) {
            return createHeaderViewHolder(parent, viewType);
        }
        return createItemViewHolder(parent, viewType);
    }

    protected int getHeaderCount() {
        // No header rows by default, which makes isHeaderPosition false for every non-negative
        // position.
        return 0;
    }

    /**
     * Counts non-group entries whose isImageType is true. Any exception, such as a failed cast,
     * stops the loop and returns the partial count.
     */
    public int countMarked() {
        int size = 0;
        try {
            for (BaseImageEntity item : items) {
                if (!item.isGroup()) {
                    ImageEntity imageEntity = (ImageEntity) item;
                    if (imageEntity.isImageType()) {
                        size++;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return size;
    }

    /**
     * Mirror of countMarked: counts non-group entries whose isImageType is false, with the same
     * partial-count behaviour on an exception.
     */
    public int countUnmarked() {
        int size = 0;
        try {
            for (BaseImageEntity item : items) {
                if (!item.isGroup()) {
                    ImageEntity imageEntity = (ImageEntity) item;
                    if (!imageEntity.isImageType()) {
                        size++;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return size;
    }

    protected boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    protected boolean isSpecialType(int viewType) {
        // Matches only the constant that getItemViewType returns for header rows.
        return viewType == TYPE_HEADER_VIEw;
    }

    public boolean isHeaderType(int viewType) {
        // In the base numbering type 1 counts as header-type; SelectableImageAdapter overrides
        // this.
        return viewType == 1;
    }

    protected RecyclerView.ViewHolder createSpecialViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Does nothing by default.
     */
    protected void bindSpecialViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
    }

    /**
     * 局部刷新
     */
    public void refreshSelection() {
        // Notifies every row with the "check" payload. AlbumAdapter4 treats that payload as a
        // request to redraw selection only.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }
}
