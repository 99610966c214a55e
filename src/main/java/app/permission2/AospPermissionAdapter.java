/*
 * Adds nothing to PermissionAdapter, so every check uses base behaviour.
 */
package app.permission2;

public class AospPermissionAdapter extends PermissionAdapter {
}
