/*
 * Holds one flag, on by default, which callers read and set; nothing in this class acts on it.
 */
package app.wall;

/**
 * The switch of an automatic gift display; resetting the wall turns it off.
 */
public class AutoShowController {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
