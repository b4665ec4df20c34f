/*
 * Log severities declared from LevelDebug through LevelNone, ordinals 0 to 4.
 */
package app.log;

public enum LogLevel {

    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
