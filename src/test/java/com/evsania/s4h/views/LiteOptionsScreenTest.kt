package com.evsania.s4h.views

import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.features
import com.evsania.s4h.openOptions
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiteOptionsScreenTest {
    @Test
    fun theOptionsButtonOfTheLiteHomeOpensTheLiteOptions() {
        val server = startBackend()
        val options = openOptions(startMain(registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")))

        // Lena's account shows the exit button and has no wellbeing; the phone is no Cat and has no fingerprint.
        assertEquals(listOf(Feature.SupportFeature, Feature.UserInfoFeature, Feature.ShareLocation,
                Feature.ExitButtonFeature, Feature.HotKeyButton), options.features())
        server.stop()
    }
}
