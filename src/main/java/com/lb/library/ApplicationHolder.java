/*
 * ApplicationManager.init stores the application here before anything else. getContext returns
 * that same Application object, which is null until then, and the listener methods call straight
 * through to it, so they throw if used before it is set.
 */
package com.lb.library;

import android.app.Application;
import android.content.Context;

/**
 * Holds the running Application so that code without a Context of its own can reach it, and
 * registers activity lifecycle listeners on it.
 */
public class ApplicationHolder {

    private static final ApplicationHolder INSTANCE = new ApplicationHolder();

    private Application application;

    private ApplicationHolder() {
    }

    public static ApplicationHolder getInstance() {
        return INSTANCE;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void init(Application application) {
        setApplication(application);
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public void addActivityListener(Application.ActivityLifecycleCallbacks listener) {
        application.registerActivityLifecycleCallbacks(listener);
    }

    public void removeActivityListener(Application.ActivityLifecycleCallbacks listener) {
        application.unregisterActivityLifecycleCallbacks(listener);
    }

    /**
     * Leaves the app by finishing every open activity.
     */
    public void exit() {
        // Finishes only the activities ActivityTracker has seen, which requires it to be
        // registered as a lifecycle listener, as ApplicationManager.init does.
        ActivityTracker.getInstance().finishAll();
    }
}
