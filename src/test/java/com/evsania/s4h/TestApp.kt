package com.evsania.s4h

import android.app.Activity
import android.app.Application
import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import backend.BackendServer
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.evsania.s4h.activities.EvsaNiaActivity
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.system.remote_control.EvsaniaMessagingService
import com.evsania.s4h.views.adapter.FeaturesAdapter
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
import toothpick.Toothpick
import toothpick.config.Module

/**
 * Starts the backend stand-in and points the app at it with the evsania.server setting. Retrofit
 * hands its callbacks to Android's main thread only where the VM is Dalvik, as on a phone; the JVM
 * that Robolectric runs on is named so while Retrofit looks, before the app's first request.
 */
fun startBackend(): BackendServer {
    val vm = System.getProperty("java.vm.name")
    System.setProperty("java.vm.name", "Dalvik")
    Class.forName("retrofit2.Platform")
    System.setProperty("java.vm.name", vm)
    return BackendServer.start().also { System.setProperty("evsania.server", it.baseUrl()) }
}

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

/** Builds the app's activity of [type] that was started last, as Android starts it from its intent. */
fun <T : Activity> startedActivity(type: Class<T>): T {
    val app = ApplicationProvider.getApplicationContext<Application>()
    var intent: Intent? = null
    waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == type.name }?.also { intent = it } != null }
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Taps the row of [feature] in the list of the options screen [options]. */
fun clickFeature(options: Activity, feature: Feature) {
    val list = options.findViewById<RecyclerView>(R.id.contactsRv)
    val position = (list.adapter as FeaturesAdapter).items!!.indexOf(feature)
    check(position >= 0) { "$feature is not offered" }
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 20000)
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    ShadowLooper.idleMainLooper()
}

/** What the push server does: hands the app's messaging service a message with [command] as its text. */
fun push(command: String) {
    val service = Robolectric.buildService(EvsaniaMessagingService::class.java).create().get()
    service.onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com").addData("message", command).build())
    ShadowLooper.idleMainLooper()
}

/** The messages the server received whose kind starts with [kind], as "kind text". */
fun BackendServer.messages(kind: String): List<String> =
    messages().filter { it.kind().startsWith(kind) }.map { it.kind() + " " + it.text() }

/**
 * WorkManager's test driver, the host's part: it takes the place of the WorkManager the app made at
 * its start, also in the app's scope, and runs the app's work when the test says its delay is met.
 */
fun testWorkManager(): WorkManager {
    val app = ApplicationProvider.getApplicationContext<Application>()
    WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    val workManager = WorkManager.getInstance(app)
    Toothpick.openScope("AppScope").installTestModules(object : Module() {
        init { bind(WorkManager::class.java).toInstance(workManager) }
    })
    return workManager
}

/** Runs the work tagged [tag] that the app scheduled, the one [pick] chooses, as if its delay had passed. */
fun WorkManager.runDelayed(tag: String, pick: (List<WorkInfo>) -> WorkInfo = { it.single() }): WorkInfo {
    val app = ApplicationProvider.getApplicationContext<Application>()
    var work = listOf<WorkInfo>()
    waitFor { getWorkInfosByTag(tag).get().also { work = it }.isNotEmpty() }
    return pick(work).also { WorkManagerTestInitHelper.getTestDriver(app)!!.setInitialDelayMet(it.id) }
}
