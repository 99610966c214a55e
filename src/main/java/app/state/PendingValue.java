/*
 * Holds one int with a flag recording whether setValue was called. getValue returns 0 until then,
 * and isSet tells a stored 0 apart from none.
 */
package app.state;

public class PendingValue {
    private int value;
    private boolean hasValue;

    public int getValue() {
        return value;
    }

    public boolean isSet() {
        return hasValue;
    }

    public void setValue(int value) {
        this.hasValue = true;
        this.value = value;
    }
}
