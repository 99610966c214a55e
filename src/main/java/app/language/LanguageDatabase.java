/*
 * Builds an in-memory language list once, on the first getInstance call, from
 * Locale.getISOLanguages. Each locale's three-letter code is replaced by its bibliographic form
 * when the table has one. Each entry is indexed under all of its codes, so findLanguage accepts
 * any of them. Later calls reuse the same instance, so the names stay in the language that was
 * current when the list was built.
 */
package app.language;

import android.content.Context;

import com.lb.country.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The languages subtitles can be searched in, by the three-letter codes (ISO 639-2/B) the subtitle
 * server uses, with their names in the device language. Built once from the platform's locales.
 */
public class LanguageDatabase {

    /** Where ISO 639-2/B differs from the terminology code Locale reports. */
    private static final String[][] BIBLIOGRAPHIC_CODES = {
            {"sqi", "alb"}, {"hye", "arm"}, {"eus", "baq"}, {"mya", "bur"}, {"zho", "chi"},
            {"ces", "cze"}, {"nld", "dut"}, {"fra", "fre"}, {"kat", "geo"}, {"deu", "ger"},
            {"ell", "gre"}, {"isl", "ice"}, {"mkd", "mac"}, {"mri", "mao"}, {"msa", "may"},
            {"fas", "per"}, {"ron", "rum"}, {"slk", "slo"}, {"bod", "tib"}, {"cym", "wel"}};
    private static LanguageDatabase instance;
    private final List<Language> languages = new ArrayList<>();
    /** Languages by two-letter and three-letter code. */
    private final Map<String, Language> byCode = new HashMap<>();

    /**
     * Creates the single instance lazily under the class lock, so two first calls cannot build it
     * twice.
     */
    public static synchronized LanguageDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageDatabase();
        }
        return instance;
    }

    private LanguageDatabase() {
        Map<String, String> bibliographic = new HashMap<>();
        for (String[] pair : BIBLIOGRAPHIC_CODES) {
            bibliographic.put(pair[0], pair[1]);
        }
        for (String isoCode : Locale.getISOLanguages()) {
            Locale locale = new Locale(isoCode);
            String code;
            try {
                // getISO3Language throws MissingResourceException for a code without a
                // three-letter form; such locales are skipped.
                code = locale.getISO3Language();
            } catch (Exception e) {
                continue;
            }
            String name = locale.getDisplayLanguage();
            // Skips locales with no name and codes already taken, so the first locale with a given
            // code wins.
            if (code.isEmpty() || name.isEmpty() || byCode.containsKey(code)) {
                continue;
            }
            // For example, German reports "deu", which the table turns into "ger" for the server.
            String serverCode = bibliographic.containsKey(code) ? bibliographic.get(code) : code;
            Language language = new Language();
            language.setCode(serverCode);
            language.setName(name);
            languages.add(language);
            // Indexed three ways: "de", "deu" and "ger" all find German.
            byCode.put(isoCode, language);
            byCode.put(code, language);
            byCode.put(serverCode, language);
        }
        // Sorted by display name, ignoring case.
        Collections.sort(languages, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
    }

    /**
     * All languages, sorted by name.
     */
    public List getLanguages() {
        // Returns a copy, so callers cannot change the shared list.
        return new ArrayList<>(languages);
    }

    /**
     * The language of a two- or three-letter code, or the fallback when there is none.
     */
    public Language findLanguage(String code, Language fallback) {
        // Codes are lower-cased with the root locale, so "DE" finds the same entry as "de". A null
        // or unknown code gives the fallback.
        Language language = code == null ? null : byCode.get(code.toLowerCase(Locale.ROOT));
        return language != null ? language : fallback;
    }
}
