/*
 * Shows a row of square tiles whose pictures ImageLoader loads from the list's items, and frames
 * the tile at the listener's getSelectedIndex. The adapter keeps no selection of its own and asks
 * the listener on every bind. So a tap first hands the position and path to onImageClick, where
 * the listener must update its index, and only then does notifyDataSetChanged rebind every tile
 * with the frame moved. The list is held as given, not copied, and a null list shows no tiles.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.settings.ImageLoader;

/**
 * A row of background pictures (their paths) to pick from; the picked one is framed. A tap tells
 * the listener the position and path, then the frames are redrawn.
 */
public class BgImageAdapter extends RecyclerView.Adapter<BgImageAdapter.ImageHolder> {

    private final Context context;
    private final List items;
    private final BgImageAdapterListener listener;
    /**
     * Built once and used as the foreground of whichever tile is selected; every other tile gets a
     * null foreground.
     */
    private final GradientDrawable frame;
    private final int size;

    public BgImageAdapter(Context context, List items, BgImageAdapterListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // Sizes are dp scaled by the screen density: at density 2.0 a tile is 128 px square, the
        // frame stroke 4 px and its corners 8 px.
        float density = context.getResources().getDisplayMetrics().density;
        this.size = Math.round(64 * density);
        this.frame = new GradientDrawable();
        this.frame.setStroke(Math.round(2 * density), 0xFFFFFFFF);
        this.frame.setCornerRadius(4 * density);
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new ImageHolder(layout, image);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        ImageLoader.loadInto(context, items.get(position), holder.image);
        // Setting null on the other tiles clears a frame left on a recycled view; an index of -1
        // or past the end frames nothing.
        holder.layout.setForeground(position == listener.getSelectedIndex() ? frame : null);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final FrameLayout layout;
        final ImageView image;

        ImageHolder(FrameLayout layout, ImageView image) {
            super(layout);
            this.layout = layout;
            this.image = image;
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is NO_POSITION while the tile is being removed or the data is
            // being rebuilt, and the tap is dropped instead of reading the list at -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The cast assumes every item is a String path; ImageLoader.loadInto gets the raw
            // item, but here another type throws ClassCastException.
            listener.onImageClick(position, (String) items.get(position));
            // Runs after the listener has updated its index, so the rebind clears the old frame
            // and draws the new one.
            notifyDataSetChanged();
        }
    }

    /**
     * The picked position, and a tap on a picture. The adapter calls onImageClick; a listener
     * overrides it or onImageSelected or onItemSelected, which it runs.
     */
    public interface BgImageAdapterListener {

        int getSelectedIndex();

        /**
         * By default a tap runs onImageSelected and then onItemSelected, so a listener overriding
         * either hook is reached; overriding onImageClick itself replaces both.
         */
        default void onImageClick(int position, String path) {
            onImageSelected(position, path);
            onItemSelected(position, path);
        }

        default void onImageSelected(int position, String path) {
        }

        default void onItemSelected(int position, String path) {
        }
    }
}
