/*
 * Runs the subclass setup hooks in a fixed order inside onCreate and keeps the inflated root for
 * later use; a false result from the first hook ends setup early.
 */
package com.prisario.base.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the gallery's and the editor's activities. It builds the screen from the
 * subclass's layout: beforeSetContentView, then the layout of getLayoutId() becomes the content
 * view, then initView gets that root view.
 */
public abstract class BActivity extends AppCompatActivity {
    /**
     * Null until onCreate inflates the layout, and it stays null when beforeSetContentView
     * returned false.
     */
    protected View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that cannot build its screen (for example, missing intent data) returns false
        // and the activity closes without a content view.
        if (!beforeSetContentView(savedInstanceState)) {
            finish();
            return;
        }
        // The flags are added to the decor view's current ones, so other system UI flags are kept.
        if (isFullScreen()) {
            // The content is laid out behind a transparent status bar.
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The layout is inflated without a parent, so attributes of its root that need a parent
        // are not applied here; setContentView then places the view in the window's content area.
        rootView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(rootView);
        initView(rootView, savedInstanceState);
    }

    /**
     * Runs before the content view exists, e.g. to read intent data or change window attributes.
     * Returning false closes the activity.
     */
    protected boolean beforeSetContentView(Bundle savedInstanceState) {
        return true;
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView, Bundle savedInstanceState);

    /**
     * True for screens whose content is drawn behind the status bar.
     */
    protected boolean isFullScreen() {
        return false;
    }
}
