/*
 * Drives a LifecycleRegistry from the Service callbacks so observers see created, started and
 * destroyed states; no resumed or paused state is ever sent.
 */
package com.lb.library.service;

import android.app.Service;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * A Service that is also a LifecycleOwner: created on onCreate, started on onStartCommand,
 * destroyed on onDestroy, so observers can follow the service's life.
 */
public abstract class LifecycleService extends Service implements LifecycleOwner {

    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sent on every start request, before the Service's default handling picks the return
        // value.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // ON_STOP goes first so the registry steps down from started before ON_DESTROY, and both
        // arrive while the service still exists.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }
}
