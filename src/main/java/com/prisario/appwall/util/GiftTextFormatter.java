/*
 * Chooses a gift's display text with a single leading-brace test, then falls back step by step.
 */
package com.prisario.appwall.util;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the text shown for a gift from its details as the server sent them: either plain text, or
 * a JSON object with the text per language code ({"en": "...", "de": "..."}), of which the
 * context's language is taken, else English, else the first one.
 */
public class GiftTextFormatter {

    public static CharSequence formatDetails(Context context, String details) {
        if (details == null) {
            return "";
        }
        // Only a leading brace marks JSON; anything else, even JSON with leading spaces, is
        // returned as it is.
        if (!details.startsWith("{")) {
            return details;
        }
        try {
            JSONObject texts = new JSONObject(details);
            // Uses the language of the context's first locale, such as "de" for German; a device
            // set to French with details {"de":"Hallo","en":"Hi"} gets "Hi".
            String language = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0).getLanguage();
            if (texts.has(language)) {
                return texts.getString(language);
            }
            if (texts.has("en")) {
                return texts.getString("en");
            }
            // An empty object has no keys, so it yields an empty string rather than failing on
            // keys().next().
            return texts.length() == 0 ? "" : texts.getString(texts.keys().next());
        } catch (JSONException e) {
            return details;
        }
    }
}
