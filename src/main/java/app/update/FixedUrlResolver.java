/*
 * Resolves every path to the one URL given at construction, ignoring the path.
 */
package app.update;

import download.UrlResolver;

public class FixedUrlResolver implements UrlResolver {
    private final String url;

    public FixedUrlResolver(String url) {
        this.url = url;
    }

    @Override
    public String resolve(String path) {
        return this.url;
    }
}
