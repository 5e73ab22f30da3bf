package com.welrotec.mdtlib.debug.logging;

/**
 * Enumeration type to define level of logging to any logger.
 * \code
 *     private LogLine _logger = new LogcatLogLine("TAG", LogLevel.MINIMAL);
 * \endcode
 */
public enum LogLevel {
    /// Used to turn off logging completely.
    SILENT,
    /// Minimal amount of logging data, only failures are logged.
    MINIMAL,
    /// Normal amount of logging data.
    NORMAL,
    /// Verbose logging, typically details are logged here.
    VERBOSE,
    /// Extra logging data, typically statistics and some other specific information.
    EXTRA;

    /**
     * Compares two log levels.
     * Returns true if this LogLevel enumerator is higher than second LogLevel enumerator.
     */
    public boolean isGreaterThan(LogLevel level) {
        // This relies on declaration order SILENT < MINIMAL < NORMAL < VERBOSE < EXTRA; reordering
        // the constants shifts every threshold check.
        return ordinal() > level.ordinal();
    }
}
