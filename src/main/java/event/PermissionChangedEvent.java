package event;

import app.event.PermissionChangeEvent;

/**
 * Posted when the storage access level changes.
 * The pages that take PermissionChangeEvent get it too.
 */
public class PermissionChangedEvent extends PermissionChangeEvent {
}
