/*
 * Keeps its own copy of the items and reduces each one to a single int colour through colorOf.
 * That colour drives the swatch fill, the value reported on a tap and the ring. A full bind draws
 * an oval swatch: a gradient for a multi-colour BgPattern, a flat fill for anything else. It then
 * sets the ring, while a bind with any payload, as refreshSelection sends, touches only the ring.
 * The selection belongs to the listener and is compared by colour, so every item of the selected
 * colour is ringed. A tap only reports; the caller stores its colour and calls refreshSelection to
 * move the ring.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.R;

import java.util.ArrayList;
import java.util.List;

import color.BgPattern;

/**
 * A row of colour swatches. The items are Integer colours or BgPatterns (a gradient shows its
 * colours, and its first colour is the one reported). The swatch whose colour equals the
 * listener's selected colour gets a ring.
 */
public class BgColorAdapter extends RecyclerView.Adapter<BgColorAdapter.Holder> {
    /**
     * Its value is never inspected: any non-empty payload takes the ring-only path.
     */
    private static final String PAYLOAD_SELECT = "select";

    private final Context context;
    private final ColorAdapterListener listener;
    private final List<Object> colors = new ArrayList<>();

    public BgColorAdapter(Context context, List colors, ColorAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        // Copied, so later changes to the caller's list reach the adapter only through setColors;
        // null gives an empty row.
        if (colors != null) {
            this.colors.addAll(colors);
        }
    }

    public void setColors(List list) {
        colors.clear();
        if (list != null) {
            colors.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The colour of the item: an Integer, or the first colour of a BgPattern. */
    public int getColor(int position) {
        return colorOf(colors.get(position));
    }

    private static int colorOf(Object item) {
        if (item instanceof BgPattern) {
            return ((BgPattern) item).getColor();
        }
        if (item instanceof Integer) {
            return (Integer) item;
        }
        // Items of neither type count as Color.TRANSPARENT, so they are ringed when the selected
        // colour is transparent, which is what the listener's defaults return.
        return Color.TRANSPARENT;
    }

    /** Position of the first item with this colour, or -1. */
    public int findPosition(int color) {
        // The first match wins: for [red, a pattern whose first colour is red], red gives 0.
        for (int i = 0; i < colors.size(); i++) {
            if (colorOf(colors.get(i)) == color) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfColor(int color) {
        // Gives the same result as findPosition.
        return findPosition(color);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshSelection() {
        notifyItemRangeChanged(0, getItemCount(), PAYLOAD_SELECT);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bg_color, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            holder.bind(position);
        } else {
            holder.bindSelection();
        }
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View swatchView;
        private final View ringView;

        Holder(View view) {
            super(view);
            swatchView = view.findViewById(R.id.bg_color_swatch);
            ringView = view.findViewById(R.id.bg_color_ring);
            view.setOnClickListener(this);
            GradientDrawable ring = new GradientDrawable();
            ring.setShape(GradientDrawable.OVAL);
            float density = view.getResources().getDisplayMetrics().density;
            ring.setStroke(Math.round(2 * density), Color.WHITE);
            ringView.setBackground(ring);
        }

        void bind(int position) {
            Object item = colors.get(position);
            GradientDrawable swatch;
            // A BgPattern with a single colour falls through to the flat branch and is filled with
            // its getColor.
            if (item instanceof BgPattern && ((BgPattern) item).getColors().length > 1) {
                swatch = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                        ((BgPattern) item).getColors());
            } else {
                swatch = new GradientDrawable();
                swatch.setColor(colorOf(item));
            }
            swatch.setShape(GradientDrawable.OVAL);
            // A 1 px outline in raw pixels, not scaled by density, in translucent black.
            swatch.setStroke(1, 0x33000000);
            swatchView.setBackground(swatch);
            bindSelection();
        }

        void bindSelection() {
            // Reads the holder's current position rather than the bind argument, and returns when
            // that is out of range (-1 while the row is being removed), leaving the ring as it
            // was.
            int position = getAdapterPosition();
            if (position < 0 || position >= colors.size()) {
                return;
            }
            boolean selected = getColor(position) == listener.getSelectedColor();
            ringView.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // The range check drops a tap that arrives while the row has no valid position.
            if (position >= 0 && position < colors.size()) {
                listener.onColorClick(position, getColor(position));
            }
        }
    }

    /**
     * The callers name the two hooks differently: a tap reaches onColorClick, onColorSelected
     * or onColorChanged, and the marked colour is read from getSelectedColor or getCurrentColor.
     */
    public interface ColorAdapterListener {
        /**
         * Each default forwards to the next, onColorClick to onColorSelected to onColorChanged, so
         * a listener overriding any one of them gets taps; overriding a higher one cuts off the
         * ones below it.
         */
        default void onColorClick(int position, int color) {
            onColorSelected(position, color);
        }

        default void onColorSelected(int position, int color) {
            onColorChanged(position, color);
        }

        default void onColorChanged(int position, int color) {
        }

        /**
         * Forwards to getCurrentColor, whose default is Color.TRANSPARENT, so a listener
         * overriding neither getter rings every transparent item.
         */
        default int getSelectedColor() {
            return getCurrentColor();
        }

        default int getCurrentColor() {
            return Color.TRANSPARENT;
        }
    }
}
