/*
 * Shows a short strip of at most ten image or video thumbnails from one group, with duration text
 * for videos, a marker for marked files and a badge on the tenth cell. Tapping one of the first
 * nine opens the preview screen over the full image list at that image, while tapping the tenth
 * opens the whole album for the group. setImages copies the caller's list into the adapter's own
 * list, and that list serves both display and preview. Cell width follows the screen width and the
 * display mode, and recycled cells have their thumbnail cleared.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.FileUtils;
import app.gallery.core.TimeUtil;
import app.imageload.ImageLoaderUtil;
import app.nativead.ViewSettings;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.ClickAnimImageView;

import java.util.ArrayList;
import java.util.List;

import app.locale.LocaleUtils;
import util.ScreenUtil;

public class ImagePreviewAdapter extends HeaderAdapter {
    private final BaseActivity activity;
    /**
     * Owned by the adapter and refilled by setImages; it may hold more than the ten entries shown.
     */
    private final List images = new ArrayList<>();
    /**
     * The group every cell belongs to, used when opening the album or preview.
     */
    private final GroupEntity group;

    public ImagePreviewAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public int getContentCount() {
        // Caps the strip at ten cells however many images are held; an empty list gives no cells.
        return Math.min(this.images.size(), 10);
    }

    @Override
    public void bindContent(HeaderViewHolder viewHolder, int i, List list) {
        ImagePreviewViewHolder imagePreviewViewHolder = (ImagePreviewViewHolder) viewHolder;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) imagePreviewViewHolder.container.getLayoutParams();
        // Landscape adds 1.5 and portrait 0.5 to the display mode; display mode 3 in portrait
        // divides a 1080 px screen by 3.5, giving 308 px cells.
        float f = ScreenUtil.isLandscape(activity) ? 1.5f : 0.5f;
        int i2 = ViewSettings.getInstance().getDisplayMode();
        float f2 = (float) i2;
        float f3 = f + f2;
        layoutParams.width = (int) (((float) ScreenUtil.getScreenWidth(activity)) / f3);
        // Non-empty payloads only resize the cell, leaving the thumbnail and overlays in place.
        if (list == null || list.isEmpty()) {
            imagePreviewViewHolder.bind(i);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        recycleHolder((HeaderViewHolder) viewHolder);
    }

    @Override
    public HeaderViewHolder createContentViewHolder(ViewGroup viewGroup, int i) {
        return new ImagePreviewViewHolder(this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.imagePreviewItem, viewGroup, false));
    }

    /**
     * Scans the whole held list, not just the ten shown, and returns the first index whose entry
     * both equals the given image and has the same getPath2 value; returns -1 when none matches.
     */
    public int indexOfImage(ImageEntity imageEntity) {
        String path2 = imageEntity.getPath2();
        int i = -1;
        for (ImageEntity next : (List<ImageEntity>) this.images) {
            // The counter starts at -1 and is raised before the test, so the first entry checked
            // is index 0.
            i++;
            if (next.equals(imageEntity) && next.getPath2().equals(path2)) {
                return i;
            }
        }
        return -1;
    }


    public void recycleHolder(HeaderViewHolder holder) {
        if (holder instanceof ImagePreviewViewHolder) {
            ImagePreviewViewHolder viewHolder = (ImagePreviewViewHolder) holder;
            ImageLoaderUtil.clearImage(activity, viewHolder.cover);
        }
    }

    public void setImages(List images) {
        this.images.clear();
        // Copies the entries so later changes to the caller's list do not affect the adapter.
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    private class ImagePreviewViewHolder extends HeaderViewHolder implements View.OnClickListener {
        ConstraintLayout container;
        ImageEntity image;
        /**
         * True only for position 9, the last cell the capped count allows.
         */
        boolean isLastItem;
        View badge;
        ClickAnimImageView cover;
        LinearLayout checkLayout;
        LinearLayout infoLayout;
        ImageView iconView;
        TextView sizeText;

        ImagePreviewViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(ResourceIds2.itemContainer);
            badge = itemView.findViewById(ResourceIds2.moreBadge);
            cover = itemView.findViewById(ResourceIds2.previewImage);
            checkLayout = itemView.findViewById(ResourceIds2.checkLayout);
            infoLayout = itemView.findViewById(ResourceIds2.infoLayout);
            iconView = itemView.findViewById(ResourceIds2.infoIcon);
            sizeText = itemView.findViewById(ResourceIds2.infoText);
            // Only the thumbnail takes taps, not the whole cell.
            cover.setOnClickListener(this);
        }

        void bind(int position) {
            image = (ImageEntity) images.get(position);
            // the tenth item carries the badge and opens the whole album
            isLastItem = position == 9;
            ImageLoaderUtil.loadThumbnail(activity, image, cover);
            if (!image.isImageType()) {
                sizeText.setText(TimeUtil.formatDuration(image.getDuration()));
                // The video icon shows only when fewer than five columns are set; the duration
                // text stays either way.
                iconView.setVisibility(ViewSettings.getInstance().getColumnCount() < 5 ? View.VISIBLE : View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
            } else {
                infoLayout.setVisibility(View.GONE);
            }
            // Marked files show the check overlay whatever their type.
            checkLayout.setVisibility(FileUtils.isMarked(image) ? View.VISIBLE : View.GONE);
            badge.setVisibility(isLastItem ? View.VISIBLE : View.GONE);
            // Picks the badge background that matches the layout direction.
            badge.setBackgroundResource(LocaleUtils.isRtl(activity) ? ResourceIds.moreBadgeBackgroundRtl : ResourceIds.moreBadgeBackground);
        }


        @Override
        public void onClick(View view) {
            if (isLastItem) {
                cover.startClickAnimation();
                AlbumImageActivity.open(activity, group);
                return;
            }
            ((BasePreviewActivity) activity).openPreview(images, images.indexOf(image), group);
        }
    }
}
