/*
 * Turns a remote config JSON document into a ConfigTable holding its code, update interval and the
 * version limits that use a keep strategy.
 */
package config;

import android.text.TextUtils;

import com.lb.library.ApplicationHolder;

import java.io.InputStream;

import remoteconfig.BaseConfigParser;
import util.DebugConfig;
import util.IoUtil;
import util.ObjectUtil;
import util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ConfigParser extends BaseConfigParser {
    private boolean isKeepStrategy(String strategy) {
        return "keep-assets".equals(strategy) || "keep-sdcard".equals(strategy);
    }

    @Override
    protected ConfigTable parse(InputStream inputStream) throws JSONException {
        // Read the response fully before parsing.
        String rawJson = IoUtil.readString(inputStream);
        // An empty or missing body yields null instead of a table.
        if (TextUtils.isEmpty(rawJson)) return null;
        JSONObject json = new JSONObject(rawJson);
        ConfigTable configTable = new ConfigTable();
        configTable.setCode(json.optString("code", "100"));
        // Only when the debug config check is on, a toast warns if the code does not end in "00".
        if (DebugConfig.checkConfig && !(configTable.getCode().endsWith("00")))
            ToastUtils.show(ApplicationHolder.getInstance().getContext(), "配置表版本号不规范，请按100递增");
        // 48 is the fallback passed when the interval field is missing.
        configTable.setInterval(ObjectUtil.parseInt(json.optString("interval"), 48));
        JSONArray limitsArray = json.optJSONArray("limits");
        if (limitsArray != null) {
            for (int i = 0; i < limitsArray.length(); i++) {
                JSONObject limitObject = limitsArray.getJSONObject(i);
                String strategy = limitObject.optString("strategy");
                // Limits with any other strategy are dropped here, so ConfigLimitChecker only ever
                // sees keep strategies.
                if (!isKeepStrategy(strategy)) continue;
                // A single appVersion becomes a one-version range. Otherwise maxAppVersion is
                // required and minAppVersion defaults to 0, so
                // {"strategy":"keep-sdcard","maxAppVersion":30} covers versions 0 to 30. Entries
                // with neither key are skipped. An array element that is not an object makes
                // getJSONObject throw JSONException.
                if (limitObject.has("appVersion")) {
                    int appVersion = limitObject.optInt("appVersion", 0);
                    configTable.getLimits().add(new ConfigTable.VersionLimit(
                            appVersion, appVersion, strategy));
                } else if (limitObject.has("maxAppVersion")) {
                    int min = limitObject.optInt("minAppVersion", 0);
                    int max = limitObject.optInt("maxAppVersion", 0);
                    configTable.getLimits().add(new ConfigTable.VersionLimit(
                            min, max, strategy));
                }
            }
        }
        return configTable;
    }
}
