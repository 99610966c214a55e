/*
 * Given a key, returns the save path; GroupDownloadState checks and saves each file there.
 */
package download;

/**
 * Maps a download's key (its address) to the file it is saved to.
 */
public interface UrlResolver {

    String resolve(String path);
}
