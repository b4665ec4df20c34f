package app.json;

import org.json.JSONObject;

/** Reads a JSON value of one simple type (text, numbers, booleans) under a key. */
public final class TypeAdapters {
    /** Read once before the adapter map is built. */
    public static int version = 1;

    private TypeAdapters() {
    }

    public interface TypeAdapter {
        /** The value under key as this adapter's type, or null when it is missing or of another kind. */
        Object read(String key, JSONObject json);
    }
}
