package enums;

/**
 * Enum constants kept as plain ints, numbered from 1 (0 means none), as the corner types of the icon
 * shapes are.
 */
public final class UnboxedEnums {
    private UnboxedEnums() {
    }

    /** The constants 1..count of an enum with count entries. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static int ordinal(int value) {
        return value - 1;
    }

    public static boolean areEqual(int a, int b) {
        return a == b;
    }
}
