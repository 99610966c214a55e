/*
 * Fetches an ad config for one URL, preferring a cached copy on disk and falling back to the
 * network, which also writes the cache. The JSON becomes an AdConfig. Only when its flag is true
 * does the callback receive the AdManager singleton and its settings, on BackgroundExecutor.
 */
package app.config;

import android.util.Log;

import app.adrequest.AdConfigRequest;
import app.ads.AdManager;
import app.http.HttpClient;

import java.io.File;

import executor.BackgroundExecutor;
import util.DebugConfig;
import util.FileUtil;
import util.IoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigTask implements Runnable {

    private final String configKey;
    private final ConfigCallback callback;

    public AdConfigTask(AdConfigRequest host) {
        configKey = host.getUrl();
        callback = host.getCallback();
    }

    /**
     * Returns null only when the HTTP fetch yields null; otherwise the body is written to the
     * cache file before parsing, so later runs read it from disk.
     */
    private AdConfig loadFromNetwork(String url, String path) {
        String netConfigContent = HttpClient.getString(url);
        if (netConfigContent != null) {
            FileUtil.ensureFile(path, true);
            IoUtil.writeString(netConfigContent, new File(path));
            return parseConfig(netConfigContent);
        }
        return null;
    }

    /**
     * Never returns null: a missing key or malformed JSON leaves the flag false, which suppresses
     * the callback in run.
     */
    private AdConfig parseConfig(String json) {
        AdConfig result = new AdConfig();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("enableOfficialAds")) {
                result.setEnabled(jsonObject.optBoolean("enableOfficialAds"));
            }
        } catch (JSONException e) {
            DebugConfig.logException("RequestConfigTask", e);
        }
        return result;
    }

    @Override
    public void run() {
        AdConfig adConfig = null;
        // The cache file lives in adv/ under the root path, named from the URL by
        // FileUtil.getFileName.
        String filePath = FileUtil.getRootPath() + "adv/" + FileUtil.getFileName(configKey, true);

        String diskConfigContent = IoUtil.readString(new File(filePath));
        if (diskConfigContent != null) {
            adConfig = parseConfig(diskConfigContent);
            if (DebugConfig.debug) {
                Log.e("RequestConfigTask", "loadBetaAdConfigFromDisk :" + adConfig);
            }
        }

        // Because parseConfig never returns null, the network is tried only when no cached text
        // was read.
        if (adConfig == null) {
            adConfig = loadFromNetwork(configKey, filePath);
            if (DebugConfig.debug) {
                Log.e("RequestConfigTask", "loadBetaAdConfigFromNet :" + adConfig);
            }
        }

        if (adConfig != null && adConfig.getEnabled()) {
            BackgroundExecutor.getInstance().execute(() -> {
                AdManager adManager = AdManager.getInstance();
                callback.onConfigReady(adManager, adManager.getSettings());
            });
        }
    }
}
