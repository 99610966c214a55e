package event;

/**
 * Posted when the private album locks again; a private preview hides its content.
 */
public class LockPrivateEvent {
}
