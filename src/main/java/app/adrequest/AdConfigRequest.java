/*
 * Holds the address the ad config is fetched from and the ConfigCallback that is told the outcome.
 * Both are fixed at construction and only read afterwards.
 */
package app.adrequest;

import app.config.ConfigCallback;

/**
 * A request for the ad config (AdConfigTask): the config's address and who hears of it.
 */
public class AdConfigRequest {
    private final String url;
    private final ConfigCallback callback;

    public AdConfigRequest(String url, ConfigCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public ConfigCallback getCallback() {
        return callback;
    }
}
