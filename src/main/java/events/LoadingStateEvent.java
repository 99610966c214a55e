/*
 * Wraps one loading flag set at creation; create is the only way in, and isLoading reads the flag
 * back.
 */
package events;

/**
 * Posted when the player starts or stops loading.
 */
public class LoadingStateEvent {

    private final boolean loading;

    private LoadingStateEvent(boolean loading) {
        this.loading = loading;
    }

    public static LoadingStateEvent create(boolean loading) {
        return new LoadingStateEvent(loading);
    }

    public boolean isLoading() {
        return loading;
    }
}
