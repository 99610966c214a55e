/*
 * A vertical, centred, clickable tab whose selected state drives the alpha of all its children.
 * The icon and label are found among the children on first use and created only when a setter
 * needs one that is missing, so a tab can be declared in a layout or built in code.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of an editor's bottom bar: its children (an icon and a label, from the layout or set
 * with setIcon/setText) are shown bright when the tab is selected and dimmed otherwise.
 */
public class BottomMenu extends LinearLayout {
    /**
     * Alpha of every child while the tab is not selected.
     */
    private static final float DIMMED_ALPHA = 0.5f;

    private ImageView iconView;
    private TextView textView;

    public BottomMenu(Context context) {
        this(context, null);
    }

    public BottomMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }

    public void setIcon(int resId) {
        ensureIcon().setImageResource(resId);
    }

    public void setText(CharSequence text) {
        ensureText().setText(text);
    }

    public void setText(int resId) {
        ensureText().setText(resId);
    }

    public void setMenuSelected(boolean selected) {
        setSelected(selected);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Every child is dimmed, not only the icon and label. A child added after this call keeps
        // its own alpha until the next setSelected.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setAlpha(selected ? 1f : DIMMED_ALPHA);
        }
    }

    /**
     * Looks up the first ImageView child once and caches it; a new one is made only when there is
     * none.
     */
    private ImageView ensureIcon() {
        if (iconView == null) {
            iconView = findChild(ImageView.class);
            if (iconView == null) {
                iconView = new ImageView(getContext());
                // 24dp in pixels, rounded; at density 3 this is 72.
                int size = Math.round(24 * getResources().getDisplayMetrics().density);
                // Index 0 puts a created icon above any label.
                addView(iconView, 0, new LayoutParams(size, size));
            }
        }
        return iconView;
    }

    private TextView ensureText() {
        if (textView == null) {
            textView = findChild(TextView.class);
            if (textView == null) {
                textView = new TextView(getContext());
                textView.setTextSize(11);
                // A created label is added at the end, so it lands below the icon.
                addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
            }
        }
        return textView;
    }

    /**
     * Returns the first direct child of the given class, or null; the search does not go into
     * nested groups. A subclass such as Button also matches when looking for TextView.
     */
    private <T extends View> T findChild(Class<T> type) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }
}
