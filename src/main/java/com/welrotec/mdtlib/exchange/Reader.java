package com.welrotec.mdtlib.exchange;

/**
 * Interface to read arbitrary object from data source.
 * \param DataType - type of object that implements this interface.
 */
public interface Reader<DataType> {
	/**
	 * Reads object from exchange data.
	 * \param data - some piece of data to read.
	 * \param name - name of reading object.
	 */
	DataType read(InputData data, String name) throws InputData.ElementException;
}
