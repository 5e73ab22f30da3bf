package com.evsania.s4h

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.google.firebase.FirebaseApp
import com.evsania.s4h.viewmodels.DeviceRegistrationViewModel
import com.evsania.s4h.viewmodels.LoginViewModel
import com.evsania.s4h.viewmodels.VerificationCodeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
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
