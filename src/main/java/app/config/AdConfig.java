/*
 * Holds the enableOfficialAds flag parsed from the ad config JSON.
 */
package app.config;

public class AdConfig {

    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
