package com.evsania.s4h.views

import java.io.Serializable

data class Feature(var shortName: String, var title: String, var link: String, var description: String) :
    Serializable {
    fun getLinkId(): String {
        // The link needs a "/" after the id, or substring fails; ".../123/x" gives "123".
        val id = link.removePrefix("https://vimeo.com/")
        val firstIndex = id.indexOf("/")
        return id.substring(0, firstIndex)
    }

    fun isVideoAvailable(): Boolean = link.isNotBlank()
}
