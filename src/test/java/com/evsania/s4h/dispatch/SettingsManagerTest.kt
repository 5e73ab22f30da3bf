/*
 * Checks that SettingsManager stores the PIN and phone number in encrypted form under .encoded
 * keys and reads them back. The test reads its preferences file directly, beside the manager's own
 * getters.
 */
package com.evsania.s4h.dispatch

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsManagerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val stored = context.getSharedPreferences("persistence.preferences", Context.MODE_PRIVATE)

    @Test
    fun `the PIN and the phone number are kept encrypted and read back`() {
        // The raw text is committed synchronously before the manager is made, so the email it
        // later reads is a value it cannot decrypt.
        stored.edit().putString("SettingsManager.userEmail", "not a value this device encrypted").commit()
        val settings = SettingsManager.instance(context)

        settings.setUserPin("4321")
        settings.setPhoneNumber("447700900101")

        assertEquals("4321", settings.userPin())
        assertEquals("447700900101", settings.phoneNumber().get())
        val pin = stored.getString("SettingsManager.userPin.encoded", null)!!
        val phone = stored.getString("SettingsManager.phoneNumber.encoded", null)!!
        // Neither stored string may contain its plain value.
        assertFalse(pin.contains("4321") || phone.contains("447700900101"))
        // What can't be decrypted reads as missing; an empty value stays empty.
        assertNull(settings.getUserEmail())
        settings.setUserEmail("")
        assertEquals("", settings.getUserEmail())
        // The empty email is stored as an empty string under the plain key.
        assertTrue(stored.getString("SettingsManager.userEmail", null)!!.isEmpty())
    }
}
