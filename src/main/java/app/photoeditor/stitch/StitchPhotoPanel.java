/*
 * Shows the stitch editor's photos as a horizontal strip whose first cell is an add tile, followed
 * by one cell per photo with a delete button. Adapter positions are therefore shifted by one
 * against the photo list: position p shows photo p - 1. Drag reordering goes through
 * ItemTouchHelper and a ReorderTouchCallback whose DragListener keeps the add tile fixed, reorders
 * the adapter's list and then tells the StitchView. Tapping the add tile opens photo selection,
 * capped at 16 photos. Tapping delete removes a photo through the StitchView, unless it is the
 * only one left.
 */
package app.photoeditor.stitch;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dragsort.DragListener;
import app.dragsort.ItemTouchViewHolder;
import app.dragsort.ReorderTouchCallback;

import app.settings.ImageLoader;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.PicsewActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.stitch.StitchView;

import app.resources2.ColorIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

import panel.PanelPage;

import java.util.Collections;
import java.util.List;

import util.DensityUtil;
import util.ToastUtils;

/**
 * 拼图页面的图片列表
 */
public class StitchPhotoPanel extends PanelPage {
    private RecyclerView photoList;
    private PhotoAdapter adapter;
    private PicsewActivity activity;
    private StitchView stitchView;

    //构造
    public StitchPhotoPanel(PicsewActivity stitchActivity, StitchView stitchView) {
        super(stitchActivity);
        this.activity = stitchActivity;
        this.stitchView = stitchView;
        initViews();
    }

    @Override
    public int getPanelHeight() {
        // Fixed 152 dp panel height, converted to pixels for the current screen density.
        return DensityUtil.dp2px(this.activity, 152.0f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsGroupOne.stitchPhotoLayout;
    }

    @Override
    public void onDeselected() {
    }

    @Override
    public void onSelected() {
        // Reloads the list from the view each time the panel is selected, picking up photos added
        // or removed elsewhere.
        this.adapter.setPhotos(this.stitchView.getPhotos());
    }

    public void initViews() {

        this.panelView.findViewById(ResourceIds2.hideMenuButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                StitchPhotoPanel.this.activity.hideMenu();
            }
        });
        this.photoList = (RecyclerView) this.panelView.findViewById(ResourceIds2.photoRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false);
        this.photoList.setLayoutManager(linearLayoutManager);
        this.adapter = new PhotoAdapter(this.activity);
        this.photoList.setAdapter(this.adapter);
        ReorderTouchCallback reorderTouchCallback = new ReorderTouchCallback(new DragListener() {

            @Override
            public boolean canMove(int from, int to) {
                if (from == 0 || to == 0) { //第一个不能移走，也不能移到第一个
                    return false;
                }
                // List indices are adapter positions minus one, and adjacent swaps carry the item
                // along. For example, from 1 to 3 swaps indices 0-1 and then 1-2, moving the first
                // photo to index 2.
                if (from < to) { //从左往右移
                    int index = from - 1;
                    while (index < to - 1) {
                        Collections.swap(StitchPhotoPanel.this.adapter.photos, index, index + 1);
                        index++;
                    }
                } else {  //从右往左移
                    for (int index = from - 1; index > to - 1; index--) {
                        Collections.swap(StitchPhotoPanel.this.adapter.photos, index, index - 1);
                    }
                }
                // The view is notified only once the list order for this move is final.
                StitchPhotoPanel.this.stitchView.swapPhoto();
                return true;
            }

            @Override
            public boolean canDrag(int position) {
                // The add tile at position 0 can never be picked up.
                return position != 0;
            }
        });
        new ItemTouchHelper(reorderTouchCallback).attachToRecyclerView(this.photoList);
    }

    private class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * Photo list obtained from the StitchView and shown from position 1 on; it is null until
         * setPhotos is first called.
         */
        private List photos;
        private LayoutInflater inflater;

        public PhotoAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            // The add tile is always counted, so an empty or unset list still shows one cell.
            if (this.photos == null) {
                return 1;
            }
            return this.photos.size() + 1;
        }

        public void bindPhoto(PhotoHolder photoHolder, int position) {
            if (position == 0) {
                // A null photo tells the holder to draw the add tile.
                photoHolder.bind(null);
                return;
            }
            photoHolder.bind((StitchPhoto) this.photos.get(position - 1));
        }

        public void bindPayload(PhotoHolder photoHolder, int position, List list) {
            // An empty payload means a full rebind, which the base class routes to the
            // two-argument onBindViewHolder; any payload only refreshes delete-button visibility.
            if (list.isEmpty()) {
                super.onBindViewHolder(photoHolder, position, list);
            } else {
                photoHolder.updateDeleteVisibility();
            }
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new PhotoHolder(this.inflater.inflate(ResourceIdsGroupOne.stitchPhotoItemLayout, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindPhoto((PhotoHolder) viewHolder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List list) {
            bindPayload((PhotoHolder) viewHolder, position, list);
        }

        public void setPhotos(List list) {
            this.photos = list;
            // Rebinds every cell because the new list may differ in size and order.
            notifyDataSetChanged();
        }
    }

    class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchViewHolder {
        private StitchPhoto photo;
        private ImageView photoView;
        private ImageView deleteView;

        public PhotoHolder(View view) {
            super(view);
            this.photoView = (ImageView) view.findViewById(ResourceIds2.photoImage);
            this.deleteView = (ImageView) view.findViewById(ResourceIds2.deleteButton);
            this.deleteView.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onItemSelected() {
            // The delete button hides while dragging and returns on clear.
            this.deleteView.setVisibility(View.GONE);
            AnimationSet animationSet = new AnimationSet(true);
            // Lifts the dragged cell: it scales to 110% about its own centre and fades to 80%
            // opacity over 200 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, 1, 0.5f, 1, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(200);
            // Fill-after keeps the lifted look until onItemClear clears the animation.
            animationSet.setFillAfter(true);
            this.itemView.startAnimation(animationSet);
        }

        @Override
        public void onItemClear() {
            this.deleteView.setVisibility(View.VISIBLE);
            this.itemView.clearAnimation();
        }

        public void bind(StitchPhoto stitchPhoto) {
            this.photo = stitchPhoto;
            // Add-tile look: a padded icon on a fixed background. clearImage drops any load left
            // over from a photo this recycled view showed before.
            if (stitchPhoto == null) {
                int padding = DensityUtil.dp2px(StitchPhotoPanel.this.activity, 13.0f);
                this.photoView.setPadding(padding, padding, padding, padding);
                this.photoView.setScaleType(ImageView.ScaleType.FIT_XY);
                this.photoView.setBackgroundColor(StitchPhotoPanel.this.activity.getResources().getColor(ColorIds.addPhotoBackground));
                ImageLoader.clearImage(StitchPhotoPanel.this.activity, this.photoView);
                this.photoView.setImageResource(ResourceIds.addPhotoIcon);
            } else {
                // The photo look undoes the add-tile padding and background, since views are
                // recycled between both kinds of cell.
                this.photoView.setPadding(0, 0, 0, 0);
                this.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.photoView.setBackground(null);
                ImageLoader.loadImage(StitchPhotoPanel.this.activity, stitchPhoto.getPhoto().getData(), this.photoView);
            }
            updateDeleteVisibility();
        }

        public void updateDeleteVisibility() {
            // Hidden on the add tile. It reads the holder's current adapter position and is rerun
            // by bindPayload for any payload update.
            this.deleteView.setVisibility(getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() == 0) {
                // The 16-photo cap counts the activity's photos and is checked before the picker
                // opens.
                if (StitchPhotoPanel.this.activity.getStitchPhotos().size() >= 16) {
                    ToastUtils.show(StitchPhotoPanel.this.activity, String.format(StitchPhotoPanel.this.activity.getString(ResourceIds3.maxPhotoCountFormat), new Object[]{Integer.valueOf(16)}));
                    return;
                }
                // Opens the picker for a single photo.
                PhotoSelectActivity.openActivity(StitchPhotoPanel.this.activity, 49, new PhotoSelectCallback(), new PhotoSelectParams().setMaxPhotoCount(1).setOpenTag(6));
            } else if (view.getId() == ResourceIds2.deleteButton) {
                // The last remaining photo can't be deleted, so the stitch always keeps at least
                // one.
                if (StitchPhotoPanel.this.adapter.photos.size() == 1) {
                    ToastUtils.showRes(StitchPhotoPanel.this.activity, ResourceIds3.keepOnePhotoTip);
                    return;
                }
                StitchPhotoPanel.this.stitchView.deletePhoto(this.photo);
                // Full refresh, because the removal shifts the position of every later cell.
                StitchPhotoPanel.this.adapter.notifyDataSetChanged();
            }
        }
    }
}
