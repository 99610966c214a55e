/*
 * Shows thumbnails of the currently selected images in a RecyclerView, reading the list owned by a
 * SelectionManager directly. Each row's delete button removes its entry through
 * SelectionManager.removeAt. Rows implement ItemTouchViewHolder, so a lifted row plays a
 * scale-and-fade animation and is restored when cleared.
 */
package app.adapter;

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

import app.dragsort.ItemTouchViewHolder;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import app.settings.ImageLoader;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;

import java.util.List;

public class SelectedImageAdapter extends RecyclerView.Adapter {

    private PhotoSelectActivity activity;
    private SelectionManager selection;
    private List selected;

    public SelectedImageAdapter(PhotoSelectActivity activity, SelectionManager selection) {
        this.activity = activity;
        this.selection = selection;
        // The same ArrayList the SelectionManager mutates, so counts and binds read its current
        // contents.
        this.selected = selection.getEntities();
    }

    @Override
    public int getItemCount() {
        return selected == null ? 0 : selected.size();
    }

    public void bindItem(SelectedImageViewHolder holder, int position) {
        holder.bindThumbnail(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((SelectedImageViewHolder) holder, position);
    }

    @Override
    public SelectedImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedImageViewHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.selectedImageItem, parent, false));
    }

    class SelectedImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemTouchViewHolder {

        private ImageView thumbnail;

        public SelectedImageViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(ResourceIds2.thumbnail);
            // Only the delete button takes taps, not the whole row.
            itemView.findViewById(ResourceIds2.deleteButton).setOnClickListener(this);
        }

        @Override
        public void onItemSelected() {
            // Hides the delete button while the row is lifted, then grows the row 10% about its
            // center and fades it to 0.8 alpha over 200 ms.
            itemView.findViewById(ResourceIds2.deleteButton).setVisibility(View.GONE);

            AnimationSet set = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.8f);
            set.addAnimation(scaleAnimation);
            set.addAnimation(alphaAnimation);

            set.setDuration(200);
            // fillAfter keeps the enlarged, faded look after the animation ends, until onItemClear
            // clears it.
            set.setFillAfter(true);
            itemView.startAnimation(set);
        }

        @Override
        public void onItemClear() {
            // Undoes onItemSelected: the delete button returns and clearing the animation restores
            // normal size and opacity.
            itemView.findViewById(ResourceIds2.deleteButton).setVisibility(View.VISIBLE);
            itemView.clearAnimation();
        }

        public void bindThumbnail(int position) {
            // Positions map one-to-one onto the shared list, with no header offset.
            ImageEntity entity = (ImageEntity) selected.get(position);
            ImageLoader.loadImage(activity, entity.getData(), thumbnail);
        }

        @Override
        public void onClick(View v) {
            // Can return NO_POSITION (-1) during a layout change; the tap is then ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The removal goes through SelectionManager, which updates the shared list and
                // notifies its CountListener.
                selection.removeAt(position);
            }
        }
    }
}
