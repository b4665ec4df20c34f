package app.launcher.support;

/**
 * Receives what a ThemeRequest task or fetch hands back: the body of a fetched page ("" when it failed), or
 * null after a plain task.
 */
public interface ResultCallback {
    void back(String result);
}
