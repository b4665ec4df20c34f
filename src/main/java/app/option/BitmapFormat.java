/*
 * Enum of two constants naming a preferred bitmap pixel layout; it holds no other state.
 */
package app.option;

public enum BitmapFormat {
    PREFER_ARGB_8888,
    PREFER_RGB_565
}
