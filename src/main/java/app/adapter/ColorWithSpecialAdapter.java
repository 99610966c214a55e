/*
 * Lists the shared color palette after two fixed items, a default item at position 0 and a special
 * item at position 1, so palette entry i sits at position i + 2. Holders set up a ColorButton per
 * position and set a shared border in the FrameLayout foreground from the listener's state:
 * default, special, or a chosen color. positionOfColor maps a color back to an adapter position
 * with the same offset. refreshChecked re-runs only the selection step through a "check" payload,
 * and clicks just report position and color to the listener.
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

public class ColorWithSpecialAdapter extends RecyclerView.Adapter {

    private AppCompatActivity activity;
    private ColorWithSpecialListener listener;
    private int defaultColor;
    private int shape;
    private List colors;
    /**
     * One drawable shared as the foreground of every selected item.
     */
    private final GradientDrawable borderDrawable;

    public ColorWithSpecialAdapter(AppCompatActivity activity, ColorWithSpecialListener listener) {
        this.activity = activity;
        this.defaultColor = defaultColor;
        this.shape = shape;
        this.listener = listener;
        this.colors = ColorPalette.getInstance(activity).getColors();
        borderDrawable = new GradientDrawable();
        int round = DensityUtil.dp2px(activity, shape == 1 ? 20.0F : 4.0F);
        borderDrawable.setStroke(DensityUtil.dp2px(activity, 2.0F), ContextCompat.getColor(activity, ColorIds.selectedBorder));
        borderDrawable.setCornerRadius(round);
    }

    @NonNull
    @Override
    public ColorWithSpecialHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColorWithSpecialHolder(LayoutInflater.from(activity).inflate(ResourceIdsGroupOne.colorItem, parent, false));
    }

    @Override
    public int getItemCount() {
        // Two fixed slots come first, so an empty palette still yields two items.
        return colors.size() + 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem(((ColorWithSpecialHolder) holder), position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindItemPartial(((ColorWithSpecialHolder) holder), position, payloads);
    }

    /**
     * Returns the position of the first palette entry with that color. When isSpecial is true the
     * color is ignored and position 1 is returned. Example: a color found at palette index 3 gives
     * position 5.
     */
    public int positionOfColor(int color, boolean isSpecial) {
        if (isSpecial) {
            return 1;
        }
        for (int i = 0; i < colors.size(); i++) {
            if (((BgPattern) colors.get(i)).getColor() == color) {
                // the first two positions hold the none and special items
                return i + 2;
            }
        }
        // No palette match falls back to position 0, the default item.
        return 0;
    }

    public void refreshChecked() {
        // Any non-empty payload gives a partial rebind that updates only borders and the special
        // item's color.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void bindItem(ColorWithSpecialHolder colorHolder, int position) {
        colorHolder.bind(position);
    }

    public void bindItemPartial(ColorWithSpecialHolder colorHolder, int position, List payloads) {
        if (payloads.isEmpty()) {
            // With empty payloads the base implementation calls the two-argument onBindViewHolder
            // for a full bind.
            super.onBindViewHolder(colorHolder, position, payloads);
            return;
        }
        colorHolder.updateSelection(position);
    }

    /**
     * Read on every selection update: isDefaultSelected for position 0; isSpecialSelected for
     * position 1 and to suppress palette borders; getSelectedColor for the special item's color
     * and for palette matching.
     */
    public interface ColorWithSpecialListener {
        boolean isDefaultSelected();
        boolean isSpecialSelected();
        int getSelectedColor();
        void onColorSelected(int position, int color);
    }

    class ColorWithSpecialHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ColorButton colorButton;

        public ColorWithSpecialHolder(View itemView) {
            super(itemView);
            this.colorButton = itemView.findViewById(ResourceIds2.colorButton);
            // Applied once when the holder is created, not on each bind.
            this.colorButton.setDefaultColor(defaultColor);
            this.colorButton.setShape(shape);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // Example: position 0 is type 0, position 1 is type 1, and position 2 is type 3 with
            // colors.get(0).
            if (position == 0) {
                this.colorButton.setType(0);
            } else if (position == 1) {
                this.colorButton.setType(1);
            } else {
                this.colorButton.setType(3);
                this.colorButton.setColor(((BgPattern) colors.get(position - 2)).getColor(), false);
            }
            // Shared with the partial rebind path, so both apply the same border rules.
            updateSelection(position);
        }

        /**
         * Each position is judged on its own. Position 0 depends only on isDefaultSelected.
         * Palette items need isSpecialSelected to be false and a button color equal to
         * getSelectedColor.
         */
        public void updateSelection(int position) {
            if (position == 0) {
                ((FrameLayout) this.itemView).setForeground(listener.isDefaultSelected() ? borderDrawable : null);
            } else if (position == 1) {
                if (listener.isSpecialSelected()) {
                    // The special item's button is repainted with the selected color, flag true,
                    // on each update, and reset to 0 with flag false otherwise.
                    colorButton.setColor(listener.getSelectedColor(), true);
                    ((FrameLayout) this.itemView).setForeground(borderDrawable);
                } else {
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
            // Both fixed items report color 0, so the listener tells them apart by position.
            if (position == 0) {
                listener.onColorSelected(position, 0);
            } else if (position == 1) {
                listener.onColorSelected(position, 0);
            } else {
                // Uses the same position - 2 offset as bind and positionOfColor.
                listener.onColorSelected(position, ((BgPattern) colors.get(position - 2)).getColor());
            }
        }
    }
}
