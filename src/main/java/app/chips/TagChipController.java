/*
 * Keeps two flexbox rows in step: each text child of the source container toggles its text as a
 * key in the selection store's categories, and each selected key gets a removable chip in the
 * selected container. bindChips must run first, because it fills viewsByKey and wires the clicks
 * that addChip and removeChip rely on. Each map entry pairs the source view with the chip view
 * currently shown, or null. Chip views taken off screen go to recycledViews and are reused before
 * any new one is inflated.
 */
package app.chips;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.gallery.core.FeedbackSender;

import com.google.android.flexbox.FlexboxLayout;

import app.theme2.ColorItem;
import app.theme2.ThemeManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import util.BitmapUtils;
import util.DensityUtil;
import util.DrawableUtil;
import util.RtlUtils;

import collection.Tuple;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

public class TagChipController {
    private final FeedbackSender selectionStore;
    private final FlexboxLayout sourceContainer;
    private final FlexboxLayout selectedContainer;
    /**
     * Source children with the same text share one key, so the later child replaces the earlier
     * entry.
     */
    private final Map<String, Tuple> viewsByKey;
    /**
     * Chip views removed from the selected container; addChip takes them from the front, so they
     * are reused oldest first.
     */
    private final LinkedList<View> recycledViews;
    private final LayoutInflater inflater;

    public TagChipController(FeedbackSender selectionStore, FlexboxLayout sourceContainer, FlexboxLayout selectedContainer) {
        this.selectionStore = selectionStore;
        this.sourceContainer = sourceContainer;
        this.selectedContainer = selectedContainer;
        viewsByKey = new HashMap<>();
        recycledViews = new LinkedList<>();
        inflater = LayoutInflater.from(selectedContainer.getContext());
    }

    private void addChip(String key) {
        // The key is stored at most once, and it is stored even when no entry exists for it or a
        // chip is already shown.
        if (!selectionStore.getCategories().contains(key)) {
            selectionStore.getCategories().add(key);
        }

        // Slot 0 holds the source chip, slot 1 the chip shown in the selected container
        Tuple entry = viewsByKey.get(key);
        // Unknown keys and keys that already show a chip stop here, so selecting a key again never
        // adds a second chip.
        if (entry == null || entry.get(1) != null) {
            return;
        }

        View chipView;
        if (recycledViews.isEmpty()) {
            chipView = inflater.inflate(ResourceIdsGroupOne.chipItemLayout, selectedContainer, false);
        } else {
            // A reused view keeps its old label and listener until both are replaced below for
            // this key.
            chipView = recycledViews.removeFirst();
        }
        TextView label = chipView.findViewById(ResourceIds2.chipText);
        View removeButton = chipView.findViewById(ResourceIds2.chipDelete);
        label.setText(key);
        TagChipController owner = this;
        View chip = chipView;
        // Does what removeChip does and also deselects the source view, so both rows and the store
        // agree after a tap on the remove button.
        removeButton.setOnClickListener(view -> {
            owner.selectionStore.getCategories().remove(key);
            ((View) entry.get(0)).setSelected(false);
            owner.selectedContainer.removeView(chip);
            owner.recycledViews.add(chip);
            entry.set(1, null);
        });

        RtlUtils.setHorizontalPadding(removeButton, DensityUtil.dp2px(chipView.getContext(), 4.0f));
        entry.set(1, chipView);
        selectedContainer.addView(chipView);
    }

    private void removeChip(String key) {
        // Removal from the store comes first, so the key leaves the categories even when no chip
        // is shown for it.
        selectionStore.getCategories().remove(key);

        Tuple entry = viewsByKey.get(key);
        if (entry == null) {
            return;
        }

        View chipView = (View) entry.get(1);
        if (chipView == null) {
            return;
        }

        selectedContainer.removeView(chipView);
        recycledViews.add(chipView);
        entry.set(1, null);
    }

    private void styleChip(TextView view) {
        ColorItem colorItem = ThemeManager.getInstance().getColorItem();
        view.setTextColor(BitmapUtils.createColorStateList(colorItem.getTextColor(), -1));
        int radius = DensityUtil.dp2px(view.getContext(), 48.0f);
        int strokeStart = colorItem.isLight() ? 218103808 : 234881023;
        int strokeEnd = colorItem.isLight() ? 637534208 : 872415231;
        Drawable stateDrawable = BitmapUtils.createStateListDrawable(
                DrawableUtil.createRoundDrawable(strokeStart, strokeEnd, radius),
                DrawableUtil.createRoundDrawable(colorItem.getThemeColor(), 872415231, radius),
                null);
        view.setBackground(stateDrawable);
    }

    public void bindChips() {
        // i2 only carries i to the increment, so the loop visits each child once, in order.
        int i2 = 0;
        for (int i = 0; i < sourceContainer.getChildCount(); i = i2 + 1) {
            // Every child of the source container must be a TextView, or this cast throws.
            TextView childAt = (TextView) sourceContainer.getChildAt(i);
            styleChip(childAt);
            String key = childAt.getText().toString();
            viewsByKey.put(key, Tuple.of(childAt, null));
            // Selection comes from the store, so keys stored before binding get their chips during
            // binding.
            childAt.setSelected(selectionStore.getCategories().contains(key));
            if (childAt.isSelected()) {
                addChip(key);
            }
            TagChipController owner = this;
            childAt.setOnClickListener(view -> {
                // The state is read before it is flipped: a selected child becomes unselected and
                // loses its chip, otherwise it gains one.
                boolean selected = childAt.isSelected();
                childAt.setSelected(!selected);
                if (selected) {
                    owner.removeChip(key);
                } else {
                    owner.addChip(key);
                }
            });
            i2 = i;
        }
    }
}
