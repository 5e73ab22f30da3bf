/*
 * Shows the SMS fallback. The backend is stopped after the service binds, so the alarm's HTTP send
 * fails and its position goes as a multipart SMS to the alarm SMS number. A proxy ISms service is
 * registered first, because the framework's SMS path asks that service which subscription sends.
 */
package com.evsania.s4h.service

import android.app.Application
import android.content.Intent
import android.os.Binder
import android.telephony.SmsManager
import androidx.test.core.app.ApplicationProvider
import com.android.internal.telephony.ISms
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.gpsFix
import com.evsania.s4h.registerDevice
import com.evsania.s4h.startBackend
import com.evsania.s4h.startProtectionService
import com.evsania.s4h.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class SendPositionTest {
    /** When the server can't be reached, the alarm's position goes by SMS to the alarm SMS number. */
    @Test
    fun smsFallback() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = startBackend()
        registerDevice(server, "lena.lite@northwind.example", "Lite-Pass-1", "7700900101")
        // The phone's SMS service, which the framework asks for the subscription that sends.
        val binder = Binder()
        // The proxy returns its Binder for asBinder and the default for the return type of every
        // other call, so queries get null, 0 or false.
        val smsService = Proxy.newProxyInstance(ISms::class.java.classLoader, arrayOf(ISms::class.java)) { _, method, _ ->
            if (method.name == "asBinder") binder else ReflectionHelpers.defaultValueForType(method.returnType.name)
        } as ISms
        // The proxy must be registered before the service starts, since its SMS manager looks up
        // "isms".
        ShadowServiceManager.addBinderService("isms", ISms::class.java, smsService)
        val service = startProtectionService()
        val api = service.get().onBind(Intent()) as EvsaniaServiceInterface
        // The backend stops only after binding, so the service starts normally and only the
        // alarm's send fails.
        server.stop()

        api.alarmStart(SendPosition.Type.Alarm)
        gpsFix()

        val sms = shadowOf(SmsManager.getDefault())
        // The message is longer than one SMS or sent as one, and it is checked through the
        // multipart parameters.
        waitFor { sms.lastSentMultipartTextMessageParams != null }
        assertEquals(SettingsManager.instance(app).alarmSmsNumber(), sms.lastSentMultipartTextMessageParams.destinationAddress)
        // The parts are joined before matching. The regex needs "ANDPSNALRM," first and then a
        // literal "$GPRMC,", because the Kotlin string escapes the dollar for the regex.
        assertTrue(sms.lastSentMultipartTextMessageParams.parts.joinToString("").matches(Regex("ANDPSNALRM,.*\\\$GPRMC,.*")))
        // containsAll checks that both steps happened but not their order.
        assertTrue(api.executedAlarmSteps().containsAll(listOf(EvsaniaServiceInterface.AlarmStep.SendingPositionHttpFailed,
            EvsaniaServiceInterface.AlarmStep.SentPositionSms)))
    }
}
