package com.evsania.s4h.remoteConfiguration

import android.content.Context
import org.xmlpull.v1.XmlPullParser

import com.evsania.s4h.EvsaNiaApplication
import com.evsania.s4h.R
import com.evsania.s4h.utils.JsonConverter

/**
 * The app's remote configuration values, by key. Firebase Remote Config is not part of this build,
 * so activating takes the defaults that res/xml/remote_config_defaults.xml holds.
 */
object RemoteConfigManager {
    private const val ANDROID_LOCATION_CONFIGURATION = "android_location_configuration"

    private var values: Map<String, String> = emptyMap()

    /**
     * Makes the configuration current, then calls onActivated when it is given.
     */
    fun fetchAndActivate(onActivated: (() -> Unit)?) {
        values = readDefaults(EvsaNiaApplication.getInstance())
        onActivated?.invoke()
    }

    /**
     * Accuracies in meters: a fix less accurate than accuracyToDrop is dropped, and one more
     * accurate than accuracyToAccept is taken at once.
     */
    fun getAndroidLocationConfiguration(): AndroidLocationConfiguration =
        JsonConverter.fromJson<AndroidLocationConfiguration>(values[ANDROID_LOCATION_CONFIGURATION].orEmpty())
            ?: throw IllegalStateException("No $ANDROID_LOCATION_CONFIGURATION in the remote configuration")

    data class AndroidLocationConfiguration(val accuracyToDrop: Float, val accuracyToAccept: Float)

    /**
     * Reads the entries of a defaults map: <entry><key>k</key><value>v</value></entry>.
     */
    private fun readDefaults(context: Context): Map<String, String> {
        val result = mutableMapOf<String, String>()
        val parser = context.resources.getXml(R.xml.remote_config_defaults)
        try {
            var key: String? = null
            var tag: String? = null
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> tag = parser.name
                    XmlPullParser.END_TAG -> tag = null
                    XmlPullParser.TEXT -> when (tag) {
                        "key" -> key = parser.text
                        "value" -> key?.let { result[it] = parser.text }
                    }
                }
            }
        } finally {
            parser.close()
        }
        return result
    }
}
