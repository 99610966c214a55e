package event;

/**
 * Posted when the storage access level changes.
 */
public class PermissionChangedEvent {
}
