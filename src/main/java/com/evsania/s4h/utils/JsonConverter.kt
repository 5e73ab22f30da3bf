package com.evsania.s4h.utils

import com.google.gson.Gson

object JsonConverter {
    val gson: Gson by lazy { Gson() }

    /** Convert the passed JSON into object of <T>.
     * @return the decoded object or null if the conversion failed
     */
    inline fun <reified T> fromJson(json: String): T? {
        // Catches Throwable, so malformed JSON and any reflection failure both give null.
        return try {
            gson.fromJson(json, T::class.java)
        } catch (e: Throwable) {
            null
        }
    }
}
