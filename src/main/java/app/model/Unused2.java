/*
 * An empty class with no members or behavior of its own.
 */
package app.model;

public class Unused2 {}
