/*
 * Posts a DataChangeEvent built with 0 on the default EventBus, where any subscribed screen
 * receives it. The eagerly created singleton holds no state, so calls can come from anywhere that
 * can reach the default bus.
 */
package com.prisario.gallery.module.data;

import org.greenrobot.eventbus.EventBus;

import app.event.DataChangeEvent;

/**
 * Tells the gallery's screens that the media changed (after another screen edited, moved or
 * deleted items), so they load their lists again.
 */
public class DataChangeNotifier {

    private static final DataChangeNotifier INSTANCE = new DataChangeNotifier();

    public static DataChangeNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyChanged() {
        EventBus.getDefault().post(DataChangeEvent.of(0));
    }
}
