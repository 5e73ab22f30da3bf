/*
 * Checks the text that ApiServer builds for a position message, once with a known fix and device
 * id, and once with no fix and a placeholder id.
 */
package com.evsania.api

import com.annimon.stream.Optional
import com.evsania.domain.Location
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ApiServerTest {
    @Test
    fun `a position message carries the fix as GPRMC, and no field for an unknown device id`() {
        // 2024-05-02 09:03:04 UTC, 53.123456 N 1.5 W
        val fix = Location(53.123456, -1.5, Date(1714640584000L))

        val message = ApiServer.instance().buildSendMessageMSG("POSN", null, Optional.of(fix), "351234", "+447700900101")
        val unknown = ApiServer.instance().buildSendMessageMSG("POSN", null, Optional.empty(), "<unknown>", "+447700900101")

        // 53.123456 N becomes 53 degrees and 7.40736 minutes, written as 5307.40. 1.5 W becomes
        // 00130.00 with W. The time and day fields come from the fix in UTC. The ${'$'} form puts
        // a literal dollar sign into the raw string, and the regex escapes it.
        assertTrue(message, Regex("""ANDPSPOSN,\d{8}T\d{6}Z,\${'$'}GPRMC,090304,A,5307\.40,N,00130\.00,W,,,020524,,,\*[0-9a-f]+,351234,\+447700900101""").matches(message))
        // With no fix and the placeholder id, the GPRMC and device fields are absent, and only
        // empty separators come before the phone number.
        assertTrue(unknown, Regex("""ANDPSPOSN,\d{8}T\d{6}Z,,,\+447700900101""").matches(unknown))
    }
}
