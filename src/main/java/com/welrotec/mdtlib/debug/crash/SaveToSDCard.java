package com.welrotec.mdtlib.debug.crash;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Class that implements file writing of crash info ("logging to file" function).
 */
public final class SaveToSDCard implements CrashLogDump.OutputMethod {

	/**
	 * Format string for date/time.
	 * Dot is used as separator instead of slash or any other symbol denied for file names.
	 */
	private static final String DATE_FORMAT_STRING = "MM.dd.yyyy-k.m.s";

	/**
	 * Format string for crash info file naming.
	 * 
	 * @see #DATE_FORMAT_STRING
	 */
	private static final String NAME_FORMAT_POSTFIX = "-%s.crash.info";

	/**
	 * Cached version of file name format (with application sign).
	 */
	private String _fileNameFormat;

	/**
	 * Constructor of file writing class.
	 * @param appSign - application sign to be used as file name prefix.
	 */
	public SaveToSDCard(String appSign) {
		// The prefix is joined to the pattern once, e.g. "myapp" gives "myapp-%s.crash.info", and
		// %s later gets the time stamp.
		_fileNameFormat = appSign + NAME_FORMAT_POSTFIX;
	}

	/**
	 * Returns memory card path.
	 * @return string with memory card root directory absolute path with
	 *         ending slash or "/" if card is not detected.
	 */
	private String getMemoryCardPath() {
		File sdcard = Environment.getExternalStorageDirectory();
		if (sdcard == null) {
			// Without an external storage directory, the file is placed in the filesystem root.
			return  "/";
		}
		else {
			return sdcard.getAbsolutePath() + "/";
		}
	}

	/**
	 * Formats file name for crash info from current system date/time. 
	 * @return string with file name.
	 */
	private String formatFileName() {
		Calendar calendar = Calendar.getInstance();
		Date date = calendar.getTime();
		
		// A new formatter is made on each call, so no SimpleDateFormat (not thread-safe) is shared
		// between crashing threads.
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_STRING);
		return String.format(_fileNameFormat, formatter.format(date));
	}

	@Override
	public void write(String crashLogInfo) {
		OutputStream output = null;
		String fileName;
		// Every failure, including an unwritable path, is swallowed so the crash handler can go on
		// to the chained handler.
		try {
			if (_fileNameFormat == null) {
				return;
			}

			fileName = getMemoryCardPath() + formatFileName();
	    	// Names resolve only to the second, so a second crash in the same second truncates and
	    	// replaces the earlier file.
	    	output = new FileOutputStream(fileName);
	        output.write(crashLogInfo.getBytes("UTF-8"));
		} catch (Throwable e) {
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
			}
		}
	}

}
