package com.welrotec.mdtlib.exchange;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to read input data represented in JSON-format to Java internal representation.
 * Used to read JSON strings into Java classes. Implements the interface InputData.
 * This class requires JSON-string as input data. After you must use the interface methods
 * to interpret JSON-elements.
 * 
 * The example of using in code is passed below:
 * \code
 * public NetworkEntry deserialize(String encodedString) {
 *         try {
 *             JsonInputData jsonInputData = new JsonInputData(encodedString);
 *             NamedNetwork namedNetwork = new NamedNetwork(new Network(jsonInputData));
 *             return (NetworkEntry) namedNetwork.read(jsonInputData, TOPLEVEL);
 *         }
 *         catch (JsonInputData.ParsingError ParsingError) {
 *             return new NetworkEntryError();
 *         }
 *         catch (InputData.ElementException ElementException) {
 *             return new NetworkEntryError();
 *         }
 *     }
 * \endcode
 */
public class JsonInputData implements InputData {
	/**
	 * JSON-exception to indicate the JSON parsing error.
	 */
	public static class ParsingError extends Exception {
		/**
		 * The JSON error is not set as the cause; it is shown only by toString.
		 */
		private JSONException _error;

		/**
		 * Constructor for parsing error.
		 * \param error - native JSON-exception.
		 */
		ParsingError(JSONException error) {
			_error = error;
		}

		@Override
		public String toString() {
			return "Parsing error: " + _error;
		}
	}

	private JSONObject _jsonObject;

	/**
	 * Constructor for JSON data.
	 * \param jsonString - a JSON-string to read data from.
	 * \throws ParsingError - in case of the JSON parsing error. 
	 */
	public JsonInputData(String jsonString) throws ParsingError {
		try {
			// The text must be a JSON object; a top-level array or other value ends in
			// ParsingError.
			_jsonObject = new JSONObject(jsonString);
		}
		catch (JSONException t) {
			throw new ParsingError(t);
		}
	}

	/**
	 * Wraps an object that is already parsed, used for dives and list elements.
	 */
	private JsonInputData(JSONObject jsonObject) throws ElementException {
		_jsonObject = jsonObject;
	}

	@Override
	public InputData dive(String name) throws ElementException {
		// An identity check against TOPLEVEL (null): dive(null) returns this same object.
		if (name == InputData.TOPLEVEL) {
			return this;
		}
		try {
			// A missing member and a member that is not an object both end up here.
			return new JsonInputData(_jsonObject.getJSONObject(name));
		}
		catch (JSONException t) {
			// The JSON error is dropped, so the result reads "No such element".
			throw new ElementException(name);
		}
	}

	@Override
	public long readLong(String name) throws ElementException {
		try {
			return _jsonObject.getLong(name);
		}
		catch (JSONException t) {
			throw new ElementException(name, t);
		}
	}

	@Override
	public String readString(String name) throws ElementException {
		try {
			return _jsonObject.getString(name);
		}
		catch (JSONException t) {
			throw new ElementException(name, t);
		}
	}

	@Override
	public <T> List<T> readList(String name, Reader<T> reader) throws ElementException {
		try {
			JSONArray array = _jsonObject.getJSONArray(name);
			List<T> list = new ArrayList<>();
			for (int i = 0; i < array.length(); ++i) {
				// An object element gets a JsonInputData; anything else, such as a number, string,
				// nested array or null, gets the primitive wrapper. Either way the reader gets the
				// TOPLEVEL name, meaning "this element".
				list.add(reader.read(
							/* Little workaround to detect type of data in array */
							(array.optJSONObject(i) != null) ? (
								new JsonInputData(array.optJSONObject(i))
							) : (
								new JsonArrayOfPrimitivesInputData(array, i)
							),
							InputData.TOPLEVEL
						));
			}
			return list;
		}
		catch (JSONException t) {
			// Only a failed lookup of the array itself is wrapped here; an ElementException thrown
			// by the reader passes through unchanged.
			throw new ElementException(name, t);
		}
	}
}
