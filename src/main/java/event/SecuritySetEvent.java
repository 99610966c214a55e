/*
 * No data; create returns a new instance and its type is the signal.
 */
package event;

/**
 * Posted after the security question and answer were saved.
 */
public class SecuritySetEvent {

    public static SecuritySetEvent create() {
        return new SecuritySetEvent();
    }
}
