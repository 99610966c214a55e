/*
 * Carries the chosen style as a final int that subscribers read directly.
 */
package com.prisario.gallery.module.event;

/**
 * Posted when the lock style (pattern or number) is switched on the password screen.
 */
public class LockStyleEvent {

    public final int style;

    public LockStyleEvent(int style) {
        this.style = style;
    }
}
