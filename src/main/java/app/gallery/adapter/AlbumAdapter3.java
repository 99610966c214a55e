/*
 * Shows album groups as list rows or grid cells, depending on the shared ViewSettings list mode.
 * getItemViewType returns 6 in list mode and 1 otherwise, and createContentViewHolder turns that
 * type into an AlbumHolder or a FolderHolder, both bound from the groups list. Both holders read
 * and change selection through the shared SelectionManager. A tap toggles selection in select mode
 * and opens an album screen otherwise, and a long press enters select mode. After each selection
 * change, refreshCheckState resends every row with a "check" payload, so bindContent only
 * refreshes icon and checkbox state and does not reload covers.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.AppConfig;
import app.gallery.core.StringUtils;
import app.imageload.ImageLoaderUtil;
import app.nativead.AlbumUtils;
import app.nativead.SelectionManager;
import app.nativead.ViewSettings;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.ui.marker.ItemFlagProvider;
import util.FileUtil;

import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.PickPhotoActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.skinview.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter3 extends HeaderAdapter implements ItemFlagProvider {
	private final LayoutInflater inflater;
	private final BaseActivity activity;
	private final SelectionManager selectionManager;
	private final RecyclerView recyclerView;
	/**
	 * Raw list of GroupEntity, null until setGroups is called; getContentCount and getGroups treat
	 * null as empty.
	 */
	private List groups;

	public AlbumAdapter3(BaseActivity baseActivity, RecyclerView recyclerView, SelectionManager manager) {
		this.activity = baseActivity;
		this.recyclerView = recyclerView;
		this.inflater = baseActivity.getLayoutInflater();
		this.selectionManager = manager;
	}

	/**
	 * A null or empty payload means a full bind that loads the cover and text. Any payload, such
	 * as "check" from refreshCheckState, only reruns updateState. Holders of any other class are
	 * left untouched.
	 */
	@Override
	public void bindContent(HeaderViewHolder holder, int position, List payload) {
		if (holder instanceof AlbumHolder) {
			AlbumHolder albumHolder = (AlbumHolder) holder;
			if (payload == null || payload.isEmpty()) {
				albumHolder.bind((GroupEntity) this.groups.get(position));
			} else {
				albumHolder.updateState();
			}
		} else if (holder instanceof FolderHolder) {
			FolderHolder folderHolder = (FolderHolder) holder;
			if (payload == null || payload.isEmpty()) {
				folderHolder.bind((GroupEntity) this.groups.get(position));
			} else {
				folderHolder.updateState();
			}
		}
	}

	/**
	 * Returns the adapter's own list once one is set, so changes made through it reach the adapter
	 * without any notify call; before setGroups it returns a new empty list.
	 */
	public List getGroups() {
		if (groups == null) {
			return new ArrayList<>();
		}
		return groups;
	}

	/**
	 * Returns an estimated pixel height for a content row and does not read position. Both specs
	 * are size 0 with mode UNSPECIFIED, so the freshly inflated layout measures at its natural
	 * height. In grid mode the square cover side is the usable width divided by the display mode:
	 * width 1080, padding 24 on each side and mode 3 give 1032 / 3 = 344, plus the cell's measured
	 * height. Decoration height is added only in list mode.
	 */
	@Override
	public int getFlags(RecyclerView recyclerView, int position) {
		int heightSpec = 0;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
		if (ViewSettings.getInstance().isListMode()) {
			// Decoration sizes can only be read from a laid-out child, so with no children the
			// extra height stays 0.
			if (recyclerView.getChildCount() > 0) {
				View child = recyclerView.getChildAt(0);
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				if (!(child == null || layoutManager == null)) {
					heightSpec = layoutManager.getTopDecorationHeight(child) + layoutManager.getBottomDecorationHeight(child);
				}
			}
			View inflate = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.item_album_list, null);
			inflate.measure(widthSpec, heightMeasureSpec);
			return inflate.getMeasuredHeight() + heightSpec;
		}
		View inflate2 = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.item_album_grid, null);
		inflate2.measure(widthSpec, heightMeasureSpec);
		return ((recyclerView.getWidth() - recyclerView.getPaddingStart()) - recyclerView.getPaddingEnd()) / ViewSettings.getInstance().getDisplayMode() + inflate2.getMeasuredHeight();
	}

	@Override
	public int getItemViewType(int position) {
		return ViewSettings.getInstance().isListMode() ? 6 : 1;
	}

	@Override
	public int getContentCount() {
		return groups != null ? groups.size() : 0;
	}

	/**
	 * List-mode row; the whole item view receives clicks and long presses.
	 */
	private class AlbumHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
		GroupEntity group;
		AppCompatImageView coverImage;
		ImageView pinIcon;
		ColorImageView pinBadge;
		ImageView privateIcon;
		ColorImageView checkBox;
		TextView nameText;
		TextView countText;

		AlbumHolder(View itemView) {
			super(itemView);
			coverImage = itemView.findViewById(ResourceIds2.album_cover);
			pinIcon = itemView.findViewById(ResourceIds2.album_pin);
			pinBadge = itemView.findViewById(ResourceIds2.album_pin_badge);
			privateIcon = itemView.findViewById(ResourceIds2.album_private_icon);
			checkBox = itemView.findViewById(ResourceIds2.album_check);
			checkBox.setLinkedView(itemView.findViewById(ResourceIds2.album_check_background));
			nameText = itemView.findViewById(ResourceIds2.album_name);
			countText = itemView.findViewById(ResourceIds2.album_count);
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
		}

		/**
		 * The group must be stored before updateState runs, because updateState reads it.
		 */
		public void bind(GroupEntity group) {
			this.group = group;
			coverImage.setBackgroundResource(ResourceIds.album_cover_background);
			coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoaderUtil.loadGroupCover(activity, group, coverImage);
			updateState();
			nameText.setText(group.getBucketName());
			countText.setText(StringUtils.formatCount(group.getCount()));
		}

		/**
		 * In select mode this scrolls the row into view and flips selection based on the
		 * checkbox's current selected flag, which updateState keeps equal to SelectionManager's
		 * state. It then refreshes every row, not just this one. Outside select mode, two fixed
		 * album ids route to their own screens and every other album opens the image list.
		 */
		@Override
		public void onClick(View view) {
			if (selectionManager.isSelectMode()) {
				int position = getAdapterPosition();
				if (!(recyclerView == null || position < 0)) {
					recyclerView.smoothScrollToPosition(position);
				}
				boolean selected = !checkBox.isSelected();
				selectionManager.setSelected(group, selected);
				refreshCheckState();
			} else if (group.getAlbumId() == GroupEntity.VIDEO_ID) {
				VideoAlbumActivity.open(activity);
			} else if (group.getAlbumId() == GroupEntity.LOCATION_ID) {
				AddressAlbumActivity.open(activity);
			} else {
				AlbumImageActivity.open(activity, group);
			}
		}

		/**
		 * Only the first long press starts select mode; later ones do nothing. Returning true
		 * consumes the press, so no click follows it. The scroll is posted 500 ms later, after the
		 * refresh has been scheduled.
		 */
		@Override
		public boolean onLongClick(View view) {
			if (!selectionManager.isSelectMode()) {
				selectionManager.setSelectMode(true);
				selectionManager.setSelected(group, true);
				refreshCheckState();
				int position = getAdapterPosition();
				if (position >= 0) {
					recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500);
				}
			}
			return true;
		}

		/**
		 * The pin icon and the badge always share visibility. The private icon needs the global
		 * flag, a non-built-in album and a private path. The checkbox is shown and synced only in
		 * select mode.
		 */
		void updateState() {
			pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
			pinBadge.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
			boolean isPrivate = AppConfig.showPrivateIcon && !AlbumUtils.isBuiltInAlbum(group) && FileUtil.isPrivate(group.getPath());
			privateIcon.setVisibility(isPrivate ? View.VISIBLE : View.GONE);
			if (selectionManager.isSelectMode()) {
				checkBox.setVisibility(View.VISIBLE);
				boolean selected = selectionManager.isSelected(group);
				checkBox.setSelected(selected);
				return;
			}
			checkBox.setVisibility(View.GONE);
		}
	}

	/**
	 * Grid cell; only the cover image takes clicks and long presses, so taps elsewhere in the cell
	 * do nothing.
	 */
	private class FolderHolder extends HeaderViewHolder implements View.OnClickListener, View.OnLongClickListener {
		GroupEntity group;
		ImageView checkIcon;
		ColorImageView checkBox;
		ImageView lockIcon;
		ClickAnimImageView coverImage;
		TextView nameText;
		TextView countText;

		FolderHolder(View itemView) {
			super(itemView);
			checkIcon = itemView.findViewById(ResourceIds2.album_check_icon);
			checkBox = itemView.findViewById(ResourceIds2.album_check);
			checkBox.setLinkedView(itemView.findViewById(ResourceIds2.album_check_background));
			lockIcon = itemView.findViewById(ResourceIds2.album_private_icon);
			coverImage = itemView.findViewById(ResourceIds2.album_cover);
			nameText = itemView.findViewById(ResourceIds2.album_name);
			countText = itemView.findViewById(ResourceIds2.album_count);
			coverImage.setOnClickListener(this);
			coverImage.setOnLongClickListener(this);
		}

		/**
		 * The group is assigned before updateState, which depends on it.
		 */
		public void bind(GroupEntity group) {
			ImageLoaderUtil.loadGroupCover(activity, group, coverImage);

			countText.setText(StringUtils.formatCount(group.getCount()));
			nameText.setText(group.getBucketName());
			this.group = group;
			updateState();
		}

		/**
		 * Plays the click animation in both modes. Outside select mode it opens every album with
		 * AppConfig.albumOpenMode and has no special routing for the video or location ids, unlike
		 * AlbumHolder.
		 */
		@Override
		public void onClick(View view) {
			coverImage.playClickAnim();
			if (selectionManager.isSelectMode()) {
				int position = getAdapterPosition();
				if (!(recyclerView == null || position < 0)) {
					recyclerView.smoothScrollToPosition(position);
				}
				boolean selected = !checkBox.isSelected();
				selectionManager.setSelected(group, selected);
				refreshCheckState();
				return;
			}
			AlbumImageActivity.openWithMode(activity, group, AppConfig.albumOpenMode);
		}

		/**
		 * Besides requiring that select mode is off, this also requires that the host is not
		 * PickPhotoActivity, so a long press in the picker never starts selection.
		 */
		@Override
		public boolean onLongClick(View view) {
			coverImage.playClickAnim();
			if (!selectionManager.isSelectMode() && !(activity instanceof PickPhotoActivity)) {
				selectionManager.setSelectMode(true);
				selectionManager.setSelected(group, true);
				refreshCheckState();
				int position = getAdapterPosition();
				if (!(recyclerView == null || position < 0)) {
					recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500);
				}
			}
			return true;
		}

		/**
		 * In select mode the separate check icon mirrors the selection with checked and unchecked
		 * drawables, alongside the checkbox's selected flag.
		 */
		void updateState() {
			boolean isPrivate = AppConfig.showPrivateIcon && !AlbumUtils.isBuiltInAlbum(group) && FileUtil.isPrivateFor(activity, group.getPath());
			lockIcon.setVisibility(isPrivate ? View.VISIBLE : View.GONE);
			if (selectionManager.isSelectMode()) {
				checkIcon.setVisibility(View.VISIBLE);
				checkBox.setVisibility(View.VISIBLE);
				boolean selected = selectionManager.isSelected(group);
				checkBox.setSelected(selected);
				checkIcon.setImageResource(selected ? ResourceIds.album_checked : ResourceIds.album_unchecked);
				return;
			}
			checkIcon.setVisibility(View.GONE);
			checkBox.setVisibility(View.GONE);
		}
	}

	/**
	 * Only grid cells release their cover image here; list rows keep theirs until they are
	 * rebound.
	 */
	public void recycleHolder(HeaderViewHolder viewHolder) {
		if (viewHolder instanceof FolderHolder) {
			ImageLoaderUtil.clearImage(activity, ( (FolderHolder) viewHolder).coverImage);
		}
	}

	/**
	 * Keeps the caller's list reference rather than a copy and rebinds every row.
	 */
	public void setGroups(List groups2) {
		this.groups = groups2;
		notifyDataSetChanged();
	}

	/**
	 * Type 6 builds a list row; every other type builds a grid cell.
	 */
	@Override
	public HeaderViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 6) {
			return new AlbumHolder(activity.getLayoutInflater().inflate(ResourceIdsGroupOne.item_album_list, parent, false));
		}
		return new FolderHolder(inflater.inflate(ResourceIdsGroupOne.item_album_grid, null));
	}

	/**
	 * Casts without checking, so every holder this adapter sees must be a HeaderViewHolder.
	 */
	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		recycleHolder((HeaderViewHolder) holder);
	}

	/**
	 * The non-empty "check" payload makes bindContent take its light path for every position from
	 * 0 to getItemCount().
	 */
	public void refreshCheckState() {
		notifyItemRangeChanged(0, getItemCount(), "check" );
	}

	public void refresh() {
		refreshCheckState();
	}

	/**
	 * Iterates over a copy and subtracts the albums whose ids isSpecialAlbum matches: 12 groups
	 * including one with id 2 and one with id 10 give 10. setGroups must have been given a
	 * non-null list first.
	 */
	public int countNormalAlbums() {
		int specialCount = 0;
		for (Object group : new ArrayList<>(this.groups)) {
			if (isSpecialAlbum(((GroupEntity) group).getAlbumId())) {
				specialCount++;
			}
		}
		return groups.size() - specialCount;
	}

	boolean isSpecialAlbum(int albumId) {
		return albumId == 2 || albumId == 10;
	}

	/**
	 * Ids are plain positions, so an album's id changes whenever the list order or size changes.
	 */
	@Override
	public long getItemId(int position) {
		return (long) position;
	}
}
