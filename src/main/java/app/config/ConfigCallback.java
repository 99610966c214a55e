/*
 * Receives the AdManager and its AdSettings once a fetched config enables ads.
 */
package app.config;

import app.ads.AdManager;
import app.ads.AdSettings;

public interface ConfigCallback {

    void onConfigReady(AdManager configManager, AdSettings netConfig);
}
