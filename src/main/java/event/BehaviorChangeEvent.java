/*
 * Holds no data; create returns a fresh instance each call, so only its type matters.
 */
package event;

/**
 * Posted when the toolbar or bottom bar behaviour setting changes; pages re-apply their
 * header behaviour and paddings.
 */
public class BehaviorChangeEvent {

    public static BehaviorChangeEvent create() {
        return new BehaviorChangeEvent();
    }
}
