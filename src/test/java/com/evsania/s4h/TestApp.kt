package com.evsania.s4h

import android.Manifest
import android.app.Application
import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestDriver
import androidx.work.testing.WorkManagerTestInitHelper
import backend.BackendServer
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.evsania.s4h.activities.EvsaNiaActivity
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.system.remote_control.EvsaniaMessagingService
import com.evsania.s4h.viewmodels.DeviceRegistrationViewModel
import com.evsania.s4h.viewmodels.LoginViewModel
import com.evsania.s4h.viewmodels.VerificationCodeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Starts the backend stand-in and points the app at it with the evsania.server setting. */
fun startBackend(): BackendServer = BackendServer.start().also { System.setProperty("evsania.server", it.baseUrl()) }

/** Runs the main looper until [done] holds, while the app's requests finish on their threads. */
fun waitFor(seconds: Int = 15, done: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
}

/** The routes a screen's view model asks to go to. */
fun Flow<String>.routes(): List<String> = mutableListOf<String>().also { routes ->
    CoroutineScope(Dispatchers.Main).launch { collect { routes += it } }
}

/**
 * The push registration that Google Play services makes for the app (the host's part): the token
 * FirebaseMessaging then hands to the app.
 */
fun registerForPush(token: String = "push-token-" + System.nanoTime()) {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val store = Class.forName("com.google.firebase.messaging.Store").getDeclaredConstructor(Context::class.java)
        .apply { isAccessible = true }.newInstance(app)
    val sender = FirebaseApp.getInstance().options.let { it.gcmSenderId ?: it.applicationId }
    store.javaClass.getDeclaredMethod("saveToken", String::class.java, String::class.java, String::class.java, String::class.java)
        .apply { isAccessible = true }.invoke(store, "", sender, token, app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode.toString())
}

/**
 * Logs in with [email] and registers this device under [phone] (+44), through the view models of the
 * login, device-registration and verification screens as a person does, reading the code the server
 * sent as the person reads the SMS. Returns the intent of the main screen the app opens.
 */
fun registerDevice(server: BackendServer, email: String, password: String, phone: String): Intent {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val login = LoginViewModel(app)
    val loginRoutes = login.navigationEvents.routes()
    login.onEmailChange(email)
    login.onPasswordChange(password)
    login.onLoginTap(app)
    waitFor { loginRoutes.isNotEmpty() }

    val device = DeviceRegistrationViewModel()
    val deviceRoutes = device.navigationEvents.routes()
    device.onPhoneNumberChange(phone)
    device.onRequestCodeTap(app)
    waitFor { deviceRoutes.isNotEmpty() }

    registerForPush()
    val verification = VerificationCodeViewModel()
    verification.onVerificationCodeChange(server.registrationCode(phone))
    verification.onLoginTap(app)
    var main: Intent? = null
    waitFor { shadowOf(app).nextStartedActivity?.also { main = it } != null }
    return main!!
}

/**
 * Opens the main screen from [intent] as Android does, with the system's part done first: the
 * protection service is created and bound when the app binds to it (Robolectric binds to nothing by
 * itself), and the screen is locked, so the keyguard dismissal the main screen asks for waits for
 * the user.
 */
fun startMain(intent: Intent): EvsaNiaActivity {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val service = Robolectric.buildService(EvsaniaService::class.java).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, EvsaniaService::class.java), service.onBind(intent))
    shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
    return Robolectric.buildActivity(EvsaNiaActivity::class.java, intent).setup().get()
}

/** The push server's part: hands the app's messaging service a data message, as FCM delivers it. */
fun push(message: String, payload: String? = null) {
    val data = mutableMapOf("message" to message).apply { payload?.let { put("payload", it) } }
    Robolectric.buildService(EvsaniaMessagingService::class.java).create().get()
        .onMessageReceived(RemoteMessage.Builder("evsania@fcm.googleapis.com").setData(data).build())
    ShadowLooper.idleMainLooper()
}

/**
 * The device's part for positions: location permitted, GPS on, at [latitude], [longitude]. Returns
 * the GPS, which reports a fresh fix there each time it is called (for requests made later).
 */
fun deviceAt(latitude: Double, longitude: Double): () -> Unit {
    val app = ApplicationProvider.getApplicationContext<Application>()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
    locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    val gps = {
        locationManager.simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude
            it.longitude = longitude
            it.accuracy = 5f
            it.time = System.currentTimeMillis()
        })
    }
    gps()
    return gps
}

/**
 * Puts WorkManager's test driver in place for what the app enqueues from now on: work runs at once,
 * on the calling thread, when the driver says its delay or constraints are met.
 */
fun testWorkManager(): TestDriver {
    val app = ApplicationProvider.getApplicationContext<Application>()
    WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    return WorkManagerTestInitHelper.getTestDriver(app)!!
}
