/*
 * Any type that implements this interface must expose a string id.
 */
package com.evsania.s4h.data.network.models

interface InfiniteListDTO {
    val id: String
}
