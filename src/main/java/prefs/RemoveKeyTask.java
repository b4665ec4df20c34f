/*
 * Runnable posted by removeAsync that removes one key and commits the shared editor, including any
 * other staged changes.
 */
package prefs;

import android.content.SharedPreferences;

final class RemoveKeyTask implements Runnable {
    final SharedPreferences.Editor editor;
    final String key;

    RemoveKeyTask(SharedPreferences.Editor editor, String key) {
        this.editor = editor;
        this.key = key;
    }

    @Override
    public final void run() {
        this.editor.remove(this.key).commit();
    }
}
