/*
 * Shows each drawable of BubbleResources.styles as a square tile built in code. The tile whose
 * position equals the listener's selected index gets one shared white rounded stroke as its
 * foreground. A tap reports the position and its drawable to the listener, then rebinds every
 * tile. The frame therefore moves to whatever index the listener reports after handling the tap.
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
 * A row of the tiled background styles (the drawables of BubbleResources.styles) to pick from;
 * the picked one is framed. A tap tells the listener the position and the style's drawable, then
 * the frames are redrawn.
 */
public class ShaderStyleAdapter extends RecyclerView.Adapter<ShaderStyleAdapter.StyleHolder> {

    /** Told which style was picked; says which position is picked now. */
    public interface ShaderStyleAdapterListener {
        void onStyleSelected(int position, int shaderStyle);

        int getSelectedIndex();
    }

    private final Context context;
    private final ShaderStyleAdapterListener listener;
    /**
     * A single drawable, set as the foreground of the selected tile only. It has a 2 dp stroke and
     * 4 dp corners, and since no fill is set the style shows through it.
     */
    private final GradientDrawable frame;
    /**
     * Side of each tile in pixels, 64 dp. For example, at density 2.0 this rounds to 128 px.
     */
    private final int size;

    public ShaderStyleAdapter(Context context, ShaderStyleAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        this.size = Math.round(64 * density);
        this.frame = new GradientDrawable();
        this.frame.setStroke(Math.round(2 * density), 0xFFFFFFFF);
        this.frame.setCornerRadius(4 * density);
    }

    @NonNull
    @Override
    public StyleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new StyleHolder(layout, image);
    }

    @Override
    public void onBindViewHolder(@NonNull StyleHolder holder, int position) {
        holder.image.setImageResource(BubbleResources.styles[position]);
        // Setting null removes a frame left over from the tile this holder showed before.
        holder.layout.setForeground(position == listener.getSelectedIndex() ? frame : null);
    }

    @Override
    public int getItemCount() {
        return BubbleResources.styles.length;
    }

    class StyleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final FrameLayout layout;
        final ImageView image;

        StyleHolder(FrameLayout layout, ImageView image) {
            super(layout);
            this.layout = layout;
            this.image = image;
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives NO_POSITION while the item's position is being updated, and
            // such a tap is dropped.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onStyleSelected(position, BubbleResources.styles[position]);
            // Full rebind: onBindViewHolder reads the listener's selected index to decide which
            // tile is framed. The old frame therefore goes away only if the listener changed that
            // index in onStyleSelected.
            notifyDataSetChanged();
        }
    }
}
