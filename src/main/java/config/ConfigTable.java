/*
 * Plain holder for one parsed remote config, with its code, update interval and version limits;
 * ConfigParser fills it and ConfigLimitChecker reads it.
 */
package config;

import java.util.ArrayList;
import java.util.List;

public class ConfigTable {

    private String code; // 配置表的版本号
    private int interval; // 配置表的更新周期
    /**
     * Never reassigned; getLimits returns this same list, and ConfigParser appends VersionLimit
     * elements to it directly.
     */
    private final List limits = new ArrayList();

    /**
     * Immutable version rule. ConfigLimitChecker treats both bounds as inclusive, and ConfigParser
     * only creates it with keep-assets or keep-sdcard as the strategy.
     */
    public static class VersionLimit {
        public final int minAppVersion;
        public final int maxAppVersion;
        public final String strategy;

        public VersionLimit(int minAppVersion, int maxAppVersion,
                            String strategy) {
            this.minAppVersion = minAppVersion;
            this.maxAppVersion = maxAppVersion;
            this.strategy = strategy;
        }

        @Override
        public String toString() {
            return "Limit{" +
                    "minAppVersion=" + minAppVersion +
                    ", maxAppVersion=" + maxAppVersion +
                    ", strategy='" + strategy + '\'' +
                    '}';
        }
    }

    /**
     * @return 配置更新周期
     */
    public int getInterval() {
        return interval;
    }

    /**
     * @return 需要针对版本的限制策略
     */
    public List getLimits() {
        return limits;
    }

    /**
     * @return 配置表版本号
     */
    public String getCode() {
        return code;
    }

    /**
     * @param interval 配置表更新周期
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * @param code 配置表版本号
     */
    public void setCode(String code) {
        this.code = code;
    }
}
