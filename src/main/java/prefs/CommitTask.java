/*
 * Runnable posted by commitEditor that commits the shared editor on the prefs thread.
 */
package prefs;

import android.content.SharedPreferences;

final class CommitTask implements Runnable {
    final SharedPreferences.Editor editor;

    CommitTask(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public final void run() {
        this.editor.commit();
    }
}
