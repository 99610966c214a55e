/*
 * A vertical, centered navigation entry: the constructor reads icon, label, two colors and an item
 * layout from XML attributes, each with a fallback, inflates that layout into itself and finds the
 * icon and label views in it. setContent fills those views and tints both with one color list
 * built from the two colors; selected and enabled states set on the item are pushed down to both
 * child views so their state-based colors follow.
 */
package com.welmerix.common.view.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import gd.ColorIds;
import gd.DrawableIds;
import gd.LayoutIds;
import gd.StringIds;
import gd.Styleable;
import gd.ViewIds;

import util.BitmapUtils;

/**
 * 导航栏中的单项
 */
public class NavigationItem extends LinearLayout {
    private final ImageView icon;
    private final TextView label;
    /**
     * Both colors are read once in the constructor and reused by every setContent call.
     */
    private int selectedColor;
    private int unselectedColor;

    public NavigationItem(@NonNull Context context) {
        this(context, null);
    }

    public NavigationItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.NavigationItem);
        int iconRes = typedArray.getResourceId(Styleable.NavigationItem_icon, DrawableIds.defaultIcon);
        int labelRes = typedArray.getResourceId(Styleable.NavigationItem_label, StringIds.defaultLabel);
        this.selectedColor = typedArray.getColor(Styleable.NavigationItem_selectedColor, ContextCompat.getColor(context, ColorIds.defaultAccent));
        this.unselectedColor = typedArray.getColor(Styleable.NavigationItem_unselectedColor, Color.WHITE);
        // The inflated layout has to contain views with ViewIds.icon and ViewIds.label, as the
        // lookups below depend on them.
        int itemId = typedArray.getResourceId(Styleable.NavigationItem_layout, LayoutIds.defaultItemLayout);
        typedArray.recycle();

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(itemId, this);
        icon = findViewById(ViewIds.icon);
        label = findViewById(ViewIds.label);
        // Runs only after the colors are read and the child views found, since setContent uses
        // both.
        setContent(iconRes, labelRes);
    }

    public void setContent(int iconRes, int labelRes) {
        icon.setImageResource(iconRes);
        // Alpha 125 of 255 makes the third input a roughly half-transparent unselected color; the
        // label below gets the same list.
        ImageViewCompat.setImageTintList(icon, BitmapUtils.mixColors(unselectedColor, selectedColor, ColorUtils.setAlphaComponent(unselectedColor, 125)));
        label.setText(labelRes);
        label.setTextColor(BitmapUtils.mixColors(unselectedColor, selectedColor, ColorUtils.setAlphaComponent(unselectedColor, 125)));
        // Re-applies the item's current selected state to the new content.
        updateSelectedState();
    }

    private void updateEnabledState() {
        if (isEnabled()) {
            icon.setEnabled(true);
            label.setEnabled(true);
        } else {
            icon.setEnabled(false);
            label.setEnabled(false);
        }
    }

    private void updateSelectedState() {
        if (isSelected()) {
            icon.setSelected(true);
            label.setSelected(true);
        } else {
            icon.setSelected(false);
            label.setSelected(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Super runs first so updateEnabledState reads the new isEnabled value.
        updateEnabledState();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Super runs first so updateSelectedState sees the new state.
        updateSelectedState();
    }
}
