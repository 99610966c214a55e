/*
 * Each instance owns its own EventBus, so register, unregister and dispatch only reach subscribers
 * registered on that same instance. Events dispatched before a subscriber registers are not kept
 * for it.
 */
package eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's own event buses: an EventBus scope of its own, apart from
 * EventBus.getDefault(). Subscribers mark their handlers with @Subscribe; dispatch hands an event
 * to every registered handler of its type on the calling thread.
 */
public class EventBusBase {

    private final EventBus bus = new EventBus();

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void dispatch(Object event) {
        bus.post(event);
    }
}
