/*
 * An immutable pair of a text label and an integer index; note that the constructor takes the
 * index first.
 */
package app.model;

public class LabelIndex {
	private String label;
	private int index;

	public LabelIndex(int i, String label) {
		this.index = i;
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}

	public int getIndex() {
		return this.index;
	}
}
