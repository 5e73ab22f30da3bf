package com.welrotec.mdtlib.debug.logging;

/**
 * Interface that defines logging method set.
 */
public interface LogLine {
	/**
	 * Logging level: fail.
	 * Used to mark logging info of significant problem.
	 * The example of using in code is passed below:
	 * @code
	 * LogLine logger = ...;
	 * ...
	 * try {
	 *     CoreObject coreObject = mEntryA.openCore();
	 *     mEntryB.setCore(coreObject);
	 *     CoreObject anotherObject = mEntryB.getCore();
	 *     mEntryC.setCore(anotherObject);
	 *     mEntryC.doCoreWork();
	 *     mEntryC.endWorkWithCore();
	 * }
	 * catch (ObjectSetException e) {
	 *     // This IS a problem!
	 *     logger.fail("E: while setting for object; exception: " + e.toString());
	 * }
	 * @endcode
	 */
	void fail(Object ...args);
	/**
	 * Logging level: minimal.
	 * Used to log basic information.
	 * For example, UI callbacks are perfect places to put such logging.
	 */
	void info(Object ...args);
	/**
	 * Logging level: normal.
	 * Used for details to log.
	 */
	void details(Object ...args);
	/**
	 * Logging level: extra.
	 * Used for extra details that may constantly stream high amount of information in log.
	 */
	void extra(Object ...args);
}
