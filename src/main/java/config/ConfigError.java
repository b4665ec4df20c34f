/*
 * Wraps a failure message from ConfigManager so it can be passed to onConfigError and printed.
 */
package config;

/**
 * Error response from {@link ConfigManager}.
 */
public final class ConfigError {

    private String message;

    public ConfigError(String message) {
        this.message = message;
    }

    @Override
    public final String toString() {
        // A null message still prints the prefix, giving "Config error: ".
        return "Config error: " + (message != null ? message : "");
    }
}
