/*
 * Maps a download address to a local file under ServerConfig.rootDir, named by its pathHash.
 */
package app.update;

import download.UrlResolver;

public class DefaultUrlResolver implements UrlResolver {
    @Override
    public String resolve(String path) {
        return ServerConfig.rootDir.concat("/" + UpdateChecker.pathHash(path));
    }
}
