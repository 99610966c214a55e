package event;

/**
 * Posted when the privacy lock is cancelled; a private preview closes.
 */
public class CancelLockEvent {
}
