/*
 * Shows three clickable circle icons side by side at the right edge, each with a differently sized
 * inner dot. The icons' child indices 0 to 2 line up with selectedIndex and with both animator
 * arrays. Clicking an icon while all are fully visible records it as selected, slides every icon
 * to the right edge while fading out the others, recolours the dots and notifies the listener.
 * Clicking while the icons are collapsed or still fading only expands them back to their own
 * positions, without changing the selection or notifying anyone.
 */
package com.prisario.photoeditor.photoeditor.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.photoeditor.SizeViewResources;
import util.DensityUtil;

public class SizeView extends FrameLayout implements View.OnClickListener
{
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private ObjectAnimator[] moveAnimators;
    private ObjectAnimator[] fadeAnimators;
    private int selectedIndex;
    private OnSizeSelectListener listener;
    private int selectedColor;
    private int iconSize;
    private LayerDrawable firstDrawable;
    private LayerDrawable secondDrawable;
    private LayerDrawable thirdDrawable;

    public SizeView(Context context)
    {
        this(context, null);
    }

    public SizeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Each icon is 28dp square, and the right margins and expanded positions are multiples of
        // this size.
        iconSize = DensityUtil.dp2px(context, 28.0F);
        firstIcon = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(iconSize, iconSize);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParams.rightMargin = 0;
        firstIcon.setLayoutParams(layoutParams);
        firstDrawable = (LayerDrawable) ContextCompat.getDrawable(context, SizeViewResources.sizeCircle);
        int inset = DensityUtil.dp2px(context, 11.0F);
        // Layer 1 of the circle drawable is the inner dot. An inset of 11dp leaves a 6dp dot in
        // the 28dp icon, the second icon's 9dp leaves 10dp, and the third icon's 7dp leaves 14dp.
        firstDrawable.setLayerInset(1, inset, inset, inset, inset);
        firstIcon.setImageDrawable(firstDrawable);
        firstIcon.setOnClickListener(this);

        secondIcon = new ImageView(context);
        layoutParams = new LayoutParams(iconSize, iconSize);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        // Right margins of 0, 1.2 and 2.4 times iconSize place the icons in a row from the right
        // edge with gaps of 0.2 iconSize.
        layoutParams.rightMargin = (int) (iconSize * 1.2f);
        secondIcon.setLayoutParams(layoutParams);
        secondDrawable = (LayerDrawable) ContextCompat
                .getDrawable(context, SizeViewResources.sizeCircle);
        inset = DensityUtil.dp2px(context, 9.0F);
        secondDrawable.setLayerInset(1, inset, inset, inset, inset);
        secondIcon.setImageDrawable(secondDrawable);
        secondIcon.setOnClickListener(this);

        thirdIcon = new ImageView(context);
        layoutParams = new LayoutParams(iconSize, iconSize);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        layoutParams.rightMargin = (int) (iconSize * 2.4f);
        thirdIcon.setLayoutParams(layoutParams);
        thirdDrawable = (LayerDrawable) ContextCompat.getDrawable(context, SizeViewResources.sizeCircle);
        inset = DensityUtil.dp2px(context, 7.0F);
        thirdDrawable.setLayerInset(1, inset, inset, inset, inset);
        thirdIcon.setImageDrawable(thirdDrawable);
        thirdIcon.setOnClickListener(this);

        // The order of addView fixes child indices 0, 1 and 2, which animateIcons and onClick use
        // with getChildAt.
        addView(firstIcon);
        addView(secondIcon);
        addView(thirdIcon);

        // Each array holds one animator and two clones; their target and values are reset before
        // every start, so the initial target on firstIcon does not matter.
        ObjectAnimator animator = ObjectAnimator.ofFloat(firstIcon, "x", 0.0f);
        moveAnimators = new ObjectAnimator[]{animator, animator.clone(), animator.clone()};
        animator = ObjectAnimator.ofFloat(firstIcon, "alpha", 1.0f, 0);
        fadeAnimators = new ObjectAnimator[]{animator, animator.clone(), animator.clone()};
        // The second icon starts out selected.
        selectedIndex = 1;
    }

    public SizeView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private boolean isAnyIconFaded()
    {
        // Any alpha other than 1, including one partway through a fade, counts as collapsed.
        return firstIcon.getAlpha() != 1 || secondIcon.getAlpha() != 1
                || thirdIcon.getAlpha() != 1;
    }

    /** Collapses the icons to the right edge, fading out all but the selected one. */
    public final void animateIcons()
    {
        // Collapsing only starts from the fully expanded state, so repeated calls while collapsed
        // or mid-animation do nothing.
        if (isAnyIconFaded())
            return;
        for (int i = 0; i < getChildCount(); i++)
        {
            if (selectedIndex != i)
            {
                fadeAnimators[i].setFloatValues(1.0f, 0);
                fadeAnimators[i].setTarget(getChildAt(i));
                fadeAnimators[i].start();
            }
            // Every icon, the selected one included, moves to x = width - iconSize, stacking them
            // at the right edge.
            moveAnimators[i].setFloatValues(getWidth() - iconSize);
            moveAnimators[i].setTarget(getChildAt(i));
            moveAnimators[i].start();
        }
    }

    /**
     * Recolours only the selected icon's dot. White gets a 1px gray stroke, and any other colour
     * gets no stroke.
     */
    public final void setIconColor(int color)
    {
        selectedColor = color;
        LayerDrawable drawable;
        if (selectedIndex == 0)
            drawable = firstDrawable;
        else if (selectedIndex == 1)
            drawable = secondDrawable;
        else
            drawable = thirdDrawable;
        GradientDrawable shape = (GradientDrawable) drawable.getDrawable(1);
        if (Color.WHITE == color)
            shape.setStroke(1, Color.GRAY);
        else
            shape.setStroke(0, Color.TRANSPARENT);
        shape.setColor(color);
    }

    /**
     * The icon at index gets the colour and the others get translucent black 0x33000000; an index
     * outside 0 to 2 leaves all three translucent. The same white-stroke rule as in setIconColor
     * applies to each icon.
     */
    public final void setIconColors(int index, int color)
    {
        selectedColor = color;
        GradientDrawable firstDrawable = (GradientDrawable) this.firstDrawable.getDrawable(1);
        GradientDrawable secondDrawable = (GradientDrawable) this.secondDrawable.getDrawable(1);
        GradientDrawable thirdDrawable = (GradientDrawable) this.thirdDrawable.getDrawable(1);

        int firstColor = index == 0 ? color : 0x33000000;
        firstDrawable.setColor(firstColor);
        int secondColor = index == 1 ? color : 0x33000000;
        secondDrawable.setColor(secondColor);
        int thirdColor = index == 2 ? color : 0x33000000;
        thirdDrawable.setColor(thirdColor);

        if (Color.WHITE == firstColor)
            firstDrawable.setStroke(1, Color.GRAY);
        else
            firstDrawable.setStroke(0, Color.TRANSPARENT);

        if (Color.WHITE == secondColor)
            secondDrawable.setStroke(1, Color.GRAY);
        else
            secondDrawable.setStroke(0, Color.TRANSPARENT);

        if (Color.WHITE == thirdColor)
            thirdDrawable.setStroke(1, Color.GRAY);
        else
            thirdDrawable.setStroke(0, Color.TRANSPARENT);
    }

    public final void setListener(OnSizeSelectListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View v)
    {
        int index;
        if (isAnyIconFaded())
        {
            // Expand the icons back to their own positions
            for (int i = 0; i < getChildCount(); i++)
            {
                if (selectedIndex != i)
                {
                    fadeAnimators[i].setFloatValues(0.0f, 1.0f);
                    fadeAnimators[i].setTarget(getChildAt(i));
                    fadeAnimators[i].start();
                }
                // The expanded x matches the right margins; with width 300 and iconSize 84, icon 0
                // goes to 216, icon 1 to 115.2 (300 - 168 - 16.8) and icon 2 to 14.4.
                moveAnimators[i].setFloatValues(getWidth() - iconSize * (i + 1) - iconSize * 0.2f * i);
                moveAnimators[i].setTarget(getChildAt(i));
                moveAnimators[i].start();
            }
            return;
        }
        if (v == firstIcon)
            index = 0;
        else if (v == secondIcon)
            index = 1;
        else if (v == thirdIcon)
            index = 2;
        else
            index = 0;
        // The selection is stored before animateIcons so the newly chosen icon is the one left
        // unfaded, and the dots are then recoloured with the last colour set.
        selectedIndex = index;
        animateIcons();
        setIconColors(index, selectedColor);
        if (listener != null)
            listener.onSizeSelected(index);
    }
}
