/*
 * Carries no data. The factory returns a new instance on each call, so no two posts share one.
 */
package com.prisario.gallery.module.event;

/**
 * Posted when the privacy password was set for the first time; screens waiting for it go on
 * hiding the selected images.
 */
public class PasswordSetEvent {

    public static PasswordSetEvent create() {
        return new PasswordSetEvent();
    }
}
