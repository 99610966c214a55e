/*
 * Shows a row of rounded square swatches, one per BgPattern. A pattern with several colours is
 * drawn as a top-left to bottom-right gradient, and one with a single colour as a flat fill. The
 * listener owns the selection: each bind frames the swatch whose pattern equals
 * getSelectedPattern. A tap reports the position and pattern, then rebinds every row so the frame
 * moves. Which swatches are framed therefore depends on how BgPattern.equals compares.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import color.BgPattern;

/**
 * A row of gradient swatches to pick a background gradient from; the listener's current gradient
 * is framed. A tap tells the listener the position and gradient, then the frames are redrawn.
 */
public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.PatternHolder> {

    private final Context context;
    private final List<BgPattern> items;
    private final GradientAdapterListener listener;
    private final GradientDrawable frame;
    private final int size;
    /**
     * Shared by the frame and by every swatch drawable, so the frame's corners line up with the
     * swatch's.
     */
    private final float radius;

    public PatternAdapter(Context context, List<BgPattern> items, GradientAdapterListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // At density 2.0 a swatch is 96 px square, with 8 px corners and a 4 px frame stroke.
        float density = context.getResources().getDisplayMetrics().density;
        this.size = Math.round(48 * density);
        this.radius = 4 * density;
        this.frame = new GradientDrawable();
        this.frame.setStroke(Math.round(2 * density), 0xFFFFFFFF);
        this.frame.setCornerRadius(radius);
    }

    @NonNull
    @Override
    public PatternHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        View swatch = new View(context);
        layout.addView(swatch, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new PatternHolder(layout, swatch);
    }

    @Override
    public void onBindViewHolder(@NonNull PatternHolder holder, int position) {
        BgPattern pattern = items.get(position);
        // Several colours take the gradient constructor; exactly one colour takes a plain drawable
        // filled with getColor; zero colours leave the plain drawable with no fill set.
        GradientDrawable drawable = pattern.getColors().length > 1
                ? new GradientDrawable(GradientDrawable.Orientation.TL_BR, pattern.getColors())
                : new GradientDrawable();
        if (pattern.getColors().length == 1) {
            drawable.setColor(pattern.getColor());
        }
        drawable.setCornerRadius(radius);
        holder.swatch.setBackground(drawable);
        // equals is called on the item, so a null selected pattern frames nothing, following the
        // equals contract.
        holder.layout.setForeground(pattern.equals(listener.getSelectedPattern()) ? frame : null);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class PatternHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final FrameLayout layout;
        final View swatch;

        PatternHolder(FrameLayout layout, View swatch) {
            super(layout);
            this.layout = layout;
            this.swatch = swatch;
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION during removal or a data rebuild drops the tap.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onPatternSelected(position, items.get(position));
            // Runs after the listener has stored the new pattern, so every swatch rebinds against
            // it.
            notifyDataSetChanged();
        }
    }

    /** The gradient in use, and a tap on a swatch. */
    public interface GradientAdapterListener {

        BgPattern getSelectedPattern();

        void onPatternSelected(int position, BgPattern pattern);
    }
}
