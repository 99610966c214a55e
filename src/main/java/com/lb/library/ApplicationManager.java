/*
 * init wires everything once: it stores the application in ApplicationHolder, registers
 * ActivityTracker and a StateTracker for lifecycle callbacks, then runs the app's Initializer.
 * StateTracker counts started activities in startedCount and calls notifyState when the count
 * changes between 0 and 1. notifyState logs in debug mode and tells every listener added through
 * addStateListener.
 */
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Start-up registry of the app: the Application hands it its Initializer, and it tracks the
 * activities to tell whether the app is in the foreground (state 1) or background (state 0).
 */
public class ApplicationManager {

    /**
     * Does the app's own set-up once the Application is created.
     */
    public interface Initializer {
        void initApp(Application application);
    }

    /**
     * Told each time the app goes to the background (0) or comes to the foreground (1).
     */
    public interface StateListener {
        void onStateChanged(int state);
    }

    private static final ApplicationManager INSTANCE = new ApplicationManager();

    /**
     * Copy-on-write, so a listener can add others while being notified without breaking the loop.
     */
    private final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    /**
     * Only touched from lifecycle callbacks, which Android delivers on the main thread.
     */
    private int startedCount;
    private boolean debug;

    private ApplicationManager() {
    }

    public static ApplicationManager getInstance() {
        return INSTANCE;
    }

    /**
     * Called from Application.onCreate: holds the application, starts tracking its activities and
     * runs the initializer.
     */
    public void init(Application application, Initializer initializer) {
        // The application must be stored first, because addActivityListener goes through it and
        // the initializer may reach ApplicationHolder.
        ApplicationHolder holder = ApplicationHolder.getInstance();
        holder.setApplication(application);
        holder.addActivityListener(ActivityTracker.INSTANCE);
        holder.addActivityListener(new StateTracker());
        initializer.initApp(application);
    }

    /**
     * In debug mode the foreground/background changes are logged.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean hasActivity() {
        return ActivityTracker.getInstance().hasActivity();
    }

    public Activity getTopActivity() {
        return ActivityTracker.getInstance().getTopActivity();
    }

    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    private void notifyState(int state) {
        if (debug) {
            Log.i("ApplicationManager", state == 1 ? "foreground" : "background");
        }
        for (StateListener listener : stateListeners) {
            listener.onStateChanged(state);
        }
    }

    /**
     * Counts started activities: the first start means foreground, the last stop background.
     */
    private class StateTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only the change from 0 to 1 is reported: starting A gives 1 and foreground, while
            // starting B on top gives 2 and no report.
            if (++startedCount == 1) {
                notifyState(1);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Moving from A to B keeps the count at least 1, since B starts before A stops, so
            // only the last stop reaches 0 and reports background. The guard stops an uncounted
            // stop from driving the count below 0, for example the stop of an activity started
            // before registration.
            if (startedCount > 0 && --startedCount == 0) {
                notifyState(0);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
