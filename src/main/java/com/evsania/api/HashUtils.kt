package com.evsania.api

import com.welrotec.mdtlib.pair.Pair
import java.security.MessageDigest

/**
 * Signs old-API requests. The server recomputes the hash from the parameters it receives.
 */
object HashUtils {

    /**
     * Lower-case hex SHA-256 of the UTF-8 text "name1=value1&name2=value2…" (the parameters in
     * request order), followed directly by hashKey and then hashSalt. A null value, key or salt
     * counts as empty.
     */
    fun buildHashString(parameters: List<Pair<String?, String?>>, hashKey: String?, hashSalt: String?): String {
        val text = parameters.joinToString("&") { "${it.first.orEmpty()}=${it.second.orEmpty()}" } +
                hashKey.orEmpty() + hashSalt.orEmpty()
        return MessageDigest.getInstance("SHA-256")
            .digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }
}
