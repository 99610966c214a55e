/*
 * Resolves a path to baseUrl, then "/", then its pathHash; a base "b" and a hash of 42 give
 * "b/42".
 */
package app.update;

import download.UrlResolver;

public class PrefixedUrlResolver implements UrlResolver {
    private final String baseUrl;

    public PrefixedUrlResolver(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String resolve(String path) {
        return this.baseUrl.concat("/" + UpdateChecker.pathHash(path));
    }
}
