/*
 * Cache key combining the app version key with the night-mode bits of the current UI mode, so
 * values keyed by it differ between light and dark configurations and across app versions.
 */
package app.signature;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import app.option.Key;

import app.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class UiModeSignature implements Key {

    private final int uiMode;
    private final Key key;

    private UiModeSignature(int uiMode, @NonNull Key key) {
        this.uiMode = uiMode;
        this.key = key;
    }

    @NonNull
    public static UiModeSignature create(@NonNull Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode;
        // Masking keeps only the night bits: a configuration of UI_MODE_TYPE_NORMAL |
        // UI_MODE_NIGHT_YES stores UI_MODE_NIGHT_YES.
        return new UiModeSignature(nightMode & Configuration.UI_MODE_NIGHT_MASK, AppVersionSignature.getVersionSignature(context));
    }

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        key.updateDigest(messageDigest);
        // The version key is digested first, then uiMode as four big-endian bytes, covering the
        // same two fields that equals and hashCode compare.
        messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UiModeSignature
                && uiMode == ((UiModeSignature) o).uiMode
                && key.equals(((UiModeSignature) o).key);
    }

    @Override
    public int hashCode() {
        return Util.hashCode(uiMode, key);
    }
}
