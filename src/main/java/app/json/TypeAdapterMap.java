package app.json;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONObject;

/** The adapters for the simple field types, by class: strings, the number types and booleans, boxed or not. */
public final class TypeAdapterMap extends HashMap<Type, TypeAdapters.TypeAdapter> {

    public TypeAdapterMap() {
        put(String.class, new TypeAdapters.TypeAdapter() {
            @Override
            public Object read(String key, JSONObject json) {
                return json.isNull(key) ? null : json.optString(key);
            }
        });
        TypeAdapters.TypeAdapter intAdapter = new TypeAdapters.TypeAdapter() {
            @Override
            public Object read(String key, JSONObject json) {
                Object value = json.opt(key);
                return value instanceof Number ? ((Number) value).intValue() : null;
            }
        };
        put(int.class, intAdapter);
        put(Integer.class, intAdapter);
        TypeAdapters.TypeAdapter longAdapter = new TypeAdapters.TypeAdapter() {
            @Override
            public Object read(String key, JSONObject json) {
                Object value = json.opt(key);
                return value instanceof Number ? ((Number) value).longValue() : null;
            }
        };
        put(long.class, longAdapter);
        put(Long.class, longAdapter);
        TypeAdapters.TypeAdapter doubleAdapter = new TypeAdapters.TypeAdapter() {
            @Override
            public Object read(String key, JSONObject json) {
                Object value = json.opt(key);
                return value instanceof Number ? ((Number) value).doubleValue() : null;
            }
        };
        put(double.class, doubleAdapter);
        put(Double.class, doubleAdapter);
        TypeAdapters.TypeAdapter floatAdapter = new TypeAdapters.TypeAdapter() {
            @Override
            public Object read(String key, JSONObject json) {
                Object value = json.opt(key);
                return value instanceof Number ? ((Number) value).floatValue() : null;
            }
        };
        put(float.class, floatAdapter);
        put(Float.class, floatAdapter);
        TypeAdapters.TypeAdapter booleanAdapter = new TypeAdapters.TypeAdapter() {
            @Override
            public Object read(String key, JSONObject json) {
                Object value = json.opt(key);
                return value instanceof Boolean ? value : null;
            }
        };
        put(boolean.class, booleanAdapter);
        put(Boolean.class, booleanAdapter);
    }
}
