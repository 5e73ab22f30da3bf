/*
 * Checks that on the old API a pushed welfare check is confirmed as delivered and then answered as
 * safe. The registered state is written straight into SettingsManager instead of coming from a
 * registration.
 */
package com.evsania.s4h.apiclient

import android.app.Application
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.messages
import com.evsania.s4h.push
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class WelfareCheckOldApiTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun `on the old API a welfare check is confirmed and answered by its scripts`() {
        val server = startBackend()
        // The state a passed registration and verification leave on the old API; the licence
        // server itself grants none.
        SettingsManager.instance(app).apply {
            setUseNewApi(false)
            setCredentials(44, "447700900101", "lena-user-id", "lena-user-token")
            saveCodePhoneVerifiedWith("481516")
            saveFirebaseIdSentToServer("push-token-lena")
            val tomorrow = Date(System.currentTimeMillis() + 86_400_000L)
            // Both leading dates lie a day ahead, so the saved verification is still current when
            // the push arrives.
            setVerificationData(tomorrow, tomorrow, "+447700900004", "+447700900003", "+447700900001", false, true,
                true, false, false, 15, "N", "", false, false, hashMapOf(0 to 1, 1 to 3, 2 to 6, 3 to 4), true, true, false)
        }

        push("ANDPSSet,WLFC:Are you safe at the north depot?")
        waitFor { server.messages("welfare").isNotEmpty() }
        // The push makes the app start its main screen, and that intent is taken here and opened
        // with the protection service bound.
        val home = startMain(shadowOf(app).nextStartedActivity)
        // Here the positive answer reaches the server without any PIN being typed.
        home.findViewById<View>(R.id.button_welfare_check_positive).performClick()
        waitFor { server.messages("welfare").size == 2 }

        // The delivery confirmation carries no text, hence the trailing space after its kind.
        assertEquals(listOf("welfare-delivered ", "welfare-answer safe"), server.messages("welfare"))
    }
}
