/*
 * Passes each configuration change this view receives on to one listener set from outside;
 * otherwise it lays out as a plain LinearLayout.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells a listener when the configuration changes (rotation, screen size),
 * so popups and dialogs built on it can resize themselves.
 */
public class ConfigurationLinearLayout extends LinearLayout {

    public interface OnConfigurationChangeListener {
        void onConfigurationChanged(Configuration configuration);
    }

    private OnConfigurationChangeListener listener;

    public ConfigurationLinearLayout(Context context) {
        super(context);
    }

    public ConfigurationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; null stops the calls.
     */
    public void setOnConfigurationChangeListener(OnConfigurationChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setOnConfigurationChangeListener under a second name; both write the one field.
     */
    public void setOnConfigurationChangedListener(OnConfigurationChangeListener listener) {
        setOnConfigurationChangeListener(listener);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The layout's own handling runs first, and only then does the listener see the new
        // configuration.
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onConfigurationChanged(newConfig);
        }
    }
}
