/*
 * Turns objects into JSON text by reflection. toJson writes a Map directly, a List as an array of
 * item objects, and any other object field by field through writeField. writeField stores
 * adapter-typed values as they are, lists through writeListField, and other values by recursing
 * into toJson. Nested values pass through text and back into JSONObject, and an object with no
 * written field serializes as null rather than {}.
 */
package app.json;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.taboola.android.utils.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonSerializer extends BaseSerializer {
    private void writeField(JSONObject obj, Field field, Object source) {
        try {
            SerializedName serializedName = field.getAnnotation(SerializedName.class);
            // The SerializedName value replaces the field name as the key, the same name
            // JsonDeserializer matches when reading.
            String fieldName = serializedName != null ? serializedName.value() : field.getName();
            if (!TextUtils.isEmpty(fieldName)) {
                Object valueObj;
                if (field.isAccessible()) {
                    valueObj = field.get(source);
                } else {
                    field.setAccessible(true);
                    valueObj = field.get(source);
                    field.setAccessible(false);
                }

                // a type with an adapter is written as is, others as list or nested object
                boolean needsWriting;
                // The adapter is looked up by the field's declared class, not the value's runtime
                // class.
                TypeAdapters.TypeAdapter adapter = this.getTypeAdapter(field.getType());
                if (adapter != null) {
                    // A failed put falls through to the list and nested-object paths.
                    needsWriting = !putValue(obj, fieldName, valueObj);
                } else {
                    needsWriting = true;
                }

                // writeListField returns false for fields not declared as List or ArrayList, and
                // the value is then serialized as a nested object. If that gives null or empty
                // text, as a null value does, the key is left out.
                if (needsWriting && !this.writeListField(valueObj, fieldName, field, obj)) {
                    String jsonString = this.toJson(valueObj);
                    if (!TextUtils.isEmpty(jsonString)) {
                        putValue(obj, fieldName, new JSONObject(jsonString));
                    }
                }
            }
        } catch (Exception exception) {
            String message = String.format("Serializing class= %s failed with exception= %s", source.getClass(), exception.getLocalizedMessage());
            Logger.e("JsonSerializer", message);
        }
    }

    @Nullable
    public final String toJson(Object data) {
        JSONObject jsonObject = new JSONObject();
        String json;
        // A Map goes straight to the JSONObject constructor, so its values are wrapped by org.json
        // rather than by this class's field rules.
        if (data instanceof Map) {
            try {
                json = (new JSONObject((Map) data)).toString();
            } catch (Exception exception) {
                String message = String.format("Serializing class= %s failed with exception= %s", data.getClass(), exception.getLocalizedMessage());
                Logger.e("JsonSerializer", message);
                json = null;
            }

            return json;
        } else if (data instanceof List) {
            try {
                List<Object> mList = (List) data;
                Iterator<Object> iterator = mList.iterator();
                JSONArray jsonArray = new JSONArray();

                while (iterator.hasNext()) {
                    String itemJson = this.toJson(iterator.next());
                    if (!TextUtils.isEmpty(itemJson)) {
                        jsonArray.put(new JSONObject(itemJson));
                    }
                }

                json = jsonArray.toString();
            } catch (Exception exception) {
                String message = String.format("Serializing class= %s failed with exception= %s", data.getClass(), exception.getLocalizedMessage());
                Logger.e("JsonSerializer", message);
                json = null;
            }

            return json;
        } else {
            Field[] fields = this.getDeclaredFields2(data);
            if (fields != null) {
                for (Field field : fields) {
                    // Synthetic fields, such as an inner class's reference to its outer instance,
                    // are skipped.
                    if (!field.isSynthetic()) {
                        try {

                            String message = String.format("Current field to deserialize: %s", field.getName());
                            Logger.d("JsonSerializer", message);

                            if (this.isSerializable(field)) {
                                this.writeField(jsonObject, field, data);
                            }
                        } catch (Throwable exception) {
                            String message = String.format("Serializing class= %s failed with exception= %s", data.getClass(), exception.getLocalizedMessage());
                            Logger.e("JsonSerializer", message);
                        }

                    }
                }
            }

            // An object with no keys written gives null, for example one whose fields are all
            // transient.
            json = jsonObject.length() == 0 ? null : jsonObject.toString();
            String message;
            if (json == null) {
                message = "Failed to serialize, returning null";
                Logger.e("JsonSerializer", message);
            } else {
                message = String.format("Serialize succeeded, returning response: %s", json);
                Logger.d("JsonSerializer", message);
            }

            return json;
        }
    }

    /**
     * Returns false rather than throwing when JSONObject.put rejects the value, for instance a NaN
     * double.
     */
    private static boolean putValue(JSONObject obj, String fieldName, Object valueObj) {
        try {
            obj.put(fieldName, valueObj);
            return true;
        } catch (Exception exception) {
            String message = String.format("Failed to set data to jsonObject, data with key - %s, Exception= %s", fieldName, exception.getLocalizedMessage());
            Logger.e("JsonSerializer", message);
            return false;
        }
    }

    /**
     * Handles only fields declared exactly as List or ArrayList, and each element goes through
     * toJson. A null list throws inside, is caught and returns false, so writeField then tries the
     * nested-object path.
     */
    public final boolean writeListField(Object value, String key, Field field, JSONObject jsonObject) {
        try {
            Class<?> fieldType = field.getType();
            if (fieldType.equals(List.class) || fieldType.equals(ArrayList.class)) {
                List<Object> list = (List) value;
                Iterator<Object> iterator = list.iterator();
                JSONArray jsonArray = new JSONArray();

                while (iterator.hasNext()) {
                    String itemJson = this.toJson(iterator.next());
                    if (!TextUtils.isEmpty(itemJson)) {
                        jsonArray.put(new JSONObject(itemJson));
                    }
                }

                putValue(jsonObject, key, jsonArray);
                return true;
            }
        } catch (Exception exception) {
            String message = String.format("Failed to save as a list with error message %s", exception.getLocalizedMessage());
            Logger.e("JsonSerializer", message);
        }

        return false;
    }

    public JsonSerializer(boolean exposeRequired) {
        super(exposeRequired);
    }
}
