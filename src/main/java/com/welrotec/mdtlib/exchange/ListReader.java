package com.welrotec.mdtlib.exchange;

import java.util.List;

/**
 * Reader of another object that represents itself as collection.
 * It allows to read continuous data chunk as a collection of smaller pieces
 * when native data format supports such dissection.
 * \param DataType - type of element stored inside collection.
 */
public class ListReader<DataType> implements Reader<List<DataType>> {
	private Reader<DataType> _slave;

	/**
	 * Creates ListReader object.
	 */			
	public static <DataType> ListReader<DataType> create(Reader<DataType> slave) {
		// The factory lets DataType be inferred from the slave reader.
		return new ListReader<DataType>(slave);
	}

	public ListReader(Reader<DataType> slave) {
		_slave = slave;
	}
			
	/**
	 * Reads list of objects from new level of exchange data.
	 * \param data - some piece of data to read.
	 * \param name - name of particular chunk of data to read.
	 */
	@Override
	public List<DataType> read(InputData data, String name) throws InputData.ElementException {
		// The name picks the array member; the slave then reads each element under TOPLEVEL,
		// treating it as the current object.
		return data.readList(name, _slave);
	}
}
