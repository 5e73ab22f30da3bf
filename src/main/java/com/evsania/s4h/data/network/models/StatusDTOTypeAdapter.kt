package com.evsania.s4h.data.network.models

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

/**
 * Type adapter to handle StatusDTO serialization and deserialization
 */
class StatusDTOTypeAdapter : TypeAdapter<StatusDTO?>() {
    
    override fun write(out: JsonWriter, value: StatusDTO?) {
        if (value == null) {
            out.nullValue()
        } else {
            // Writes the same object shape that read expects, so a written status reads back
            // unchanged.
            out.beginObject()
            out.name("Name").value(value.statusName)
            out.name("Value").value(value.rawValue)
            out.endObject()
        }
    }

    override fun read(input: JsonReader): StatusDTO? {
        if (input.peek() == JsonToken.NULL) {
            input.nextNull()
            return null
        }

        // Non-null status is expected as an object with "Name" and "Value"
        var nameVal: String? = null
        var valueVal: Int? = null
        
        input.beginObject()
        while (input.hasNext()) {
            val nextName = input.nextName()
            when (nextName) {
                "Name" -> nameVal = input.nextString()
                "Value" -> valueVal = input.nextInt()
                else -> input.skipValue()
            }
        }
        input.endObject()

        // Prioritize value from backend if available
        if (valueVal != null) {
            // Value takes precedence over Name, so {"Name":"Sent","Value":40} reads as DELIVERED.
            // An unknown Value falls through to the name lookup.
            StatusDTO.fromRawValue(valueVal)?.let { return it }
        }

        // Fallback to name if value didn't match or wasn't present
        nameVal?.let {
            StatusDTO.fromStatusName(it)?.let { status -> return status }
        }

        // Reached when both fields are missing or unrecognised, including an empty object. A JSON
        // null returned null earlier instead.
        throw java.io.IOException("Cannot deserialize StatusDTO: Missing or invalid Name/Value. Name: $nameVal, Value: $valueVal")
    }
}
