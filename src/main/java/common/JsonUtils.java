/*
 * One shared Gson instance serves both directions, since Gson holds no state between calls.
 */
package common;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON through Gson: a JSON array read as a list of one class, and any object written out.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /** The items of the JSON array json as objects of type; an empty list for anything else. */
    public static <T> List<T> fromJson(String json, Class<T> type) {
        List<T> list = new ArrayList<>();
        // Malformed text throws JsonSyntaxException rather than giving an empty list.
        JsonElement element = JsonParser.parseString(json);
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                // Each element is mapped on its own, so an array of two objects gives two
                // instances of type, and a JSON null element becomes a null entry.
                list.add(GSON.fromJson(item, type));
            }
        }
        return list;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
