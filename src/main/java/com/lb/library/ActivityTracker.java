/*
 * Creation appends an activity, resuming moves it to the end, and destruction drops it, so the
 * last element is the activity most recently created or resumed. All list access is synchronized
 * because the list is also read outside the callbacks.
 */
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of live activities (oldest first) from their lifecycle callbacks, so that the
 * top one can be asked for and all of them finished.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public static final ActivityTracker INSTANCE = new ActivityTracker();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized boolean hasActivity() {
        return !activities.isEmpty();
    }

    public void finishAll() {
        List<Activity> list;
        synchronized (this) {
            // Finishing works on a copy and outside the lock, since each finished activity later
            // comes back through onActivityDestroyed and changes the list; the newest activities
            // go first.
            list = new ArrayList<>(activities);
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            list.get(i).finish();
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing first keeps each activity in the list only once, even if its creation is
        // reported twice.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * A resumed activity is the one in front, so it moves to the top of the stack.
     */
    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // Only activities already tracked are moved; one created before registration is never
        // added here. Example: creating A and B gives [A, B], and resuming A gives [B, A], so A is
        // on top.
        if (activities.remove(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
