/*
 * Keeps a cache of parsed limits per address and one process-wide blocked flag. On a cache miss,
 * check downloads and parses the config, then compares the limit for the kind with the installed
 * version code. A block sets the flag, which checkBeforeDownload then reports to every later
 * caller. The flag is only ever set and never cleared, so one block lasts until the process ends.
 */
package policy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Xml;

import androidx.core.content.pm.PackageInfoCompat;

import com.lb.library.ApplicationHolder;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.http.HttpClient;

/**
 * Whether the material server still serves this version of the app. The app's update config on
 * the server (app_update.xml) names, per kind of download, the lowest app version code the server
 * still serves:
 * <pre>
 * &lt;app_update&gt;
 *     &lt;limit type="999" minVersionCode="120"/&gt;
 * &lt;/app_update&gt;
 * </pre>
 * A download of a kind whose limit is above this app's version code is blocked (the user is asked
 * to update the app). The config is read once per address. It is first consulted after a download
 * failed, to tell an outdated app from a network error; once it blocked this app, later downloads
 * consult it before they start and are not tried.
 */
public class NetworkPolicy {

    /** The config could not be read. */
    public static final int UNKNOWN = 0;
    public static final int ALLOWED = 1;
    public static final int BLOCKED = 2;

    /**
     * Keyed by config address; only configs that parsed are stored, so a failed read is tried
     * again on the next check.
     */
    private static final Map<String, Map<Integer, Long>> CONFIGS = new ConcurrentHashMap<>();
    private static volatile boolean blocked;

    /**
     * Answers from the flag alone, with no network access; it is false until some check has
     * returned BLOCKED.
     */
    public static boolean checkBeforeDownload() {
        return blocked;
    }

    /**
     * Reads the config at url (downloading it the first time) and checks downloads of the given
     * kind against this app's version code.
     */
    public static int check(int type, String url) {
        Map<Integer, Long> limits = CONFIGS.get(url);
        if (limits == null) {
            limits = parse(HttpClient.getString(url));
            if (limits == null) {
                return UNKNOWN;
            }
            CONFIGS.put(url, limits);
        }
        // A kind the config does not name is allowed. For example, with a limit of 120, version
        // 119 is blocked and version 120 is allowed.
        Long minVersionCode = limits.get(type);
        if (minVersionCode != null && versionCode() < minVersionCode) {
            blocked = true;
            return BLOCKED;
        }
        return ALLOWED;
    }

    /** The limits of the config by kind, or null when there is no readable config. */
    private static Map<Integer, Long> parse(String xml) {
        // A null body counts as no config, so check returns UNKNOWN and caches nothing.
        if (xml == null) {
            return null;
        }
        Map<Integer, Long> limits = new HashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "limit".equals(parser.getName())) {
                    // A missing type or minVersionCode attribute makes parsing throw, which
                    // discards the whole config; a repeated type keeps its last limit.
                    limits.put(Integer.parseInt(parser.getAttributeValue(null, "type")),
                            Long.parseLong(parser.getAttributeValue(null, "minVersionCode")));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return limits;
    }

    private static long versionCode() {
        Context context = ApplicationHolder.getInstance().getContext();
        try {
            return PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            // With version code 0, any limit above 0 for a kind blocks it.
            return 0;
        }
    }
}
