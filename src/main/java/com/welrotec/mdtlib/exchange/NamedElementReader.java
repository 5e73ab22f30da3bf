package com.welrotec.mdtlib.exchange;

/**
 * Reader of objects that explicitly name source data.
 * \param DataType - type of object to be read.
 */
public class NamedElementReader<DataType> implements Reader<DataType> {
	private String _name;
	private Reader<DataType> _slave;

	/**
	 * Creation goes only through this factory, since the constructor is private.
	 */
	public static <DataType> NamedElementReader<DataType> create(String name, Reader<DataType> slave) {
		return new NamedElementReader<DataType>(name, slave);
	}

	private NamedElementReader(String name, Reader<DataType> slave) {
		_name = name;
		_slave = slave;
	}

	/**
	 * Reads object from exchange data.
	 * \param data - some piece of data to read.
	 * \param name - ignored, the name given at creation is used instead.
	 */
	@Override
	public DataType read(InputData data, String name) throws InputData.ElementException {
		// The passed name is ignored, e.g. create("id", slave).read(data, "x") reads member "id".
		return _slave.read(data, _name);
	}
}
