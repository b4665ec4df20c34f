package hook.activity;

import android.app.Activity;

/**
 * Point where code can run before an activity resumes. Nothing in this program registers such code,
 * so it does nothing.
 */
public final class ResumeHook {
    private ResumeHook() {
    }

    public static void beforeResume(Activity activity) {
    }
}
