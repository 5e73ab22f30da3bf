package com.evsania.s4h.views

import android.app.Application
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.openMainScreen
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startProtectionService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /** After registration a Lite account's main screen waits for the protection service, then shows the Lite home. */
    @Test
    fun liteHome() {
        val server = startBackend()
        val main = openMainScreen(registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101"))
        startProtectionService()
        val activity = main.create().start().postCreate(null).resume().get()

        // The binding to the service is still on its way.
        val shown = activity.findViewById<ViewGroup>(R.id.view_slot).getChildAt(0) as ViewGroup
        assertEquals(activity.getString(R.string.loading), (shown.getChildAt(0) as TextView).text)
        ShadowLooper.idleMainLooper()
        assertNotNull(activity.findViewById(R.id.alarmButtonView))
    }
}
