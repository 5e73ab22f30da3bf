package com.welrotec.mdtlib.debug.logging;

import android.util.Log;

/**
 * Implementation of LogLine interface for Android logcat logging.
 * Used to control logging severity according to log level.
 * Log level and logcat-specific log tag can be set in constructor.
 * The examples how to invoke Logcat method appropriate to concrete logging level is passed below.
 *
 * Example 1: method call for detailed logging level (not for release builds!).
 * \code
 * ...
 * String internalState = "Param1=" + _param1 + "; " + "Param2=" + _param2;
 * _logger.details("Entering TestAction.onAction: ", internalState);
 * \endcode
 *
 * Example 2: method call for basic logging level.
 * \code
 * ...
 * CLabel label = (CLabel)findChild("ExampleLabel");
 * _logger.info(getWindowName(), "->onButtonPushed()");
 * \endcode
 */
public class LogcatLogLine implements LogLine {
    /**
     * info, details and extra dereference the level, so it must not be null; fail only compares
     * it.
     */
    private LogLevel _level;
    private String _tag;

    /**
     * Simple constructor with tag and logging level.
     * See LogLevel enumeration for explanation about usage of logging levels and examples of usage.
     * @param tag - logcat-specific log tag.
     * @param level - logging severity level.
     */
    public LogcatLogLine(String tag, LogLevel level) {
        _level = level;
        _tag = tag;
    }

    /**
     * Logging level: fail.
     * Used to mark logging info of significant problem.
     * @param args - arguments to be concatenated into message line. 
     */
    @Override
    public void fail(Object ...args) {
    	// Failures are logged at every level except SILENT, at warning priority.
    	if (_level != LogLevel.SILENT) {
    		Log.w(_tag, "Failing: " + logMessage(args));
    	}
    }

    /**
     * Logging level: minimal.
     * Used to log basic information.
     * @param args - arguments to be concatenated into message line.
     */
    @Override
    public void info(Object ...args) {
        // Needs NORMAL or above, so MINIMAL logs failures only.
        if (_level.isGreaterThan(LogLevel.MINIMAL)) {
            Log.d(_tag, logMessage(args));
        }
    }

    /**
     * Logging level: normal.
     * Used for details to log.
     * @param args - arguments to be concatenated into message line.
     */
    @Override
    public void details(Object ...args) {
        // Needs VERBOSE or EXTRA.
        if (_level.isGreaterThan(LogLevel.NORMAL)) {
            Log.i(_tag, logMessage(args));
        }
    }

    /**
     * Logging level: extra.
     * Used for extra details to log.
     * @param args - arguments to be concatenated into message line.
     */
    @Override
    public void extra(Object ...args) {
        // Needs EXTRA; it shares the info priority with details.
        if (_level.isGreaterThan(LogLevel.VERBOSE)) {
            Log.i(_tag, logMessage(args));
        }
    }
    
    /**
     * Formats message from several arguments.
     * @param args - arguments to be concatenated into message line.
     * @return string with formatted arguments.
     */
    private static String logMessage(Object ...args) {
    	StringBuilder builder = new StringBuilder();
    	for (Object value: args) {
    		// Arguments are joined with no separator and null appears as "null", e.g. ("a", 1,
    		// null) gives "a1null".
    		builder.append(value);
    	}
    	return builder.toString();
    }
}
