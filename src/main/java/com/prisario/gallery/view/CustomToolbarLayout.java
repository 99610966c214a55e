/*
 * A FrameLayout that builds its own Toolbar in code with a back-arrow icon. setup titles it,
 * installs it as the activity's support action bar and routes the arrow to the activity's back
 * handling. setTitle afterwards only changes the toolbar's text.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prisario.gallery.R;

/**
 * The title bar of the older gallery screens: a toolbar with a back arrow that closes the screen.
 * setup makes it the screen's action bar, so the screen's options menu shows in it.
 */
public class CustomToolbarLayout extends FrameLayout {
    private final Toolbar toolbar;

    public CustomToolbarLayout(Context context) {
        this(context, null);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The toolbar is created in code rather than inflated, and is this layout's first child.
        toolbar = new Toolbar(context);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // Full width, with height from the toolbar's own content.
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setup(AppCompatActivity activity, int titleRes) {
        // Resolves the resource to text and uses the String overload.
        setup(activity, activity.getString(titleRes));
    }

    public void setup(AppCompatActivity activity, String title) {
        toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
        // The arrow goes through onBackPressed, so the screen's own back handling runs rather than
        // a plain finish.
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
    }

    /**
     * Changes only the displayed text; it does not make the toolbar the action bar.
     */
    public void setTitle(CharSequence title) {
        toolbar.setTitle(title);
    }
}
