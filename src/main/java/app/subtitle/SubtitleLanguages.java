/*
 * Reads and writes the preferred subtitle languages as one preference string of code,name pairs
 * joined by semicolons. When nothing is saved, it looks up the system locale's language instead.
 * The list read back is never empty.
 */
package app.subtitle;

import android.text.TextUtils;

import com.lb.country.Language;
import com.lb.library.ApplicationHolder;
import com.lb.library.CollectionUtils;

import app.player.VideoPlayPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.language.LanguageDatabase;

public abstract class SubtitleLanguages
{
    /**
     * Returns the default locale's lower-cased language code, or null if reading it throws.
     */
    private static String getSystemLanguageCode()
    {
        try
        {
            Locale locale = Locale.getDefault();
            return locale.getLanguage().toLowerCase(locale);
        } catch (Exception e)
        {
        }
        return null;
    }

    public static List getSupportedLanguages()
    {
        return LanguageDatabase.getInstance(ApplicationHolder.getInstance().getContext()).getLanguages();
    }

    public static List getPreferredLanguages()
    {
        String text = VideoPlayPreference.getInstance().getSubtitleLanguage();
        if (TextUtils.isEmpty(text))
        {
            String lan = getSystemLanguageCode();
            // With no saved text, the list holds the single result of looking up the system code,
            // with Language.getDefault() passed as the second argument.
            return CollectionUtils.asList(LanguageDatabase.getInstance(ApplicationHolder.getInstance().getContext()).findLanguage(lan, Language.getDefault()));
        }
        List<Language> list = new ArrayList<>();
        for (String langStr : text.split(";"))
        {
            String values[] = langStr.split(",");
            // Only pieces with exactly two comma parts are kept: "en,English;fr" yields one
            // language, and a name that contains a comma is dropped.
            if (CollectionUtils.length(values) == 2)
            {
                Language language = new Language();
                language.setCode(values[0]);
                language.setName(values[1]);
                list.add(language);
            }
        }
        // If no piece parses, the default language is used so callers always get at least one
        // entry.
        if (list.isEmpty())
            list.add(Language.getDefault());
        return list;
    }

    public static void savePreferredLanguages(List languageList)
    {
        // Writes the format getPreferredLanguages reads: two languages give "en,English;fr,French"
        // with no trailing semicolon. An empty list saves an empty string, which reads back as
        // unset.
        StringBuilder sb = new StringBuilder();
        int langCount = CollectionUtils.size(languageList);
        for (int i = 0; i < langCount; i++)
        {
            Language language = (Language) languageList.get(i);
            sb.append(language.getCode());
            sb.append(",");
            sb.append(language.getName());
            if (i < langCount - 1)
                sb.append(";");
        }
        VideoPlayPreference.getInstance().setSubtitleLanguage(sb.toString());
    }
}
