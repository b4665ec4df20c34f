/*
 * Abstract base exposing the ComponentName of one launchable activity entry.
 */
package launcher;

import android.content.ComponentName;

public abstract class ActivityComponentEntry {
    ActivityComponentEntry() {
    }

    public abstract ComponentName getComponentName();
}
