/*
 * The row's count and images come straight from the static BubbleResources.bubbleIds array, so
 * there is no list to pass in or refresh. Each tile shows the drawable at its position and is
 * framed when that position equals the listener's getSelectedIndex. A tap hands the listener the
 * position and the drawable resource id through onColorSelected. Then every row is rebound so the
 * frame follows the listener's updated index.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.BubbleResources;

/**
 * A row of the built-in background textures (BubbleResources.bubbleIds) to tile a collage's
 * background with; the listener's current texture is framed. A tap tells the listener the
 * position and the texture's drawable, then the frames are redrawn.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.TextureHolder> {

    private final Context context;
    private final BackgroundListener listener;
    private final GradientDrawable frame;
    private final int size;

    public BackgroundAdapter(Context context, BackgroundListener listener) {
        this.context = context;
        this.listener = listener;
        // At density 2.0 a tile is 96 px square, with a 4 px frame stroke and 8 px corners.
        float density = context.getResources().getDisplayMetrics().density;
        this.size = Math.round(48 * density);
        this.frame = new GradientDrawable();
        this.frame.setStroke(Math.round(2 * density), 0xFFFFFFFF);
        this.frame.setCornerRadius(4 * density);
    }

    @NonNull
    @Override
    public TextureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new TextureHolder(layout, image);
    }

    @Override
    public void onBindViewHolder(@NonNull TextureHolder holder, int position) {
        // The position indexes bubbleIds directly, and getItemCount keeps it within the array.
        holder.image.setImageResource(BubbleResources.bubbleIds[position]);
        // Tiles that are not selected get a null foreground, which clears a frame left on a
        // recycled view.
        holder.layout.setForeground(position == listener.getSelectedIndex() ? frame : null);
    }

    @Override
    public int getItemCount() {
        return BubbleResources.bubbleIds.length;
    }

    class TextureHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final FrameLayout layout;
        final ImageView image;

        TextureHolder(FrameLayout layout, ImageView image) {
            super(layout);
            this.layout = layout;
            this.image = image;
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION during removal or a data rebuild drops the tap rather than indexing the
            // array with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onColorSelected(position, BubbleResources.bubbleIds[position]);
            // Runs after the listener has updated its index, so the rebind moves the frame.
            notifyDataSetChanged();
        }
    }

    /** The texture in use (its position), and a tap on a texture. */
    public interface BackgroundListener {

        void onColorSelected(int position, int color);

        int getSelectedIndex();
    }
}
