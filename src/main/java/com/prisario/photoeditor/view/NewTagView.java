/*
 * A fixed-look label that needs no attributes: the constructor gives it a rounded accent-coloured
 * background and white, bold, centred 10sp text from a string resource, with padding on the sides
 * only.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.prisario.gallery.R;

/**
 * The small "NEW" label on a material group that was put on the server lately and is not
 * downloaded yet.
 */
public class NewTagView extends AppCompatTextView {

    /**
     * Passing null attrs sends both constructors through the same styling code, so the label looks
     * the same whether it is built in code or inflated.
     */
    public NewTagView(Context context) {
        this(context, null);
    }

    public NewTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts the dp figures below to pixels; at density 3, for example, the corner radius
        // becomes 24px and the side padding 18px.
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, R.color.shop_accent));
        background.setCornerRadius(8 * density);
        setBackground(background);
        setText(R.string.shop_new);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        int padding = (int) (6 * density);
        setPadding(padding, 0, padding, 0);
    }
}
