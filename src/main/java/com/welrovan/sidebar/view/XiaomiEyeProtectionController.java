package com.welrovan.sidebar.view;

import android.content.Context;

/**
 * Eye protection on MIUI 8 before Android 7.1, where the activity does not use the overlay
 * directly: the same tint, colour and dim, applied through the EyeProtectionOverlay window.
 */
public final class XiaomiEyeProtectionController {
    private static XiaomiEyeProtectionController instance;
    private final EyeProtectionOverlay overlay;

    private XiaomiEyeProtectionController(Context context) {
        overlay = EyeProtectionOverlay.getInstance(context);
    }

    public static XiaomiEyeProtectionController getInstance(Context context) {
        if (instance == null) {
            instance = new XiaomiEyeProtectionController(context);
        }
        return instance;
    }

    public void show() {
        overlay.show();
    }

    public void hide() {
        overlay.hide();
    }

    public void setColor(int color) {
        overlay.setColorLevel(color);
    }

    public void setBrightness(float dim) {
        overlay.setDimAmount(dim);
    }
}
