/*
 * Lists the shared color palette after a leading item at position 0 that stands for a special
 * choice, so palette entry i sits at position i + 1. Holders set up a ColorButton per position and
 * draw a shared border in the FrameLayout foreground based on the listener's state. When
 * isSpecialSelected is true, the leading item takes the border and shows the listener's selected
 * color, and no palette item is bordered. Otherwise, palette items whose color equals
 * getSelectedColor are bordered. Clicks only report position and color; refreshChecked or
 * refreshSelection then re-runs the selection step through a "check" payload.
 */
package app.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import color.BgPattern;
import palette.ColorPalette;
import app.resources2.ColorIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import util.DensityUtil;

import com.prisario.photoeditor.view.ColorButton;

import java.util.List;

public class ColorWithNoneAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private ColorWithNoneListener listener;
    private int defaultColor;
    private List colors;
    private final GradientDrawable borderDrawable;
    private int shape;

    public ColorWithNoneAdapter(AppCompatActivity activity, ColorWithNoneListener listener) {
        // Delegates with shape 0 and, through the next constructor, defaultColor 0.
        this(activity, 0, listener);
    }

    public ColorWithNoneAdapter(AppCompatActivity activity, int shape, ColorWithNoneListener listener) {
        // Fills in defaultColor 0; the shape still decides the border's corner radius.
        this(activity, 0, shape, listener);
    }

    public ColorWithNoneAdapter(AppCompatActivity activity, int defaultColor, int shape, ColorWithNoneListener listener) {
        this.activity = activity;
        this.defaultColor = defaultColor;
        this.shape = shape;
        this.listener = listener;
        this.colors = ColorPalette.getInstance(activity).getColors();
        borderDrawable = new GradientDrawable();
        // Shape 1 gives a 20dp corner radius and any other shape gives 4dp, both converted to
        // pixels.
        int round = DensityUtil.dp2px(activity, shape == 1 ? 20.0F : 4.0F);
        borderDrawable.setStroke(DensityUtil.dp2px(activity, 2.0F), ContextCompat.getColor(activity, ColorIds.selectedBorder));
        borderDrawable.setCornerRadius(round);
    }

    @NonNull
    @Override
    public ColorWithNoneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorWithNoneHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.colorItem, parent, false));
    }

    @Override
    public int getItemCount() {
        // One extra slot for the special item at position 0; an empty palette still yields one
        // item.
        return colors.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem(((ColorWithNoneHolder) holder), position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindItemPartial(((ColorWithNoneHolder) holder), position, payloads);
    }

    public void refreshChecked() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Same effect as refreshChecked.
     */
    public void refreshSelection() { refreshChecked(); }

    public void bindItem(ColorWithNoneHolder colorHolder, int position) {
        colorHolder.bind(position);
    }

    public void bindItemPartial(ColorWithNoneHolder colorHolder, int position, List payloads) {
        if (payloads.isEmpty()) {
            // Empty payloads mean a full rebind, because the base implementation calls the
            // two-argument onBindViewHolder.
            super.onBindViewHolder(colorHolder, position, payloads);
            return;
        }
        // Any non-empty payload updates only the border and the leading item's color.
        colorHolder.updateSelection(position);
    }

    /**
     * isSpecialSelected chooses between the leading item and the palette. getSelectedColor is both
     * the color painted into the leading item and the value palette items are matched against.
     */
    public interface ColorWithNoneListener {
        boolean isSpecialSelected();
        int getSelectedColor();
        void onColorSelected(int position, int color);
    }

    class ColorWithNoneHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ColorButton colorButton;

        public ColorWithNoneHolder(View itemView) {
            super(itemView);
            this.colorButton = itemView.findViewById(ResourceIds2.colorButton);
            // Applied once per holder at creation, not on each bind.
            this.colorButton.setDefaultColor(defaultColor);
            this.colorButton.setShape(shape);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            if (position == 0) {
                // Type 1 with no color set here; updateSelection paints the color into it.
                this.colorButton.setType(1);
            } else {
                this.colorButton.setType(3);
                // Position 1 shows colors.get(0), and position 4 shows colors.get(3).
                this.colorButton.setColor(((BgPattern) colors.get(position - 1)).getColor(), false);
            }
            updateSelection(position);
        }

        /**
         * Example: with special selected and a selected color that also appears in the palette,
         * only position 0 is bordered, because palette items also require isSpecialSelected to be
         * false.
         */
        public void updateSelection(int position) {
            if (position == 0) {
                if (listener.isSpecialSelected()) {
                    // The selected color is written into the button on every selection update with
                    // the flag true, so the leading item follows the listener after each refresh.
                    colorButton.setColor(listener.getSelectedColor(), true);
                    ((FrameLayout) this.itemView).setForeground(borderDrawable);
                } else {
                    // Resetting to 0 with flag false clears a color left from an earlier special
                    // selection.
                    colorButton.setColor(0, false);
                    ((FrameLayout) this.itemView).setForeground(null);
                }
            } else {
                ((FrameLayout) this.itemView).setForeground(!listener.isSpecialSelected() && listener.getSelectedColor() == colorButton.getColor() ? borderDrawable : null);
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Clicks that arrive while the position is NO_POSITION are dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (position == 0) {
                // The leading item reports color 0; the listener can tell it apart by position 0.
                listener.onColorSelected(position, 0);
            } else {
                listener.onColorSelected(position, ((BgPattern) colors.get(position - 1)).getColor());
            }
        }
    }
}
