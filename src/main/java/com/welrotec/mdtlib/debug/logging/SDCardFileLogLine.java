/*
 * Writes log messages to a file in the external storage root, named from the app name and the
 * creation time. The constructor opens the file once, and every write goes through that one
 * stream. Each logging method checks the configured LogLevel and passes a newline-terminated
 * message to writeLine, which adds a timestamp and flushes. If the file cannot be opened, _output
 * stays null and every later write is skipped silently.
 */
package com.welrotec.mdtlib.debug.logging;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SDCardFileLogLine implements LogLine {
    private FileOutputStream _output;
    private LogLevel _level;

	private static final String DATE_FORMAT_STRING = "MM.dd.yyyy-k.m.s";
	private static final String NAME_FORMAT_POSTFIX = "-%s.runlog";

    public SDCardFileLogLine(String appName, LogLevel level) {
        File sdcard = Environment.getExternalStorageDirectory();
        // A null storage directory falls back to the filesystem root.
        if (sdcard == null) {
        	sdcard = new File("/");
        }

        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_STRING);
        // appName becomes part of the format pattern, and the formatted date replaces %s.
        String fileName = String.format(appName + NAME_FORMAT_POSTFIX, formatter.format(date));
        fileName = sdcard.getAbsolutePath() + "/" + fileName;
        try {
            _output = new FileOutputStream(fileName);
        }catch(IOException e)
        {
        	Log.d("SDCardFileLogLine","Failed open file: " + fileName + " reason: " + e);
        }
        _level = level;
    }

	@Override
	public void fail(Object... args) {
    	if (_level != LogLevel.SILENT) {
    		writeLine("Failing: " + logMessage(args));
    	}
	}

	@Override
	public void info(Object... args) {
        // With MINIMAL, info is skipped because MINIMAL is not greater than itself, while fail
        // still writes.
        if (_level.isGreaterThan(LogLevel.MINIMAL)) {
        	writeLine(logMessage(args));
        }
	}

	@Override
	public void details(Object... args) {
        if (_level.isGreaterThan(LogLevel.NORMAL)) {
        	writeLine(logMessage(args));
        }
	}

	@Override
	public void extra(Object... args) {
        if (_level.isGreaterThan(LogLevel.VERBOSE)) {
        	writeLine(logMessage(args));
        }
	}

	/**
	 * Synchronized so that lines from concurrent callers never interleave in the shared stream;
	 * all write errors are swallowed.
	 */
	private synchronized void writeLine(String line) {
		try {
			if (_output == null) {
				return;
			}
	    	DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING);
	        _output.write((dateFormat.format(new Date()) + ": " + line).getBytes("UTF-8"));
	        _output.flush();
		} 
		catch(Throwable t) {
		}
    }

    private static String logMessage(Object ...args) {
    	StringBuilder builder = new StringBuilder();
    	for (Object value: args) {
    		builder.append(value);
    	}
    	// The trailing newline is added here, so each writeLine call yields exactly one line.
    	builder.append("\n");
    	return builder.toString();
    }
}
