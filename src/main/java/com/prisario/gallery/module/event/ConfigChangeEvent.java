/*
 * An immutable holder for one Configuration, built through create because the constructor is
 * private. The reference is stored as given, not copied, so every subscriber reads the same
 * object.
 */
package com.prisario.gallery.module.event;

import android.content.res.Configuration;

/**
 * Posted when a screen's configuration changes (for example on rotation), with the new
 * configuration.
 */
public class ConfigChangeEvent {

    private final Configuration configuration;

    private ConfigChangeEvent(Configuration configuration) {
        this.configuration = configuration;
    }

    public static ConfigChangeEvent create(Configuration configuration) {
        return new ConfigChangeEvent(configuration);
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
