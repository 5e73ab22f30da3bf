package com.evsania.s4h.views

import java.io.Serializable

data class Feature(var shortName: String, var title: String, var link: String, var description: String) :
    Serializable {
    fun getLinkId(): String {
        // The id may end the link or be followed by "/"; ".../123/x" gives "123".
        val id = link.removePrefix("https://vimeo.com/")
        val firstIndex = id.indexOf("/")
        return if (firstIndex < 0) id else id.substring(0, firstIndex)
    }

    fun isVideoAvailable(): Boolean = link.isNotBlank()
}
