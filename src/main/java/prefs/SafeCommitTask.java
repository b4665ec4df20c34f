/*
 * Runnable posted by applyValue that commits the editor and swallows any exception.
 */
package prefs;

import android.content.SharedPreferences;

final class SafeCommitTask implements Runnable {
    final SharedPreferences.Editor editor;

    SafeCommitTask(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        try {
            this.editor.commit();
        } catch (Exception ignored) {}
    }
}
