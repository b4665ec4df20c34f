/*
 * Lookup tables that turn the index of a corner's style into one of the three drawing codes
 * RoundedShape switches on; all four tables hold the same mapping.
 */
package iconshape;

import enums.UnboxedEnums;

public final class CornerTypes {
    static final int CORNER_FUZZY = 1;
    static final int CORNER_OUTLINED = 2;
    static final int CORNER_STRAIGHT = 3;

    public static final int[] topLeft = new int[UnboxedEnums.values(3).length];
    public static final int[] topRight = new int[UnboxedEnums.values(3).length];
    public static final int[] bottomRight = new int[UnboxedEnums.values(3).length];
    public static final int[] bottomLeft = new int[UnboxedEnums.values(3).length];


    static {
        // Index 2 maps to the fuzzy code 1, index 1 to outlined 2 and index 0 to straight 3; any
        // further slots keep 0, which no switch case handles.
        topLeft[2] = 1;
        topLeft[1] = 2;
        topLeft[0] = 3;

        topRight[2] = 1;
        topRight[1] = 2;
        topRight[0] = 3;

        bottomRight[2] = 1;
        bottomRight[1] = 2;
        bottomRight[0] = 3;

        bottomLeft[2] = 1;
        bottomLeft[1] = 2;
        bottomLeft[0] = 3;

    }


}
