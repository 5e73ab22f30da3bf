package com.welrotec.mdtlib.debug.logging;

import java.util.Arrays;
import java.util.List;

/**
 * "Logger of loggers" class that allows to log into multiple sources.
 * The example of using in code is passed below:
 * \code
 * logger = new ComboLogLine(logcatLogger, fileLogger);
 * logger.info("Application started");
 * logger.fail("E: ", exceptionObject);
 * \endcode
 */
public class ComboLogLine implements LogLine {
    private List<LogLine> _loggers;

    /**
     * Simple constructor.
     * Accepts variable length list of loggers.
     */
    public ComboLogLine(LogLine ...loggers) {
        // Arrays.asList wraps the given array rather than copying it, so the list is fixed-size
        // and follows that array.
        _loggers = Arrays.asList(loggers);
    }

    /**
     * @copydoc LogLine::fail
     */
    @Override
    public void fail(Object ...args) {
        // Loggers are called in constructor order; an exception from one propagates and skips the
        // rest.
        for (LogLine logger: _loggers) {
            if (logger != null) {
                // The array is handed on as the varargs array itself, so each logger sees the same
                // separate arguments, not one nested array.
                logger.fail(args);
            }
        }
    }

    /**
     * Logging level: minimal.
     * Used to log basic information.
     * Redirects to LogLine::info for each logger from list.
     */
    @Override
    public void info(Object ...args) {
        for (LogLine logger: _loggers) {
            if (logger != null) {
                logger.info(args);
            }
        }
    }

    /**
     * Logging level: normal.
     * Used for details to log.
     * Redirects to LogLine::details for each logger from list.
     */
    @Override
    public void details(Object ...args) {
        for (LogLine logger: _loggers) {
            if (logger != null) {
                logger.details(args);
            }
        }
    }

    /**
     * Logging level: extra.
     * Used for extra details that may constantly stream high amount of information in log.
     * Redirects to LogLine::extra for each logger from list.
     */
    @Override
    public void extra(Object ...args) {
        for (LogLine logger: _loggers) {
            if (logger != null) {
                logger.extra(args);
            }
        }
    }


}
