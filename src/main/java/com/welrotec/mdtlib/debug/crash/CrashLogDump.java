package com.welrotec.mdtlib.debug.crash;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Class that dumps uncaught exception to user specified output ("logging to file" function).
 * For example, @ref com.welrotec.mdtlib.debug.crash.SaveToSDCard can be used as output method.
 */
public final class CrashLogDump {
	private Thread.UncaughtExceptionHandler _defaultHandler = null;
	private boolean _enabled = false;
	private OutputMethod _outputMethod;

	/**
	 * Interface defining output method of crash information.
	 */
	public interface OutputMethod {
		/**
		 * Method called on every uncaught exception.
		 * @param crashLogInfo - information about exception.
		 */
		void write(String crashLogInfo);
	}

	/**
	 * Constructor of uncaught exception logging class with user specified output method.
	 * Immediately puts necessary hooks to handle uncaught exception.
	 * @param outputMethod - interface object with appropriate output method.
	 */
	public CrashLogDump(OutputMethod outputMethod) {
		// A null output method is allowed; the handler then only passes the crash on to the
		// previous handler.
		_outputMethod = outputMethod;
		enableExceptionLogging();
	}

	/**
	 * Puts necessary hooks to handle uncaught exception.
	 * When uncaught exception happens, crash info will be passed to specified output,
	 * then the previous default exception handler will be called.
	 */
	public void enableExceptionLogging() {
		if (!_enabled) {
			// The previous handler must be read before it is replaced, so the new one can chain to
			// it and disable can put it back.
			_defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(createExceptionHandler(_defaultHandler));
			_enabled = true;
		}
	}

	/**
	 * Removes hooks to handle uncaught exception.
	 * Sets default exception handler.
	 */
	public void disableExceptionLogging() {
		if (_enabled) {
			Thread.setDefaultUncaughtExceptionHandler(_defaultHandler);
			_defaultHandler = null;
			_enabled = false;
		}
	}

	/**
	 * Creates exception handler to pass crash info to the specified output. 
	 * @param slaveHandler - exception handler to be invoked after crash info processing. 
	 * @return UncaughtExceptionHandler
	 */
	private Thread.UncaughtExceptionHandler createExceptionHandler(final Thread.UncaughtExceptionHandler slaveHandler) {
		return new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable exception) {
				// Crash text is written first, then the previous handler gets the same thread and
				// exception, so the existing crash behaviour still runs.
				if (_outputMethod != null) {
					_outputMethod.write(CrashLogDump.formatCrashLogInfo(thread, exception));
				}
				if (slaveHandler != null) {
					slaveHandler.uncaughtException(thread, exception);
				} else {
					System.err.print("Exception in thread \"" + thread.getName() + "\" ");
					exception.printStackTrace(System.err);
				}
			}
		};
	}
	
	/**
	 * Generic class method to format stack trace from crash info.
	 * @param thread - current thread.
	 * @param throwable - uncaught exception.
	 * @return string with stack trace.
	 */
	private  static String formatCrashLogInfo(Thread thread, Throwable throwable) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// Only the throwable's stack trace goes into the text; the thread is not included.
		throwable.printStackTrace(printWriter);
		String result = writer.toString();
		printWriter.close();
		return result;
	}
}
