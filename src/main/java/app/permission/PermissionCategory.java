/*
 * Declares two permission categories: DANGEROUS and SPECIAL.
 */
package app.permission;

public enum PermissionCategory {
    DANGEROUS,
    SPECIAL
}
