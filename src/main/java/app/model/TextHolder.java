/*
 * Holds one string, fixed at construction and returned by getText.
 */
package app.model;

public class TextHolder {
  private String text;

  public TextHolder(String text) { this.text = text; }

  public String getText() { return this.text; }
}
