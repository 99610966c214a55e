/*
 * A chained builder: each setter stores its value and returns this, each getter hands the stored
 * value back unchanged, and unset fields stay null or 0.
 */
package download;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * A request to download a group of files (a material group): the group's key (the path), the
 * addresses of its files, where each is saved (the resolver), who to tell, the app-update config
 * to consult (with the kind of download it limits) when a material needs a newer app, and the
 * executor that runs it.
 */
public class UpdateListRequest {

    private String path;
    /**
     * Stored as given, not copied, so later changes the caller makes to the list show through.
     */
    private List list;
    private UrlResolver resolver;
    /**
     * Stored as given; nothing here checks it for null.
     */
    private DownloadListener listener;
    private int fallbackVersion;
    private String fallbackUrl;
    private Executor executor;

    public UpdateListRequest setPath(String path) {
        this.path = path;
        return this;
    }

    public String getPath() {
        return path;
    }

    public UpdateListRequest setList(List list) {
        this.list = list;
        return this;
    }

    public List getList() {
        return list;
    }

    public UpdateListRequest setResolver(UrlResolver resolver) {
        this.resolver = resolver;
        return this;
    }

    public UrlResolver getResolver() {
        return resolver;
    }

    public UpdateListRequest setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadListener getListener() {
        return listener;
    }

    /**
     * Version and address are set together in one call; before it the version is 0 and the address
     * null.
     */
    public UpdateListRequest setFallbackUrl(int version, String url) {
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

    public UpdateListRequest setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public Executor getExecutor() {
        return executor;
    }
}
