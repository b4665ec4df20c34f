/*
 * Shared reflection support for JsonSerializer and JsonDeserializer: listing fields, creating
 * instances, filtering on transient and Expose, and looking up a per-class TypeAdapter. The
 * requireExpose setting fixed at construction decides whether only Expose-annotated fields take
 * part. The adapter map and reflector are built lazily on first use and kept for the life of the
 * instance.
 */
package app.json;

import androidx.annotation.Nullable;

import com.taboola.android.utils.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;

public abstract class BaseSerializer {
    private ReflectionHelper reflector;
    private HashMap<Type, TypeAdapters.TypeAdapter> typeAdapters;
    private boolean requireExpose;

    public BaseSerializer(boolean requireExpose) {
        this.requireExpose = requireExpose;
    }

    /**
     * Returns only the runtime class's own declared fields, not inherited ones. A null o throws
     * NullPointerException inside the try, which is caught and gives null.
     */
    protected final Field[] getDeclaredFields2(Object o) {
        if (this.reflector == null) {
            this.reflector = new ReflectionHelper();
        }
        Field[] result = null;
        try {
            result = o.getClass().getDeclaredFields();
        } catch (Exception exception) {
            Logger.e("BaseSerializer", exception.getLocalizedMessage());
        }

        return result;
    }

    @Nullable
    protected final Object createInstance(Type classType) {
        Class<?> outerClass = null;

        try {
            String classTypeString = classType.toString();
            // Type.toString of a plain class reads like "class Foo", so the prefix is cut to get a
            // name Class.forName accepts. A parameterized type such as HashMap<String, Foo> names
            // no class, fails here and ends with null from the fallback.
            outerClass = Class.forName(classTypeString.startsWith("class ") ? classTypeString.substring(6) : classTypeString);
            Constructor<?> constructor = null;
            try {
                constructor = outerClass.getDeclaredConstructor();
            } catch (NoSuchMethodException exception) {
                String message = String.format("Default constructor is missing for classType - %s. exception - %s. please provide it for better work flow", classType, exception);
                Logger.e("BaseSerializer", message);
            }

            if (constructor != null) {
                // Accessibility is switched on only around the call and then turned back off.
                if (constructor.isAccessible()) {
                    return constructor.newInstance();
                } else {
                    constructor.setAccessible(true);
                    Object instance = constructor.newInstance();
                    constructor.setAccessible(false);
                    return instance;
                }
            }
        } catch (Throwable exception) {
            String message = String.format("Failed creating class instance classType: %s, Can't find Constructor. exception - %s", classType, exception);
            Logger.e("BaseSerializer", message);
        }

        // fallback when no usable no-args constructor was found
        try {
            if (this.reflector == null) {
                this.reflector = new ReflectionHelper();
            }

            if (outerClass != null) {
                // Reached when the class loaded but had no no-args constructor or that constructor
                // threw; the class is then handed to ReflectionHelper.newInstanceOf.
                return ReflectionHelper.newInstanceOf(outerClass);
            } else {
                Logger.e("BaseSerializer", "outerClass is null");
                return null;
            }
        } catch (Exception e) {
            String message = String.format("Unable to invoke no-args constructor for %s. exception - %s", classType, e);
            Logger.e("BaseSerializer", message);
        }
        return null;
    }

    /**
     * Transient fields never take part. With requireExpose set, a field also needs the
     * runtime-retained Expose annotation.
     */
    protected final boolean isSerializable(Field field) {
        if (Modifier.isTransient(field.getModifiers())) {
            return false;
        } else if (requireExpose) {
            return field.getAnnotation(Expose.class) != null;
        } else {
            return true;
        }
    }


    @Nullable
    protected final TypeAdapters.TypeAdapter getTypeAdapter(Class<?> classType) {
        if (this.typeAdapters == null) {
            // static read, loads TypeAdapters before the map is built
            int version = TypeAdapters.version;
            this.typeAdapters = new TypeAdapterMap();
        }

        // Lookup is by exact class, so a subclass of a mapped type gets no adapter and null comes
        // back.
        return this.typeAdapters.containsKey(classType) && this.typeAdapters.get(classType) != null ? this.typeAdapters.get(classType) : null;
    }
}
