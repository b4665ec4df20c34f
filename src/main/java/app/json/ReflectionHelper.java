package app.json;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Makes an instance of a class that has no usable no-argument constructor, without running a constructor. */
public final class ReflectionHelper {

    public static Object newInstanceOf(Class<?> type) throws Exception {
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field field = unsafeClass.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        Method allocate = unsafeClass.getMethod("allocateInstance", Class.class);
        return allocate.invoke(unsafe, type);
    }
}
