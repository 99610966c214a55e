/*
 * A class with no state, built only through create, which returns a new instance on each call.
 */
package app.model;

public class Factory {
  private Factory() {}
  public static Factory create() { return new Factory(); }
}
