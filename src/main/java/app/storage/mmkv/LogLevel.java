package app.storage.mmkv;

/**
 * Logging levels 日志级别
 */
public enum LogLevel {
    /**
     * Order matters: the plugin selects a level by its index, with LevelDebug at 0.
     */
    LevelDebug,
    LevelInfo, LevelWarning, LevelError, LevelNone
}
