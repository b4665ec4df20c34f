package config;

/**
 * Hears why a remote config fetch of ConfigManager failed.
 */
public interface ConfigErrorListener {
    void onConfigError(ConfigError error);
}
