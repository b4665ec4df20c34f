/*
 * Pairs a JsonSerializer and a JsonDeserializer built with the same expose setting, so both apply
 * the same field filter. Both directions report failure by returning null.
 */
package app.json;

import androidx.annotation.Nullable;

import java.lang.reflect.Type;

public final class JsonMapper {
    private JsonSerializer serializer;
    private JsonDeserializer deserializer;

    public JsonMapper() {
        this(false);
    }

    /**
     * A null Boolean throws NullPointerException when it is unboxed for the constructors.
     */
    public JsonMapper(Boolean exposeRequired) {
        this.serializer = new JsonSerializer(exposeRequired);
        this.deserializer = new JsonDeserializer(exposeRequired);
    }

    @Nullable
    public final <T> T fromJson(String json, Type classType) {
        return this.deserializer.fromJson(json, classType);
    }

    public final void setDeserializeListener(JsonDeserializer.DeserializeListener deserializeListener) {
        this.deserializer.setDeserializeListener(deserializeListener);
    }

    @Nullable
    public final String toJson(Object obj) {
        return this.serializer.toJson(obj);
    }
}
