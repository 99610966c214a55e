/*
 * Shows the shared color palette as a RecyclerView list with one extra default item at position 0,
 * so palette entry i appears at position i + 1. Each holder sets up a ColorButton from its
 * position. It puts a shared border drawable in its FrameLayout foreground when the listener
 * reports that item as selected. Selection state lives only in the listener: a click reports the
 * position and color, and borders change when refreshChecked sends a "check" payload that re-runs
 * only the selection step, not the full bind.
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

public class ColorListAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private ColorSelectListener listener;
    private int defaultColor;
    /**
     * Raw list taken from the palette singleton; elements are cast to BgPattern wherever a color
     * is needed.
     */
    private List colors;
    /**
     * One drawable instance becomes the foreground of every selected item; only a 2dp stroke and a
     * corner radius are set on it.
     */
    private final GradientDrawable borderDrawable;
    /**
     * Shape 1 gives the border 20dp corners and any other value gives 4dp; the same value is
     * passed to each ColorButton.
     */
    private int shape;

    public ColorListAdapter(AppCompatActivity activity, ColorSelectListener listener) {
        // Delegates with defaultColor 0 and shape 0, so the border gets 4dp corners.
        this(activity, 0, 0, listener);
    }

    public ColorListAdapter(AppCompatActivity activity, int defaultColor, int shape, ColorSelectListener listener) {
        this.activity = activity;
        this.defaultColor = defaultColor;
        this.shape = shape;
        this.listener = listener;
        this.colors = ColorPalette.getInstance(activity).getColors();
        borderDrawable = new GradientDrawable();
        // dp values are converted to pixels for the current density; shape 1 asks dp2px for 20dp,
        // shape 0 for 4dp.
        int round = DensityUtil.dp2px(activity, shape == 1 ? 20.0F : 4.0F);
        borderDrawable.setStroke(DensityUtil.dp2px(activity, 2.0F), ContextCompat.getColor(activity, ColorIds.selectedBorder));
        borderDrawable.setCornerRadius(round);
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.colorItem, parent, false));
    }

    @Override
    public int getItemCount() {
        // The extra slot is the default item, so an empty palette still shows one item.
        return colors.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem(((ColorHolder) holder), position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindItemPartial(((ColorHolder) holder), position, payloads);
    }

    public void refreshChecked() {
        // Any non-empty payload sends the rebind through bindItemPartial, which updates only the
        // border and leaves button type and color unchanged.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void bindItem(ColorHolder colorHolder, int position) {
        colorHolder.bind(position);
    }

    public void bindItemPartial(ColorHolder colorHolder, int position, List payloads) {
        // With no payloads, RecyclerView's base implementation falls through to the two-argument
        // onBindViewHolder, which does the full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(colorHolder, position, payloads);
            return;
        }
        colorHolder.updateSelection(position);
    }

    /**
     * Queried on every selection update: isDefaultSelected decides the border of position 0, and
     * getSelectedColor decides it for palette items.
     */
    public interface ColorSelectListener {
        boolean isDefaultSelected();
        int getSelectedColor();
        void onColorSelected(int position, int color);
    }

    class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ColorButton colorButton;

        public ColorHolder(View itemView) {
            super(itemView);
            this.colorButton = itemView.findViewById(ResourceIds2.colorButton);
            // defaultColor and shape are applied once when the holder is created, not on each
            // bind.
            this.colorButton.setDefaultColor(defaultColor);
            this.colorButton.setShape(shape);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // Position 0 is drawn as type 0 with no color; position 3, for example, is type 3 with
            // the color of colors.get(2).
            if (position == 0) {
                this.colorButton.setType(0);
            } else {
                this.colorButton.setType(3);
                this.colorButton.setColor(((BgPattern) colors.get(position - 1)).getColor(), false);
            }
            // Full and partial binds share updateSelection, so the border rule lives in one place.
            updateSelection(position);
        }

        public void updateSelection(int position) {
            // Palette items are matched by the button's current color, so every item whose color
            // equals getSelectedColor gets the border.
            if (position == 0) {
                ((FrameLayout) this.itemView).setForeground(listener.isDefaultSelected() ? borderDrawable : null);
                return;
            }
            ((FrameLayout) this.itemView).setForeground(listener.getSelectedColor() == colorButton.getColor() ? borderDrawable : null);
        }

        /**
         * Only reports the choice; borders move after refreshChecked or a rebind, not here.
         */
        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while a layout is pending; such a click
            // is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The default item reports color 0; palette items report their BgPattern color
            // together with the adapter position.
            if (position == 0) {
                listener.onColorSelected(position, 0);
            } else {
                listener.onColorSelected(position, ((BgPattern) colors.get(position - 1)).getColor());
            }
        }
    }
}
