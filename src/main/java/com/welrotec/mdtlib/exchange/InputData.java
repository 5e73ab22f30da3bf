package com.welrotec.mdtlib.exchange;

import java.util.List;

/**
 * Entity that represents arbitrary data that serves as an input source.
 * It keeps a structured (generalized keys->values mapping) data in mind.
 * There are several implementations of different input data formats.
 * This interface knows nothing about format peculiarities, but should have
 * well-defined key-value mapping (see implementations for examples).
 */
public interface InputData {
	/**
	 * Special value to indicate current data object (no dive is needed).
	 */
	static final String TOPLEVEL = null;

	/**
	 * Exception that will be thrown if element got unreadable.
	 * This exception can occur due to bad format or if there is no
	 * element with such name.
	 * It keeps name of element that caused exception, exception
	 * object itself if present and somewhat human-readable error description
	 * if present.
	 */
	static class ElementException extends Exception {
		/**
		 * Each constructor sets at most one of _exception and _problem.
		 */
		private String _name;
		private Exception _exception;
		private String _problem;

		/**
		 * Constructor that creates exception without any description.
		 * \param name - name of element that caused problems.
		 */
		public ElementException(String name) {
			// No message is passed to Exception, so getMessage() is null; only toString carries
			// the text.
			_name = name;
		}

		/**
		 * Constructor that creates exception with some human-readable text.
		 * \param name - name of element that caused problems.
		 * \param problem - some text describing problem.
		 */
		public ElementException(String name, String problem) {
			_name = name;
			_problem = problem;
		}

		/**
		 * Constructor that creates exception using underlying exception.
		 * \param name - name of element that caused problems.
		 * \param exception - underlying exception. Its text will be included
		 *                    in output of exception.
		 */

		public ElementException(String name, Exception exception) {
			_name = name;
			// The underlying exception is not set as the cause; it shows up only through toString.
			_exception = exception;
		}

		@Override
		public String toString() {
			// The underlying exception takes priority over the problem text; with neither, the
			// element is reported as missing.
			if (_exception != null) {
				return "Element: " + _name + ", problem: " + _exception;
			}
			if (_problem != null) {
				return "Element: " + _name + ", problem: " + _problem;
			}
			return "No such element: " + _name;
		}
	}

	/**
	 * Method to create specified (named) dive (in other words, navigation).
	 * In formats with topology it will create another data object related to
	 * that topology.
	 * \param name - name of element to perform dive to.
	 * \return New piece of data that represents topology, named by \p name.
	 * \throws ElementException - if there is no such element.
	 */
	InputData dive(String name) throws ElementException;

	/**
	 * Method to read long from element.
	 * \param name - name of element to be read.
	 * \return Long interpretation of element.
	 * \throws ElementException - if there is no such element.
	 */
	long readLong(String name) throws ElementException;

	/**
	 * Method to read string from element.
	 * \param name - name of element to be read.
	 * \return String interpretation of element.
	 * \throws ElementException - if there is no such element.
	 */
	String readString(String name) throws ElementException;

	/**
	 * Method to read list of objects from element.
	 * \param name - name of element to be read.
	 * \param reader - reader that will be used to interpret list elements.
	 * \return List of objects interpreted from element.
	 * \throws ElementException - if there is no such element.
	 */
	<T> List<T> readList(String name, Reader<T> reader) throws ElementException;
}
