/*
 * Maps between group numbers and list positions for the cut-out backgrounds. It reads
 * ServerImageStore's current list on every call instead of caching it, so both answers follow the
 * latest list.
 */
package app.settings;

import com.prisario.photoeditor.entity.ServerImage;

import java.util.List;

import settings.ServerImageStore;

/**
 * Where the groups of the cut-out tool's background pictures (ServerImageStore's list, whose
 * groups follow each other, each after a separator line) sit in that list: the tabs above the
 * list jump to a group's start, and scrolling the list moves the tab to the group in sight.
 */
public class ToolOrderManager {

    private static final ToolOrderManager INSTANCE = new ToolOrderManager();

    public static ToolOrderManager getInstance() {
        return INSTANCE;
    }

    /** The position of the first entry of the group, or 0 when there is none. */
    public int getStartIndex(int group) {
        List<ServerImage> images = ServerImageStore.getInstance().getServerImages();
        // A linear scan where the first entry with the group wins; that entry is the group's start
        // as long as the group's entries sit together.
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getGroupIndex() == group) {
                return i;
            }
        }
        return 0;
    }

    /** The group of the entry at position; -1 (the first group) before the list's start. */
    public int getGroupIndex(int position) {
        List<ServerImage> images = ServerImageStore.getInstance().getServerImages();
        if (position < 0 || images.isEmpty()) {
            return -1;
        }
        // A position past the end is clamped to the last entry, e.g. with 10 entries, position 15
        // reports entry 9's group.
        return images.get(Math.min(position, images.size() - 1)).getGroupIndex();
    }
}
