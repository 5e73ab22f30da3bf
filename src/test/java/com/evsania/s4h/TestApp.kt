package com.evsania.s4h

import android.Manifest
import android.app.Application
import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import backend.Store
import com.evsania.s4h.activities.EvsaNiaActivity
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.service.EvsaniaServiceInterface
import com.google.firebase.FirebaseApp
import com.evsania.s4h.viewmodels.DeviceRegistrationViewModel
import com.evsania.s4h.viewmodels.LoginViewModel
import com.evsania.s4h.viewmodels.VerificationCodeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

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
 * The device as its user left it after the start's permission chain (the permissions asked for
 * granted, drawing over other apps allowed; a phone with telephony), and the system's part in
 * running the protection service: it creates EvsaniaService and hands its binder to every
 * connection the app binds to it, as Android does for a bound service.
 */
fun startProtectionService(): ServiceController<EvsaniaService> {
    val app = ApplicationProvider.getApplicationContext<Application>()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.SEND_SMS,
        Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
    ShadowSettings.setCanDrawOverlays(true)
    shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true)
    val service = Robolectric.buildService(EvsaniaService::class.java).create()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, EvsaniaService::class.java), service.get().onBind(Intent()))
    return service
}

/** The main screen the app starts after registration ([intent]), on a phone whose screen is locked. */
fun openMainScreen(intent: Intent): ActivityController<EvsaNiaActivity> {
    val app = ApplicationProvider.getApplicationContext<Application>()
    shadowOf(app.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
    return Robolectric.buildActivity(EvsaNiaActivity::class.java, intent)
}

/** The device's GPS: a fix at 51.5, -0.12 for whoever listens for positions now. */
fun gpsFix() {
    val app = ApplicationProvider.getApplicationContext<Application>()
    shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 51.5; longitude = -0.12; accuracy = 10f; time = System.currentTimeMillis()
    })
}

/** Once [service] runs an alarm, the GPS fix its request for a position gets; then the alarm the server received. */
fun raisedAlarm(server: BackendServer, service: EvsaniaService): Store.Alarm {
    val api = service.onBind(Intent()) as EvsaniaServiceInterface
    waitFor { api.isAlarmActivated }
    gpsFix()
    waitFor { server.alarms().isNotEmpty() }
    return server.alarms().single()
}

/** The number of the call the app asked the phone to place (the CALL intent), once it has asked. */
fun calledNumber(): String {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val started = mutableListOf<Intent>()
    waitFor { generateSequence { shadowOf(app).nextStartedActivity }.toCollection(started).any { it.action == Intent.ACTION_CALL } }
    return started.single { it.action == Intent.ACTION_CALL }.data!!.schemeSpecificPart.trim()
}
