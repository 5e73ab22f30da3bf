/*
 * Drives the hotkey options screen under Robolectric against a local test backend: a registered
 * device sets the hotkey through the spinner, seek bar and confirm button, and the stored discreet
 * alarm settings are checked. Four screen off/on broadcasts then stand for power presses, and the
 * backend is polled until it holds the alarm. Last, the discreet alarm setting is set to 2, and a
 * recreated screen must show its enable switch disabled.
 */
package com.evsania.s4h.views.options.hotkey

import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.SeekBar
import android.widget.Spinner
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.dispatch.DiscreetAlarmSettings
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.openOptions
import com.evsania.s4h.gpsFix
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.startNext
import com.evsania.s4h.tap
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class HotkeySettingsScreenTest {
    @Test
    fun theHotkeySetToFourPowerPressesRaisesTheAlarm() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The user has let the app show over other apps.
        ShadowSettings.setCanDrawOverlays(true)
        val server = startBackend()
        val options = openOptions(startMain(registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")))

        options.tap(Feature.HotKeyButton)
        val screen = startNext(OptionsActivity::class.java)
        screen.findViewById<Spinner>(R.id.type_spinner).setSelection(0)
        // The assertion below shows seek bar progress 0 stored as 4 presses, and spinner position
        // 0 stored as POWER_BUTTON.
        screen.findViewById<SeekBar>(R.id.hotkey_presses_progress).progress = 0
        screen.findViewById<View>(R.id.confirm).performClick()
        // Runs the work the confirm click posted, so the settings are written before they are read
        // back.
        ShadowLooper.idleMainLooper()
        val hotkey = SettingsManager.instance(app).discreetAlarmSettings()
        assertEquals(listOf(true, DiscreetAlarmSettings.AlarmType.POWER_BUTTON, 4),
                listOf(hotkey.hotkeyEnabled(), hotkey.alarmType(), hotkey.hotkeyPresses.get()))

        // The power button pressed four times: the screen goes off and on.
        repeat(4) { app.sendBroadcast(Intent(if (it % 2 == 0) Intent.ACTION_SCREEN_OFF else Intent.ACTION_SCREEN_ON)) }
        ShadowLooper.idleMainLooper()
        gpsFix()
        waitFor { server.alarms().isNotEmpty() }
        // single() also fails if the four presses sent more than one alarm.
        assertEquals("PttAlarm", server.alarms().single().trigger)

        // The account forces the hotkey off: its controls stay locked when the screen is turned.
        SettingsManager.instance(app).discreetAlarm = 2
        options.tap(Feature.HotKeyButton)
        var next: Intent? = null
        // nextStartedActivity removes each intent it returns. Intents for other classes are
        // dropped, and polling goes on until the OptionsActivity start appears.
        waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == OptionsActivity::class.java.name }?.also { next = it } != null }
        // recreate() destroys and rebuilds the activity as a rotation does, so the lock is checked
        // on the rebuilt views as well.
        val turned = Robolectric.buildActivity(OptionsActivity::class.java, next).setup().recreate().get()
        assertFalse(turned.findViewById<View>(R.id.enable_switch).isEnabled)
        server.stop()
    }
}
