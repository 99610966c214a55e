package event;

/**
 * Posted when the lock was reset; the lock page refreshes.
 */
public class LockResetEvent {
}
