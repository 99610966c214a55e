/*
 * Shows a row of round swatches, one per BgPattern in the list, each filled with that pattern's
 * single colour, and rings every swatch whose colour equals the listener's getSelectedColor. The
 * selection lives in the listener and is compared by colour value, so two palette entries with the
 * same colour are both ringed. A tap only reports the position and colour and does not rebind. The
 * listener has to store the colour and call refreshSelection, whose "check" payload sends the
 * rebind down the three-argument onBindViewHolder so that only the rings are redrawn.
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
 * A row of round colour swatches (the palette's colours) to pick a background colour from; the
 * swatch of the listener's current colour is ringed. A tap tells the listener the position and
 * colour; the listener asks for the rings to be redrawn with refreshSelection.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    private final Context context;
    private final List colors;
    private final ColorAdapterListener listener;
    private final GradientDrawable ring;
    private final int size;

    /**
     * Every read casts the items to BgPattern, so another type throws ClassCastException; a null
     * list shows no swatches.
     */
    public ColorAdapter(Context context, List colors, ColorAdapterListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
        // At density 3.0 a swatch is 96 px across and the ring stroke 6 px.
        float density = context.getResources().getDisplayMetrics().density;
        this.size = Math.round(32 * density);
        this.ring = new GradientDrawable();
        this.ring.setShape(GradientDrawable.OVAL);
        this.ring.setStroke(Math.round(2 * density), 0xFFFFFFFF);
    }

    /** The position of color in the palette, or -1. */
    public int indexOfColor(int color) {
        // A linear scan that returns the first match, so with duplicates the earlier one wins: for
        // [red, blue, red], red gives 0.
        for (int i = 0; i < colors.size(); i++) {
            if (((BgPattern) colors.get(i)).getColor() == color) {
                return i;
            }
        }
        return -1;
    }

    /** Redraws the rings only. */
    public void refreshSelection() {
        // A non-empty payload takes the ring-only branch below, so the swatch drawables are not
        // rebuilt.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        View swatch = new View(context);
        layout.addView(swatch, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new ColorHolder(layout, swatch);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        // A new oval is made on every full bind because each swatch has its own fill, while the
        // ring drawable is shared.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(((BgPattern) colors.get(position)).getColor());
        holder.swatch.setBackground(dot);
        holder.updateSelection(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind; the superclass's three-argument method
        // forwards to the two-argument one, which redraws the swatch and the ring.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateSelection(position);
        }
    }

    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.size();
    }

    class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final FrameLayout layout;
        final View swatch;

        ColorHolder(FrameLayout layout, View swatch) {
            super(layout);
            this.layout = layout;
            this.swatch = swatch;
            layout.setOnClickListener(this);
        }

        void updateSelection(int position) {
            // Compared by colour rather than position, so the ring follows the listener's value
            // even if the palette is reordered.
            boolean selected = ((BgPattern) colors.get(position)).getColor() == listener.getSelectedColor();
            layout.setForeground(selected ? ring : null);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION during removal or a data rebuild drops the tap rather than indexing the
            // list with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Only reports; the ring moves when the listener calls refreshSelection.
            listener.onColorSelected(position, ((BgPattern) colors.get(position)).getColor());
        }
    }

    /** The colour in use, and a tap on a swatch. */
    public interface ColorAdapterListener {

        int getSelectedColor();

        void onColorSelected(int position, int color);
    }
}
