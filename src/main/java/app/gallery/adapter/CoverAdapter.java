/*
 * Shows image thumbnails under title rows so the user can choose one image. BaseImageAdapter
 * supplies the items list and isHeaderType. Title rows become TitleHolders and images become
 * CoverHolders built around a CheckableImageView created in code. A tap hands the image to
 * SetCoverActivity.setCover when that is the host, and otherwise returns it through
 * ImageActions.returnPickedImage. getFlags supplies a per-position pixel size.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.FileUtils;
import app.gallery.core.ImageActions;
import app.gallery.core.TimeUtil;
import app.imageload.ImageLoaderUtil;
import app.nativead.ViewSettings;
import app.resources2.DimenRes;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import view.CheckableImageView;

import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.BaseImageEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

public class CoverAdapter extends BaseImageAdapter {
	private final BaseActivity activity;

	public CoverAdapter(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Ignores the payload and casts the item to ImageEntity, so image positions always get a full
	 * rebind.
	 */
	@Override
	public void bindImageViewHolder(RecyclerView.ViewHolder viewHolder, int index, List payload) {
		((CoverHolder) viewHolder).bind((ImageEntity) items.get(index));
	}

	/**
	 * Titles bind only without a payload; partial updates leave the title text as it is.
	 */
	@Override
	public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position, List payload) {
		TitleHolder titleHolder = (TitleHolder) holder;
		if (payload == null || payload.isEmpty()) {
			titleHolder.bindTitle(items.get(position));
		}
	}

	@Override
	public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
		return new TitleHolder(this.activity.getLayoutInflater().inflate(ResourceIdsGroupOne.item_cover_title, parent, false));
	}

	/**
	 * The cell is a CheckableImageView built in code, with no inflated layout.
	 */
	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		return new CoverHolder(new CheckableImageView(parent.getContext()));
	}

	/**
	 * Copies the images into items, so later changes to the caller's list do not show until
	 * setItems is called again.
	 */
	public void setItems(List images) {
		this.items.clear();
		this.items.addAll(images);
		notifyDataSetChanged();
	}

	/**
	 * Title rows get the first child's top plus bottom decoration plus the cover_title_height
	 * dimension. Image cells get the full width divided by the column count, for example 1080 / 4
	 * = 270, with no padding removed.
	 */
	@Override
	public int getFlags(RecyclerView recyclerView, int position) {
		int widthSpec;
		if (isHeaderType(position)) {
			int topOffset = 0;
			if (recyclerView.getChildCount() > 0) {
				View child = recyclerView.getChildAt(0);
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				if (!(child == null || layoutManager == null)) {
					topOffset = layoutManager.getTopDecorationHeight(child) + layoutManager.getBottomDecorationHeight(child);
				}
			}
			widthSpec = (int) (topOffset + this.activity.getResources().getDimension(DimenRes.cover_title_height));
		} else {
			widthSpec = recyclerView.getWidth() / ViewSettings.getInstance().getColumnCount();
		}
		return widthSpec;
	}

	/**
	 * Clears the thumbnail so a recycled cell does not keep showing or loading its old image.
	 */
	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		if (holder instanceof CoverHolder) {
			ImageLoaderUtil.clearImage(activity, ( (CoverHolder) holder).coverView);
		}
	}

	private static class TitleHolder extends RecyclerView.ViewHolder {
		BaseImageEntity item;
		TextView titleView;

		TitleHolder(View itemView) {
			super(itemView);
			this.titleView = (TextView) itemView.findViewById(ResourceIds2.cover_title);
		}

		void bindTitle(BaseImageEntity item) {
			this.item = item;
			this.titleView.setText(item.getPath2());
		}
	}

	private class CoverHolder extends RecyclerView.ViewHolder implements CheckableImageView.CheckListener {
		ImageEntity entity;
		CheckableImageView coverView;

		CoverHolder(View itemView) {
			super(itemView);
			this.coverView = (CheckableImageView) itemView;
			coverView.setCheckListener(this);
		}

		/**
		 * Selection changes from the view are ignored; only taps are handled.
		 */
		@Override
		public void onSelectionChanged(boolean selected) {
		}

		/**
		 * The checked flag is not used. Every tap picks this image, either as the cover or as the
		 * picked result.
		 */
		@Override
		public void onCoverClick(boolean checked) {
			coverView.playClickAnim();
			if (activity instanceof SetCoverActivity) {
				((SetCoverActivity) activity).setCover(entity);
			} else {
				ImageActions.returnPickedImage(activity, entity);
			}
		}

		/**
		 * Non-image entries show their formatted duration only when the grid has fewer than 5
		 * columns; images clear any duration left over from a reused view.
		 */
		void bind(ImageEntity entity) {
			this.entity = entity;
			ImageLoaderUtil.loadThumbnail(activity, entity, coverView);
			if (!entity.isImageType()) {
				this.coverView.setDurationText(TimeUtil.formatDuration(entity.getDuration()));
				this.coverView.setDurationVisible(ViewSettings.getInstance().getColumnCount() < 5);
			} else {
				this.coverView.setDurationText("");
			}
			this.coverView.setAnimatedBadgeVisible(FileUtils.isAnimatedImage(entity));
		}
	}
}
