package app.util;

/** Hash code helpers for keys made of several parts. */
public final class Util {
    private static final int HASH_MULTIPLIER = 31;
    private static final int HASH_ACCUMULATOR = 17;

    private Util() {
    }

    public static int hashCode(int value, int accumulator) {
        return accumulator * HASH_MULTIPLIER + value;
    }

    public static int hashCode(int value) {
        return hashCode(value, HASH_ACCUMULATOR);
    }

    public static int hashCode(Object object, int accumulator) {
        return hashCode(object == null ? 0 : object.hashCode(), accumulator);
    }

    /** A hash of an int and an object, as a key made of both has. */
    public static int hashCode(int value, Object object) {
        return hashCode(object, hashCode(value));
    }
}
