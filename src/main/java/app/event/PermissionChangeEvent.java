package app.event;

/**
 * Posted when storage access is granted; pages hide their permission prompt.
 */
public class PermissionChangeEvent {
}
