/*
 * Backs the remote-config LimitChecker with values kept in the "online_config_preference" store: a
 * last update time and a resolved version-limit state for each config key. The interface methods
 * cast their Object arguments to ConfigTable and forward to typed methods, so any other type
 * throws ClassCastException. Keys include the app version, so one version never reads values saved
 * by another.
 */
package config;

import prefs.PrefsStore;

import remoteconfig.LimitChecker;

import java.util.Iterator;

import util.ObjectUtil;

public class ConfigLimitChecker implements LimitChecker {
    private final PrefsStore preferences;
    private final int appVersion;

    public ConfigLimitChecker(int appVersion) {
        this.appVersion = appVersion;
        preferences = new PrefsStore("online_config_preference");
    }

    @Override
    public int compare(Object left, Object right) {
        return compareConfig((ConfigTable) left, (ConfigTable) right);
    }

    @Override
    public final void saveLastTime(String configKey, long timeMillis) {
        saveLong(buildKey(configKey, "last_time"), timeMillis);
    }

    @Override
    public boolean shouldUpdate(String configKey, Object table) {
        return isTimeExpired(configKey, (ConfigTable) table);
    }

    @Override
    public int checkVersionLimit(String configKey, Object table, boolean persist) {
        return resolveVersionLimit(configKey, (ConfigTable) table, persist);
    }

    public int compareConfig(ConfigTable left, ConfigTable right) {
        return ObjectUtil.compare(left.getCode(), right.getCode());
    }

    protected final String buildKey(String configKey, String suffix) {
        // For config key "ads", suffix "last_time" and version 12, this returns
        // "ads_last_time_12".
        return configKey + "_" + suffix + "_" + appVersion;
    }

    protected long getLong(String key, long value) {
        return preferences.getLong(key, value);
    }

    public int resolveVersionLimit(String configKey, ConfigTable table, boolean persist) {
        String storageKey = buildKey(configKey, "version_limit");
        int limitState = getInt(storageKey, 0);
        // A stored nonzero state wins without reading the table; 0 means nothing has been resolved
        // yet.
        if (limitState != 0) return limitState;
        int resolved = 0;
        Iterator iterator = table.getLimits().iterator();
        while (iterator.hasNext()) {
            ConfigTable.VersionLimit limit = (ConfigTable.VersionLimit) iterator.next();
            // The first limit whose inclusive range covers the app version and names a keep
            // strategy decides the result: keep-assets gives 1 and keep-sdcard gives 2. With no
            // match the result stays 0, which is never stored.
            if (appVersion < limit.minAppVersion || appVersion > limit.maxAppVersion)
                continue;
            if ("keep-assets".equals(limit.strategy)) {
                resolved = 1;
                break;
            }
            if ("keep-sdcard".equals(limit.strategy)) {
                resolved = 2;
                break;
            }
        }
        if (persist && resolved != 0)
            saveInt(buildKey(configKey, "version_limit"), resolved);
        return resolved;
    }

    protected int getInt(String key, int value) {
        return preferences.getInt(key, value);
    }

    public boolean isTimeExpired(String configKey, ConfigTable table) {
        // A key that was never saved reads as 0, as if the last update happened at time 0. With
        // interval 48, the threshold is 172,800,000 ms.
        long lastTime = getLong(buildKey(configKey, "last_time"), 0L);
        // interval is in hours
        return System.currentTimeMillis() - lastTime > table.getInterval() * 3600 * 1000L;
    }

    protected void saveLong(String key, long value) {
        preferences.putLong(key, value);
    }

    protected void saveInt(String key, int value) {
        preferences.putInt(key, value);
    }
}
