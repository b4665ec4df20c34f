/*
 * Turns JSON text into objects by reflection. fromJson sends arrays to parseList and objects to
 * parseObject. parseObject creates an instance, and populateFields matches each key to a field;
 * setFieldValue then fills the field through a TypeAdapter or by recursing into parseList or
 * parseObject for nested values. When no instance can be created, parseMap tries a HashMap
 * instead. Errors are caught and turned into null or false, so one bad nested value can drop a
 * whole object.
 */
package app.json;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taboola.android.tblnative.TBLItemModel;
import com.taboola.android.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonDeserializer extends BaseSerializer {
    /**
     * Listeners are keyed by the type passed to parseObject; setDeserializeListener only ever
     * stores under TBLItemModel.class.
     */
    private HashMap<Type, JsonDeserializer.DeserializeListener> deserializeListeners;

    private ArrayList parseList(JSONArray json, ParameterizedType type) throws JSONException {
        // Only the first type argument is used, so List<Foo> gives Foo.
        Type classType = type.getActualTypeArguments()[0];
        ArrayList mList = new ArrayList();

        for (int i = 0; i < json.length(); ++i) {
            // An element that isn't a JSON object makes getJSONObject throw JSONException, which
            // ends the whole list.
            JSONObject object = json.getJSONObject(i);
            Object parsed;
            if (object == null) {
                parsed = null;
            } else {
                parsed = this.parseObject(classType, object);
            }

            // Elements that parseObject can't build come back null and are dropped, so three items
            // with one bad one give a list of two.
            Object obj = parsed;
            if (obj != null) {
                mList.add(obj);
            }
        }

        return mList;
    }

    @Nullable
    private Object parseObject(Type classType, JSONObject json) {
        try {
            Object instance = this.createInstance(classType);
            if (instance != null) {
                // A failure on any key makes populateFields return false, and the whole object is
                // discarded.
                if (!this.populateFields(json, instance)) {
                    return null;
                }
                // The listener runs after all fields are set and receives the source JSON
                // alongside the filled instance.
                if (this.deserializeListeners != null && this.deserializeListeners.containsKey(classType)) {
                    DeserializeListener listener = this.deserializeListeners.get(classType);
                    if (listener != null) {
                        listener.onDeserialized(json, instance);
                    }
                }
                return instance;
            } else {
                // A null instance means the type couldn't be created, such as a parameterized Map
                // type, so parseMap is tried.
                return this.parseMap(classType, json);
            }
        } catch (Exception exception) {
            String message = String.format("de-Serializing data= %s failed with exception= %s", json.toString(), exception.getLocalizedMessage());
            Logger.e("JsonDeserializer", message);
            return null;
        }
    }

    private HashMap parseMap(Type classType, JSONObject value) throws Exception {
        // Only types whose raw class HashMap is assignable to, such as Map<String, Foo> or
        // HashMap<String, Foo>, are handled; anything else yields null.
        if (TypeUtils.getRawClass(classType).isAssignableFrom(HashMap.class)) {
            TypeUtils.ParameterizedTypeImpl tmp = (TypeUtils.ParameterizedTypeImpl) TypeUtils.resolveType(classType);
            Type[] classTypes = tmp.getActualTypeArguments();
            // Key and value types must both be instantiable. The created objects serve only to
            // learn the value's class, and keys always stay the JSON strings.
            Object keyObject = this.createInstance(classTypes[0]);
            Object valueObject = this.createInstance(classTypes[1]);
            if (keyObject != null && valueObject != null) {
                Class<?> valueClass = valueObject.getClass();
                HashMap<String, Object> map = new HashMap<>();
                Iterator<String> keys = value.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    // Each value is first read through an adapter for the value class, else parsed
                    // as a nested object. One value that can't be parsed makes the whole map null.
                    Object result = this.getFromAdapter(valueClass, key, value);
                    if (result == null) {
                        JSONObject objectValue = value.getJSONObject(key);
                        if (objectValue == null) {
                            result = null;
                        } else {
                            result = this.parseObject(valueClass, objectValue);
                        }

                        if (result == null) {
                            return null;
                        }
                    }

                    map.put(key, result);
                }
                return map;
            }
        }
        return null;
    }

    @Nullable
    private Object getFromAdapter(Class<?> classType, String key, JSONObject jsonObject) {
        if (key != null && jsonObject != null) {
            TypeAdapters.TypeAdapter adapter = this.getTypeAdapter(classType);
            if (adapter != null) {
                return adapter.read(key, jsonObject);
            }
        }

        return null;
    }

    /**
     * An adapter value for the field's declared class is tried first. Only when there is none, or
     * it can't be set, is the raw text examined: text starting with [ becomes a list through the
     * field's generic type, and text starting with { becomes a nested object. Any other text
     * without an adapter leaves the field untouched.
     */
    private void setFieldValue(Object o, String key, Field field, JSONObject jsonObject) throws JSONException {
        boolean isSet = false;
        Object object = null;

        // falls back to parsing when no adapter value could be set
        boolean needsParsing;
        Object result = this.getFromAdapter(field.getType(), key, jsonObject);
        if (result != null) {
            needsParsing = !setField(field, o, this.getFromAdapter(field.getType(), key, jsonObject));
        } else {
            needsParsing = true;
        }

        if (needsParsing) {
            String jsonValue = jsonObject.getString(key);
            Type fieldType = field.getGenericType();
            if (jsonValue.trim().startsWith("[")) {
                try {
                    JSONArray array = new JSONArray(jsonValue);
                    // The cast needs a parameterized field type such as List<Foo>. If the cast or
                    // the list parse fails, the error goes to the error log and the { check below still
                    // runs.
                    object = this.parseList(array, (ParameterizedType) fieldType);
                    setField(field, o, object);
                    isSet = true;
                } catch (Exception exception) {
                    Logger.e("JsonDeserializer", "Failed to parse value to JSONArray error message " + exception.getLocalizedMessage());
                }
            }


            if (!isSet && jsonValue.trim().startsWith("{")) {
                JSONObject objectValue = jsonObject.getJSONObject(key);
                if (objectValue == null) {
                    object = null;
                } else {
                    // The generic field type is passed, so a Map<String, Foo> field reaches
                    // parseMap with its type arguments.
                    object = this.parseObject(fieldType, objectValue);
                }

                Object finalObject = object;
                setField(field, o, finalObject);
            }
        }
    }

    /**
     * Returns false instead of throwing when the set fails, for example when the value's type
     * doesn't fit the field.
     */
    private static boolean setField(Field field, Object object, Object result) {
        try {
            if (field.isAccessible()) {
                field.set(object, result);
            } else {
                field.setAccessible(true);
                field.set(object, result);
                field.setAccessible(false);
            }

            return true;
        } catch (Exception exception) {
            Logger.e("JsonDeserializer", "Failed to set data to class object");
            return false;
        }
    }

    /**
     * For every JSON key, scans the object's declared fields for the first serializable one whose
     * SerializedName or name matches. Unmatched keys are skipped, except that a Map target
     * receives the value's string form under the key.
     */
    private boolean populateFields(JSONObject jsonObject, Object object) {
        Iterator objectKeys = jsonObject.keys();

        while (objectKeys.hasNext()) {
            Field[] fields = this.getDeclaredFields2(object);
            if (fields != null) {
                String key = (String) objectKeys.next();

                try {
                    Field currentField = null;
                    for (Field field : fields) {
                        if (field == null || !this.isSerializable(field)) {
                            continue;
                        }

                        // the annotated name wins, else the field's own name is compared
                        SerializedName serializedName = field.getAnnotation(SerializedName.class);
                        boolean isNameEqualsField;
                        if (serializedName != null && serializedName.value().equals(key)) {
                            isNameEqualsField = true;
                        } else {
                            isNameEqualsField = !TextUtils.isEmpty(field.getName()) && field.getName().equals(key);
                        }

                        if (isNameEqualsField) {
                            currentField = field;
                            break;
                        }
                    }

                    if (currentField != null) {
                        this.setFieldValue(object, key, currentField, jsonObject);
                    } else if (object instanceof Map) {
                        Object value = jsonObject.getString(key);
                        ((Map) object).put(key, value);
                    }
                } catch (Exception exception) {
                    // Any exception while setting a key aborts and returns false, so parseObject
                    // drops the object.
                    Logger.e("JsonDeserializer", "Failed parsing " + key);
                    return false;
                }
            }
        }

        return true;
    }

    @Nullable
    public final <T> T fromJson(String json, Type classType) {
        // A null string gives null. Text that starts with [ after trimming is treated as a list,
        // and classType must then be a ParameterizedType such as List<Foo>.
        if (json == null) {
            return null;
        } else {
            try {
                if (json.trim().startsWith("[")) {
                    JSONArray jsonArray = new JSONArray(json);

                    try {
                        // The cast to T is unchecked, so a mismatch surfaces only where the caller
                        // uses the result.
                        return (T) parseList(jsonArray, (ParameterizedType) classType);
                    } catch (Exception exception) {
                        String message = String.format("de-Serializing data= %s failed with exception= %s", jsonArray.toString(), exception.getLocalizedMessage());
                        Logger.e("JsonDeserializer", message);
                        return null;
                    }
                } else {
                    // Malformed JSON makes the JSONObject constructor throw, which is caught below
                    // and turned into null.
                    return (T) parseObject(classType, new JSONObject(json));
                }
            } catch (Exception exception) {
                String message = String.format("Failed to convert json to class type = %s, exception = %s", classType.toString(), exception.getLocalizedMessage());
                Logger.e("JsonDeserializer", message);
                return null;
            }
        }
    }

    /**
     * Only one listener is held at a time, since each call replaces the entry under
     * TBLItemModel.class.
     */
    public final void setDeserializeListener(DeserializeListener deserializeListener) {
        if (this.deserializeListeners == null) {
            this.deserializeListeners = new HashMap<>();
        }

        deserializeListeners.put(TBLItemModel.class, deserializeListener);
    }

    public interface DeserializeListener {
        void onDeserialized(JSONObject json, Object object);
    }

    public JsonDeserializer(boolean exposeRequired) {
        super(exposeRequired);
    }
}
