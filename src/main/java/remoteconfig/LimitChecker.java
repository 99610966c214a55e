/*
 * Declares only the contract the remote config code calls per key; nothing here fixes how compare
 * orders two tables or what shouldUpdate decides.
 */
package remoteconfig;

/**
 * The rules an online config is kept by, per config key: how two versions of a config compare,
 * when the config is due to be downloaded again (saveLastTime records a download), and which
 * copy an app version must keep (checkVersionLimit: 0 no limit, 1 the bundled copy, 2 the copy on
 * the device; persist keeps a limit found for later).
 */
public interface LimitChecker {

    int compare(Object left, Object right);

    void saveLastTime(String configKey, long timeMillis);

    boolean shouldUpdate(String configKey, Object table);

    int checkVersionLimit(String configKey, Object table, boolean persist);
}
