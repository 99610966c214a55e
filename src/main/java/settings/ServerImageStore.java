/*
 * Parses the bundled list on the first getServerImages call and keeps the result for the life of
 * the process, so later calls return the same list object. The parser looks only at start tags. A
 * group tag sets the current group index and, for every group but the first, adds a separator
 * entry built from that index. Each image tag adds an entry with the current index, path and
 * thumb.
 */
package settings;

import android.content.Context;
import android.util.Xml;

import com.lb.library.ApplicationHolder;
import com.prisario.photoeditor.entity.ServerImage;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import gallery.EditorLauncher;
import util.DebugConfig;
import util.IoUtil;

/**
 * The pictures the cut-out tool offers as backgrounds, read once from the list bundled in the
 * assets (the file the editor's tool provider names for it):
 * <pre>
 * &lt;backgrounds&gt;
 *     &lt;group index="-1"&gt;
 *         &lt;image path="cutout/bg/1.zip" thumb="cutout/bg/1_thumb.jpg"/&gt;
 *     &lt;/group&gt;
 * &lt;/backgrounds&gt;
 * </pre>
 * The paths are relative to the material server's address. The groups follow each other in one
 * list, with a separator line before every group but the first.
 */
public class ServerImageStore {

    private static final ServerImageStore INSTANCE = new ServerImageStore();

    private List<ServerImage> serverImages;

    private ServerImageStore() {
    }

    public static ServerImageStore getInstance() {
        return INSTANCE;
    }

    public synchronized List<ServerImage> getServerImages() {
        // The result is cached even when loading failed part-way, so a partial or empty list is
        // kept and never retried.
        if (serverImages == null) {
            serverImages = load();
        }
        return serverImages;
    }

    private static List<ServerImage> load() {
        List<ServerImage> images = new ArrayList<>();
        Context context = ApplicationHolder.getInstance().getContext();
        InputStream in = null;
        try {
            in = context.getAssets().open(EditorLauncher.getEditorConfig().getToolProvider().getMosaicPanel().getAssetPath());
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Images that come before any group tag get index 0.
            int groupIndex = 0;
            boolean first = true;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("group".equals(parser.getName())) {
                    // A missing or non-numeric index throws, which ends the parse; entries added
                    // so far are kept and returned.
                    groupIndex = Integer.parseInt(parser.getAttributeValue(null, "index"));
                    // The separator carries the new group's index and goes before that group's
                    // images; for example, groups -1 then 3 give the images of -1, a separator
                    // with 3, then the images of 3.
                    if (!first) {
                        images.add(new ServerImage(groupIndex));
                    }
                    first = false;
                } else if ("image".equals(parser.getName())) {
                    images.add(new ServerImage(groupIndex, parser.getAttributeValue(null, "path"), parser.getAttributeValue(null, "thumb")));
                }
            }
        } catch (Exception e) {
            DebugConfig.logError("ServerImageStore", e);
        } finally {
            IoUtil.close(in);
        }
        return images;
    }
}
