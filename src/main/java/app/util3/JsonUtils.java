package app.util3;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * JSON to and from objects with one shared Gson. Text that is not valid JSON for the asked type
 * gives null rather than an exception.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** The object read from json, or null when json is empty or not valid for the class. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    /**
     * The object read from json for a generic type (from a TypeToken), or null when json is empty
     * or not valid for the type.
     */
    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    /** Same as fromJson(String, Type). */
    public static <T> T fromJsonType(String json, Type type) {
        return fromJson(json, type);
    }

    /** Same as fromJson(String, Type), for list types. */
    public static <T> T fromJsonList(String json, Type type) {
        return fromJson(json, type);
    }

    /** True when text is a JSON object or array. */
    public static boolean isJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() || element.isJsonArray();
        } catch (JsonParseException e) {
            return false;
        }
    }

    /** Same as isJson. */
    public static boolean isValidJson(String text) {
        return isJson(text);
    }

    /** Same as isJson. */
    public static boolean isValid(String text) {
        return isJson(text);
    }
}
