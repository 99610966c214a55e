/*
 * Keeps the downloaded fonts as one JSON array in private preferences, re-read and parsed on every
 * call. The system font is never stored; it is put in front at read time. addFont appends with the
 * next sort number, saveFontOrder rewrites the stored list, and findFont looks a font up by its
 * thumbnail path.
 */
package app.photo.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lb.library.ApplicationHolder;
import com.prisario.photoeditor.entity.FontEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.update.ServerConfig;

/**
 * The fonts the text tool offers: the system font ("NORMAL" in the "Local" group) and every font
 * the user downloaded, in the order the user sorted them. The downloaded fonts and their order are
 * kept in the preferences ("fonts", as JSON).
 */
public class FontManager {

    private static final String PREFS = "font_manager";
    private static final String KEY_FONTS = "fonts";
    /**
     * Created lazily on the application context; getInstance is synchronized, so only one instance
     * is made.
     */
    private static FontManager instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private final FontEntity systemFont = new FontEntity("Local", "NORMAL", null);

    private FontManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager(ApplicationHolder.getInstance().getContext());
        }
        return instance;
    }

    /**
     * A missing key, or JSON that parses to null, yields an empty mutable list, so callers can
     * always add to the result.
     */
    private synchronized List<FontEntity> loadSaved() {
        String json = prefs.getString(KEY_FONTS, null);
        List<FontEntity> fonts = json == null ? null
                : gson.<List<FontEntity>>fromJson(json, new TypeToken<List<FontEntity>>() {
        }.getType());
        return fonts == null ? new ArrayList<>() : fonts;
    }

    private synchronized void save(List<FontEntity> fonts) {
        // apply updates the in-memory preferences at once and writes to disk later, so the next
        // loadSaved already sees the change.
        prefs.edit().putString(KEY_FONTS, gson.toJson(fonts)).apply();
    }

    /** The system font first, then the downloaded fonts by their sort order. */
    public List<FontEntity> getFonts() {
        List<FontEntity> fonts = loadSaved();
        // The sort is stable, so fonts with equal sort values keep their stored order. The system
        // font is added after sorting, so it always comes first.
        Collections.sort(fonts, (a, b) -> Integer.compare(a.getSort(), b.getSort()));
        fonts.add(0, systemFont);
        return fonts;
    }

    /** The font whose thumbnail is thumb, or the system font when there is none. */
    public FontEntity findFont(String thumb) {
        for (FontEntity font : getFonts()) {
            // A null thumb never matches, so the loop falls through to the system font.
            if (thumb != null && thumb.equals(font.getThumbPath())) {
                return font;
            }
        }
        return systemFont;
    }

    /**
     * Adds the font downloaded from downloadPath (an address on the material server) after the
     * fonts already there; a font already added is left where it is.
     */
    public void addFont(String downloadPath) {
        // Strips the server base so only the relative part is stored, for example editBaseUrl +
        // "font/a.ttf" becomes "font/a.ttf". Other paths are kept whole.
        String path = downloadPath.startsWith(ServerConfig.editBaseUrl)
                ? downloadPath.substring(ServerConfig.editBaseUrl.length()) : downloadPath;
        FontEntity font = new FontEntity("Download", path, null);
        List<FontEntity> saved = loadSaved();
        // Duplicates are detected with FontEntity.equals before a sort value is set. Sort is size
        // + 1: with three saved fonts, the new one gets 4.
        if (!saved.contains(font)) {
            font.setSort(saved.size() + 1);
            saved.add(font);
            save(saved);
        }
    }

    /** Keeps the order of fonts (their sort values) for the downloaded fonts among them. */
    public void saveFontOrder(List<FontEntity> fonts) {
        // The list is stored as given, sort values included. getFonts re-sorts by those values, so
        // the caller must set each font's sort for a new order to stick. The system font is
        // filtered out because getFonts adds it back.
        List<FontEntity> saved = new ArrayList<>();
        for (FontEntity font : fonts) {
            if (!font.equals(systemFont)) {
                saved.add(font);
            }
        }
        save(saved);
    }
}
