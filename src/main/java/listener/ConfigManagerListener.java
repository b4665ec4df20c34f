package listener;

/**
 * Hears the end of each remote config fetch of ConfigManager.
 */
public interface ConfigManagerListener {
    void onReady();

    void onError(String errorMessage);
}
