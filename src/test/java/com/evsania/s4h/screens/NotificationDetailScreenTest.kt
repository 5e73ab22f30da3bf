/*
 * Follows a mass notification from the push that announces it to its acknowledgement on the detail
 * screen. The push carries the id, subject and summary. The test finds the posted notification by
 * subject, launches the compose host with the intent its tap would send and waits for the detail
 * text. It then checks that the status the server holds for that id moves to READ and, after the
 * acknowledge button is pressed, to ACKNOWLEDGED.
 */
package com.evsania.s4h.screens

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.data.network.NetClient
import com.evsania.s4h.data.network.models.StatusDTO
import com.evsania.s4h.navigation.ComposeHostActivity
import com.evsania.s4h.push
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationDetailScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val id = "a3f0c1d2-0003-4e7a-9b11-5c2d8e4f0003"

    /**
     * Asks the server for the notification by its fixed id and blocks until the reply comes, so
     * each wait re-reads the live status.
     */
    private fun status() = runBlocking { NetClient.getNotification(id).notification.status }

    @Test
    fun aMassNotificationOpensOnItsDetailAndIsAcknowledged() {
        val server = startBackend()
        registerDevice(server, "paul.pro@northwind.example", "Pro-Pass-2", "7700900102")

        push("PSSet,MNME:1", """{"massNotificationId":"$id","subject":"New lone working policy","summaryMessage":"Please read the updated policy."}""")

        var tap: Intent? = null
        waitFor {
            tap = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
                .firstOrNull { it.extras.getCharSequence("android.title") == "New lone working policy" }
                ?.let { shadowOf(it.contentIntent).savedIntent }
            tap != null
        }
        ActivityScenario.launch<ComposeHostActivity>(tap!!)
        // The text waited for is not in the push payload, so it must reach the screen some other
        // way; the wait allows up to 15000 ms.
        compose.waitUntil(15_000) { compose.onAllNodes(hasText("The lone working policy has been updated.", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        waitFor { status() == StatusDTO.READ }

        compose.onNode(hasText(app.getString(R.string.acknowledge_button)) and hasClickAction()).performClick()

        waitFor { status() == StatusDTO.ACKNOWLEDGED }
    }
}
