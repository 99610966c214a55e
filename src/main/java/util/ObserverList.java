/*
 * Keeps observers in a copy-on-write list and runs an Action on each, in the order they were
 * added.
 */
package util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list of observers that an action can be run for, one observer after the other.
 */
public class ObserverList {

    /** What is done for each observer. */
    public interface Action {
        void call(Object observer);
    }

    private final List<Object> observers = new CopyOnWriteArrayList<>();

    public void add(Object observer) {
        // Duplicates are kept, so an observer added twice is called twice; remove takes out one
        // occurrence.
        observers.add(observer);
    }

    public void remove(Object observer) {
        observers.remove(observer);
    }

    public void forEach(Action action) {
        // The loop iterates a snapshot, so adding or removing observers during forEach does not
        // change this pass.
        for (Object observer : observers) {
            action.call(observer);
        }
    }
}
