/*
 * Checks how VerificationResponse.from turns a key-value reply into typed fields or a Left error
 * message, and how Endpoint.url joins host, port and path. Each test builds fresh KeyValuePairs
 * from the shared reply map, dropping keys with map minus or overriding them with map plus.
 */
package com.evsania.api.data

import com.evsania.api.Endpoint
import com.evsania.api.KeyValuePairs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VerificationResponseTest {
    /**
     * Every required key in this reply can be read, while trackingInterval, tile2 and linkdevice
     * carry values that the first test expects to be replaced by defaults.
     */
    private val reply = mapOf(
        "cache" to "2030-01-02", "expiry" to "2031-03-04", "pin" to "1234",
        "voicememonumber" to "+441110", "activitynumber" to "+441111", "sosnumber" to "+441112",
        "arc" to "Y", "welfare" to "N", "message" to "", "result" to "OK",
        "trackingInterval" to "1500", "tile2" to "7", "RedButton" to "Y", "linkdevice" to "a~1,b"
    )

    @Test
    fun `a complete reply gives its fields, and defaults where optional ones are missing or bad`() {
        val response = VerificationResponse.from(KeyValuePairs(reply)).right().get()

        assertEquals("1234", response.pin())
        assertEquals("+441112", response.alarmNumber())
        assertTrue(response.arc())
        assertFalse(response.welfare())
        // The reply's 1500 is not taken; the test expects 999 in its place.
        assertEquals(999, response.trackingInterval())
        // Only tile2's 7 comes from the reply, at index 1, while the other indices keep 1, 3 and
        // 4.
        assertEquals(mapOf(0 to 1, 1 to 7, 2 to 3, 3 to 4), response.tilesHashMap())
        assertTrue(response.isLiteVersion())
        assertTrue(response.exitButtonVisibility())
        assertEquals("", response.availableLinkDevices())
    }

    @Test
    fun `the earliest missing or unreadable required field is the error`() {
        // With both pin and sosnumber gone, only pin is reported, so pin is read first and reading
        // stops at the first failure.
        val missing = VerificationResponse.from(KeyValuePairs(reply - "pin" - "sosnumber"))
        assertEquals("can't find value for key pin", missing.left().get())

        // A lowercase y is not a readable flag for arc.
        val unreadable = VerificationResponse.from(KeyValuePairs(reply + ("arc" to "y")))
        assertTrue(unreadable.left().get().contains("arc"))

        val noLicence = VerificationResponse.from(KeyValuePairs(reply - "expiry"))
        assertEquals("can't find value for key expiry", noLicence.left().get())
    }

    @Test
    fun `an endpoint's url takes http only where the host names no scheme`() {
        assertEquals("https://api.provider.example:443/rawmsg.ashx",
            Endpoint("https://api.provider.example", 443, "rawmsg.ashx").url())
        assertEquals("http://127.0.0.1:8080/activity/save.ashx",
            Endpoint("127.0.0.1", 8080, "activity/save.ashx").url())
    }
}
