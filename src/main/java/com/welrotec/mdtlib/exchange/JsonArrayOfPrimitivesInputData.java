package com.welrotec.mdtlib.exchange;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Class that provides input from array in JSON.
 * It will pass element as specified type (long, string, etc.).
 * This class is intended to serve as element inside such array,
 * it cannot be used standalone.
 */
class JsonArrayOfPrimitivesInputData implements InputData {
	/**
	 * Wraps one slot of a JSON array, so the value always comes from _index.
	 */
	private JSONArray _array;
	private int _index;

	/**
	 * Constructor for JSON array data.
	 * \param array - pointer to JSON array.
	 * \param index - index of element inside the array \p.
	 */
	JsonArrayOfPrimitivesInputData(JSONArray array, int index) throws ElementException {
		_array = array;
		_index = index;
	}

	@Override
	public long readLong(String name) throws ElementException {
		try {
			// The name is not used for lookup; it only labels the error.
			return _array.getLong(_index);
		}
		catch (JSONException ex) {
			throw new ElementException(name, ex);
		}
	}

	@Override
	public String readString(String name) throws ElementException {
		try {
			return _array.getString(_index);
		}
		catch (JSONException ex) {
			throw new ElementException(name, ex);
		}
	}

	@Override
	public <T> List<T> readList(String name, Reader<T> reader) throws ElementException {
		// A primitive slot has no members, so lists and dives are always rejected.
		throw new ElementException(
					name,
					"Impossible to read list from element of array of primitives."
				);
	}

	@Override
	public InputData dive(String name) throws ElementException {
		throw new ElementException(
					name,
					"Impossible to perform dive to element of array of primitives."
				);
	}
}
