/*
 * Keeps the current gift list in a volatile category that readers take as a whole and that is
 * replaced, never edited as a list. setEnabled starts load on the background executor with the
 * current generation. load publishes the stored version first, then the server's version if it
 * differs, and then downloads missing images. Each publish and change notice is dropped if clear
 * has raised the generation in the meantime.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.ApplicationHolder;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.GiftCategory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.GiftConfig;
import app.gift2.GiftStatsReporter;
import app.selection.GiftSelector;
import app.http.HttpClient;
import executor.BackgroundExecutor;
import http.HttpClientHolder;
import listener.GiftListenerRegistry;
import okhttp3.Request;
import okhttp3.Response;
import util.FileUtil;
import util.IoUtil;
import utils.DebugLog;
import utils.FilePaths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gifts of the app wall. Enabling it loads the stored gift list, then asks the gift server
 * for its list; a new version of the list is stored (the counters of known gifts stay) and shown,
 * and the icons and posters not downloaded yet are fetched.
 * <p>
 * The server's address is the system property {@value #SERVER_PROPERTY} (default
 * {@value #DEFAULT_SERVER}); the app asks it with GET ?package=(the app's package) and expects:
 * {"version": "3", "config": {see GiftConfig}, "gifts": [{"package": "...", "title": "...",
 * "details": "..." (or {"en": "...", ...}), "icon": "address", "poster": "address" (optional),
 * "url": "store link" (optional), "type": "..." (optional), "target": "packages" (optional)}]}.
 * Addresses may be relative to the server's address.
 */
public class GiftDataManager {
    public static final String SERVER_PROPERTY = "appwall.server.url";
    public static final String DEFAULT_SERVER = "https://appwall.example/gifts";

    /** Told on the main thread when the gifts or their state changed. */
    public interface GiftDataListener {
        void onGiftDataChanged();
    }

    /** Told on the main thread when the server sent new placement settings (GiftConfig). */
    public interface GiftConfigListener {
        void onGiftConfigChanged();
    }

    /** Picks one gift of the list, or null. */
    public interface GiftFinder {
        GiftEntity find(List<GiftEntity> gifts);
    }

    private final GiftListenerRegistry listeners;
    /**
     * Starts empty with no version, so the getters work before any load.
     */
    private volatile GiftCategory category = new GiftCategory(null, Collections.emptyList());
    /** Raised by clear, so a load begun before it publishes nothing. */
    private volatile int generation;

    public GiftDataManager(GiftListenerRegistry listeners) {
        this.listeners = listeners;
    }

    /** Enabling loads the gifts (in the background); disabling drops them. */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            // The generation is read on the calling thread before the task is queued, so a clear
            // that runs while the task waits still makes its results stale.
            int loadGeneration = generation;
            BackgroundExecutor.getExecutor().execute(() -> load(loadGeneration));
        } else {
            clear();
        }
    }

    public GiftCategory getCategory() {
        return category;
    }

    public boolean hasGifts() {
        return !category.getGifts().isEmpty();
    }

    public int getGiftCount() {
        return category.getGifts().size();
    }

    /** What the selector picks from the gifts (a gift, a list or a carousel selection). */
    public Object selectGift(GiftSelector selector) {
        return selector.select(category.getGifts());
    }

    public GiftEntity findFirst(GiftFinder finder) {
        return finder.find(category.getGifts());
    }

    /**
     * Marks the gift read (the list's own copy of it, as the gift may be a copy from an Intent);
     * notify tells the gift listeners at once.
     */
    public void markUsed(GiftEntity gift, boolean notify) {
        // The list's item is found by equals, so both the list's own entry and the object passed
        // in get marked.
        for (GiftEntity item : category.getGifts()) {
            if (item.equals(gift)) {
                item.setRead(true);
            }
        }
        gift.setRead(true);
        if (notify) {
            listeners.notifyDataChanged();
        }
    }

    public void clear() {
        // The generation is raised before the category is emptied, so a running load fails the
        // checks in publish and downloadImages and leaves the empty category in place.
        generation++;
        category = new GiftCategory(null, Collections.emptyList());
        listeners.notifyDataChanged();
    }

    private void load(int loadGeneration) {
        Context context = ApplicationHolder.getInstance().getContext();
        SharedPreferences preferences = context.getSharedPreferences("appwall", Context.MODE_PRIVATE);
        GiftStatsReporter reporter = GiftStatsReporter.getInstance();
        // The stored list is keyed by the version saved after the last successful server update;
        // until then nothing is published here.
        String version = preferences.getString("gift_version", null);
        if (version != null) {
            // The stored list is shown first, so the wall has gifts to display while the server is
            // asked.
            publish(loadGeneration, new GiftCategory(version, reporter.loadGiftsByVersion(context, version)));
        }
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        // A null answer skips the server step, and the stored list, if any, stays.
        String answer = HttpClient.getString(server + "?package=" + context.getPackageName());
        if (answer != null) {
            try {
                JSONObject list = new JSONObject(answer);
                JSONObject config = list.optJSONObject("config");
                // Settings are applied and announced whenever the answer carries a config, even
                // when the gift version has not changed.
                if (config != null) {
                    GiftConfig.update(config);
                    listeners.notifyConfigChanged();
                }
                String serverVersion = list.getString("version");
                // Only a version different from the stored one rewrites the list. Example: stored
                // "2" and server "3" saves and publishes the parsed list; stored "3" and server
                // "3" skips this step.
                if (!serverVersion.equals(version)) {
                    reporter.saveGifts(parseGifts(list.getJSONArray("gifts"), serverVersion, new URL(server)), false, false);
                    // A parse error throws before this line, so the old version stays stored and
                    // the next load asks again.
                    preferences.edit().putString("gift_version", serverVersion).apply();
                    publish(loadGeneration, new GiftCategory(serverVersion, reporter.loadGiftsByVersion(context, serverVersion)));
                }
            } catch (IOException | JSONException e) {
                DebugLog.log("GiftDataManager", e);
            }
        }
        // Works on whatever category is current, so after a clear there is nothing to download.
        downloadImages(loadGeneration);
    }

    private void publish(int loadGeneration, GiftCategory loaded) {
        if (loadGeneration == generation) {
            category = loaded;
            listeners.notifyDataChanged();
        }
    }

    private static List<GiftEntity> parseGifts(JSONArray array, String version, URL server) throws JSONException, IOException {
        List<GiftEntity> gifts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            GiftEntity gift = new GiftEntity();
            // The index keeps the server's order, and every gift carries the list's version.
            gift.setIndex(i);
            gift.setVersion(version);
            // package, title and icon are required: getString throws JSONException when one is
            // missing, and that drops the whole list. details, url, type and target fall back to
            // null.
            gift.setPackageName(item.getString("package"));
            gift.setTitle(item.getString("title"));
            gift.setDetails(item.optString("details", null));
            // new URL(server, spec) resolves a relative address against the server's address and
            // leaves an absolute one as it is.
            gift.setIcon(new URL(server, item.getString("icon")).toString());
            if (item.has("poster")) {
                gift.setPoster(new URL(server, item.getString("poster")).toString());
            }
            gift.setUrl(item.optString("url", null));
            gift.setType(item.optString("type", null));
            gift.setTarget(item.optString("target", null));
            gifts.add(gift);
        }
        return gifts;
    }

    /** Downloads the icons and posters that are not on the device yet. */
    private void downloadImages(int loadGeneration) {
        boolean changed = false;
        for (GiftEntity gift : category.getGifts()) {
            // A gift is marked only when its download succeeds, so a failed icon stays unmarked
            // and is tried on a later pass.
            if (!gift.isIconCached() && download(gift.getIcon(), FilePaths.getPath(gift.getIcon()))) {
                gift.setIconCached(true);
                changed = true;
            }
            if (gift.getPoster() != null && !gift.isPosterEnabled() && download(gift.getPoster(), gift.getPosterPath())) {
                gift.setPosterCached(true);
                changed = true;
            }
        }
        // One notice covers all the downloads, and none is sent when a clear came in meanwhile.
        if (changed && loadGeneration == generation) {
            listeners.notifyDataChanged();
        }
    }

    private static boolean download(String url, String path) {
        // The body is written to a .tmp file beside the target and only renamed when complete, so
        // the final path never holds a partial download.
        File temp = new File(path + ".tmp");
        FileUtil.ensurePath(path, true);
        // try-with-resources closes the OkHttp response on every path.
        try (Response response = HttpClientHolder.getInstance().getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // An unsuccessful answer fails before the temp file is created.
            if (!response.isSuccessful()) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                IoUtil.copy(in, out, null, null);
            }
            // The result is the rename's own: false when the file could not be moved into place.
            return temp.renameTo(new File(path));
        } catch (IOException e) {
            DebugLog.log("GiftDataManager", e);
            temp.delete();
            return false;
        }
    }
}
