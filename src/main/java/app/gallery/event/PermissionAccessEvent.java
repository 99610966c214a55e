package app.gallery.event;

/**
 * Posted when storage access is granted; the photo page hides its permission prompt.
 */
public class PermissionAccessEvent {
}
