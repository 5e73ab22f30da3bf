/*
 * Checks that the end button on the Lite home shares the device's location in two ways: to the
 * backend as a manual position, and by SMS to a predefined contact. LocationServices is shadowed
 * so that its fused client is a dynamic proxy answering getCurrentLocation from the
 * LocationManager's last GPS location. The share settings are filled with the contact and the SMS
 * strategy before the tap.
 */
package com.evsania.s4h.views

import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.evsania.s4h.R
import com.evsania.s4h.data.contacts.Contact
import com.evsania.s4h.deviceAt
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.shareLocation.ShareLocationStrategy
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startMain
import com.evsania.s4h.waitFor
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.reflect.Proxy

/**
 * instrumentedPackages makes Robolectric instrument the Play services location classes, which lets
 * the shadow below replace LocationServices.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShareLocationTest.PlayServicesLocation::class], instrumentedPackages = ["com.google.android.gms.location"])
class ShareLocationTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Google Play services' part (the host, absent here): its fused provider answers a request for
     * the current location with the device's last GPS fix.
     */
    @Implements(LocationServices::class)
    class PlayServicesLocation {
        companion object {
            /**
             * JvmStatic places the method on the shadow class itself. That is where Robolectric
             * looks for a static implementation of getFusedLocationProviderClient.
             */
            @JvmStatic
            @Implementation
            fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
                Proxy.newProxyInstance(FusedLocationProviderClient::class.java.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { _, method, _ ->
                    check(method.name == "getCurrentLocation") { "not answered here: ${method.name}" }
                    // Any other interface call fails the check above and reports the method's
                    // name. This call returns an already completed Task holding the last GPS
                    // location, which can be null if none is set.
                    Tasks.forResult(context.getSystemService(LocationManager::class.java).getLastKnownLocation(LocationManager.GPS_PROVIDER))
                } as FusedLocationProviderClient
        }
    }

    @Test
    fun aLocationIsSharedToTheServerAndBySms() {
        val server = startBackend()
        val main = startMain(registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101"))
        deviceAt(51.5074, -0.1278)
        // What the share location screen leaves once a contact is picked for SMS.
        SettingsManager.instance(app).shareLocationSetting().apply {
            setPredefineContact(Contact("Ann", "+447700900555"))
            setSendingStrategy(ShareLocationStrategy.SmsStrategy)
        }

        main.findViewById<android.view.View>(R.id.end_button).performClick()

        waitFor { server.positions().any { it.kind == "manual" && it.latitude == 51.5074 } }
        var sms: Intent? = null
        // nextStartedActivity consumes each started intent, so intents other than SENDTO are
        // skipped until the SMS intent turns up and is kept in sms.
        waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_SENDTO }?.also { sms = it } != null }
        assertEquals(Uri.parse("smsto:+447700900555"), sms!!.data)
        // Both coordinates are formatted with six decimals: 51.5074 becomes 51.507400 and -0.1278
        // becomes -0.127800.
        assertEquals("My current location: 51.507400, -0.127800", sms!!.getStringExtra("sms_body"))
    }
}
