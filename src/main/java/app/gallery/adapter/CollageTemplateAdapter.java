/*
 * Shows the images already chosen for a collage, reading the controller's selected-image list
 * obtained at construction. Each cell loads a thumbnail and has a delete button that asks the
 * controller to remove the entry at that cell's adapter position. Through ItemTouchViewHolder,
 * onItemSelected enlarges and fades a cell and leaves it that way until onItemClear removes the
 * animation. Thumbnails are cleared when a holder is recycled.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.imageload.ImageLoaderUtil;
import app.nativead.CollageSelectController;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;
import app.dragsort.ItemTouchViewHolder;

import java.util.List;

public class CollageTemplateAdapter extends RecyclerView.Adapter {

    private final CollageSelectActivity activity;
    private final CollageSelectController controller;

    /**
     * Assigned once in the constructor and never reassigned here. getItemCount and bindItem read
     * it on every call, so they reflect whatever that list holds at the time.
     */
    private final List items;

    class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchViewHolder {

        private final ImageView imageView;

        public TemplateViewHolder(View view) {
            super(view);
            imageView = view.findViewById(ResourceIds2.selected_image);
            // Only the delete button gets this listener, so every click that reaches onClick is a
            // removal request.
            view.findViewById(ResourceIds2.delete_button).setOnClickListener(this);
        }

        @Override
        public void onItemSelected() {
            AnimationSet animationSet = new AnimationSet(true);
            // Scales from 100% to 110% on both axes, pivoting on the cell's centre (0.5 of its own
            // width and height).
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            // Fades to 80% opacity while scaling.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.8f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(200);
            // Keeps the enlarged, faded state after the 200 ms run until clearAnimation is called
            // in onItemClear.
            animationSet.setFillAfter(true);
            itemView.startAnimation(animationSet);
        }

        @Override
        public void onItemClear() {
            itemView.clearAnimation();
        }

        @Override
        public void onClick(View v) {
            final int adapterPosition = getAdapterPosition();
            // The controller receives the position as the holder sees it now, so it follows any
            // earlier moves or removals.
            controller.removeSelected(adapterPosition);
        }
    }

    public CollageTemplateAdapter(CollageSelectActivity activity, CollageSelectController controller) {
        this.activity = activity;
        this.controller = controller;
        items = controller.getSelectedImages();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TemplateViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.item_collage_selected, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((TemplateViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        recycleItem((TemplateViewHolder) holder);
    }

    public void bindItem(TemplateViewHolder viewHolder, int position) {
        ImageLoaderUtil.loadThumbnail(activity, (ImageEntity) items.get(position), viewHolder.imageView);
    }

    /**
     * Releases the thumbnail so a reused holder does not briefly show the previous image.
     */
    public void recycleItem(TemplateViewHolder viewHolder) {
        ImageLoaderUtil.clearImage(activity, viewHolder.imageView);
    }
}
