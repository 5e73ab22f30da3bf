/*
 * Shows the path of a pushed remote-alarm command. The messaging service receives the data message
 * and starts the protection service with ACTION_REMOTE_ALARM. Robolectric only records that start,
 * so the test delivers the recorded intent to the running service, whose alarm reaches the backend
 * with trigger "Alarm".
 */
package com.evsania.s4h.service

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.raisedAlarm
import com.evsania.s4h.service.EvsaniaService.ACTION_REMOTE_ALARM
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startProtectionService
import com.evsania.s4h.system.remote_control.EvsaniaMessagingService
import com.evsania.s4h.waitFor
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteAlarmTest {
    /** The remote alarm command, pushed to the app, starts the service's remote alarm action. */
    @Test
    fun remoteAlarm() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = startBackend()
        registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")
        val service = startProtectionService()

        // The push server's part: the message reaches the app's messaging service.
        Robolectric.buildService(EvsaniaMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("evsania").addData("message", "PSSet,CCAC:1").build())
        val started = mutableListOf<Intent>()
        // Each nextStartedService call removes one recorded intent. The drained intents are kept
        // in started so the matching one can be picked below, and generateSequence stops at the
        // first null.
        waitFor { generateSequence { shadowOf(app).nextStartedService }.toCollection(started).any { it.action == ACTION_REMOTE_ALARM } }
        // Android's part: the started service gets the command.
        service.withIntent(started.single { it.action == ACTION_REMOTE_ALARM }).startCommand(0, 1)

        assertEquals("Alarm", raisedAlarm(server, service.get()).trigger)
    }
}
