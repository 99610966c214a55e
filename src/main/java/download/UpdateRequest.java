/*
 * Same chained form as UpdateListRequest for a single file: setters store and return this, getters
 * give back what was stored, and nothing is checked or copied.
 */
package download;

import java.util.concurrent.Executor;

/**
 * A request to download one file: its address (the path, also the key listeners register
 * under), where to save it (the resolver), who to tell, and the executor that runs it. silent
 * leaves out the test-mode hint of which server the address is on; the fallback is the
 * app-update config to consult (with the kind of download it limits) when a material needs a
 * newer app.
 */
public class UpdateRequest {

    private String path;
    /**
     * Defaults to false, so a request keeps the hint unless setSilent(true) is called.
     */
    private boolean silent;
    private UrlResolver resolver;
    private DownloadListener listener;
    private int fallbackVersion;
    private String fallbackUrl;
    private Executor executor;

    public UpdateRequest setPath(String path) {
        this.path = path;
        return this;
    }

    public String getPath() {
        return path;
    }

    public UpdateRequest setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public boolean isSilent() {
        return silent;
    }

    public UpdateRequest setResolver(UrlResolver resolver) {
        this.resolver = resolver;
        return this;
    }

    public UrlResolver getResolver() {
        return resolver;
    }

    public UpdateRequest setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadListener getListener() {
        return listener;
    }

    /**
     * Version and address come as a pair from this one call; unset, the version is 0 and the
     * address null.
     */
    public UpdateRequest setFallbackUrl(int version, String url) {
        this.fallbackVersion = version;
        this.fallbackUrl = url;
        return this;
    }

    public int getFallbackVersion() {
        return fallbackVersion;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public UpdateRequest setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public Executor getExecutor() {
        return executor;
    }
}
