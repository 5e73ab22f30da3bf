package com.evsania.s4h

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import org.robolectric.shadows.ShadowAlertDialog
import android.provider.Settings
import android.os.PowerManager
import android.content.IntentFilter
import android.app.NotificationManager
import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestDriver
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import toothpick.Toothpick
import toothpick.config.Module
import backend.BackendServer
import backend.Store
import com.evsania.s4h.activities.EvsaNiaActivity
import com.evsania.s4h.service.EvsaniaService
import com.evsania.s4h.service.EvsaniaServiceInterface
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.evsania.s4h.system.remote_control.EvsaniaMessagingService
import com.evsania.s4h.activities.OptionsActivity
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.domain.features.imp.Feature
import com.evsania.s4h.fingerprint.ConfirmationDialogNew
import com.evsania.s4h.viewmodels.DeviceRegistrationViewModel
import com.evsania.s4h.views.adapter.FeaturesAdapter
import com.evsania.s4h.viewmodels.LoginViewModel
import com.evsania.s4h.viewmodels.VerificationCodeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor
import java.time.Duration
import java.util.Date
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowSettings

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

/**
 * The user's and the system's part while [activity] runs the start's permission chain, until it
 * finishes: each dialog is answered with its positive button, each permission asked for is allowed
 * on the system's permission screen, and each settings screen opened allows what it asks and
 * returns. Returns what was asked, in order.
 */
fun allowEverything(activity: Activity): List<String> {
    val app = ApplicationProvider.getApplicationContext<Application>()
    for (action in listOf(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)) {
        val screen = ComponentName("com.android.settings", action)
        shadowOf(app.packageManager).addActivityIfNotPresent(screen)
        shadowOf(app.packageManager).addIntentFilterForActivity(screen, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }
    val names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
    val shadow = shadowOf(activity)
    val asked = mutableListOf<String>()
    var steps = 0
    while (!activity.isFinishing) {
        check(++steps < 50) { "stopped after $asked" }
        ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        ShadowLooper.idleMainLooper()
        val request = shadow.nextStartedActivityForResult?.takeIf { it.requestCode >= 0 } ?: continue
        val permissions = request.intent.getStringArrayExtra(names)
        asked += permissions?.toList() ?: listOf(request.intent.action!!)
        when (request.intent.action) {
            Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS ->
                shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION -> ShadowSettings.setCanDrawOverlays(true)
            Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS ->
                shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationPolicyAccessGranted(true)
            else -> shadowOf(app).grantPermissions(*permissions!!)
        }
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra(names, permissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(permissions?.size ?: 0)))
    }
    return asked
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
    return openMainScreen(intent).setup().get()
}

/** The push server's part: hands the app's messaging service a data message, as FCM delivers it. */
fun push(message: String, payload: String? = null) {
    val data = mutableMapOf("message" to message).apply { payload?.let { put("payload", it) } }
    Robolectric.buildService(EvsaniaMessagingService::class.java).create().get()
        .onMessageReceived(RemoteMessage.Builder("evsania@fcm.googleapis.com").setData(data).build())
    ShadowLooper.idleMainLooper()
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

/** Starts the next activity of [type] that the app asks for, as Android does. */
fun <T : Activity> startNext(type: Class<T>): T {
    val app = ApplicationProvider.getApplicationContext<Application>()
    var next: Intent? = null
    waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == type.name }?.also { next = it } != null }
    return Robolectric.buildActivity(type, next).setup().get()
}

/** Opens the options from the main screen's options button. */
fun openOptions(home: EvsaNiaActivity): OptionsActivity {
    waitFor { home.findViewById<View>(R.id.options_button)?.isShown == true }
    home.findViewById<View>(R.id.options_button).performClick()
    return startNext(OptionsActivity::class.java).also { options ->
        waitFor { options.features().isNotEmpty() }
    }
}

/** The features the options list shows. */
fun OptionsActivity.features(): List<Any> =
    (findViewById<RecyclerView>(R.id.contactsRv).adapter as FeaturesAdapter).items!!

/** Taps [feature] in the options list. */
fun OptionsActivity.tap(feature: Feature) {
    val list = findViewById<RecyclerView>(R.id.contactsRv)
    val position = features().indexOf(feature)
    check(position >= 0) { "$feature is not offered" }
    list.scrollToPosition(position)
    ShadowLooper.idleMainLooper()
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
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
    // It also takes the place of the WorkManager the app's scope holds since the app's start.
    Toothpick.openScope("AppScope").installTestModules(object : Module() {
        init { bind(WorkManager::class.java).toInstance(WorkManager.getInstance(app)) }
    })
    return WorkManagerTestInitHelper.getTestDriver(app)!!
}

/** Runs the work tagged [tag] that the app scheduled, the one [pick] chooses, as if its delay had passed. */
fun TestDriver.runDelayed(tag: String, pick: (List<WorkInfo>) -> WorkInfo = { it.single() }): WorkInfo {
    val app = ApplicationProvider.getApplicationContext<Application>()
    var work = listOf<WorkInfo>()
    waitFor { WorkManager.getInstance(app).getWorkInfosByTag(tag).get().also { work = it }.isNotEmpty() }
    return pick(work).also { setInitialDelayMet(it.id) }
}

/** The messages the server received whose kind starts with [kind], as "kind text". */
fun BackendServer.messages(kind: String): List<String> =
    messages().filter { it.kind().startsWith(kind) }.map { it.kind() + " " + it.text() }

/**
 * Sets [pin] as the user-info PIN the way the first visit to the user info offers it: its dialog,
 * then the change-PIN screen.
 */
fun OptionsActivity.setUserInfoPin(pin: String) {
    tap(Feature.UserInfoFeature)
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    val screen = startNext(OptionsActivity::class.java)
    screen.findViewById<EditText>(R.id.pin_1_et).setText(pin)
    screen.findViewById<EditText>(R.id.pin_2_et).setText(pin)
    shadowOf(screen.mainLooper).idleFor(Duration.ofSeconds(2))
    screen.findViewById<View>(R.id.save_password).performClick()
}

/** Types [pin] into the PIN dialog this activity shows and confirms it. */
fun FragmentActivity.enterPin(pin: String) {
    var dialog: DialogFragment? = null
    waitFor { (supportFragmentManager.findFragmentByTag(ConfirmationDialogNew.FRAGMENT_TAG) as? DialogFragment)?.also { dialog = it }?.view != null }
    dialog!!.requireView().findViewById<EditText>(R.id.pinEditText).setText(pin)
    dialog!!.requireView().findViewById<View>(R.id.okButton).performClick()
    ShadowLooper.idleMainLooper()
}

/**
 * Opens the advanced settings: the advanced-menu PIN typed into the user-info PIN dialog, once a
 * user-info PIN is set.
 */
fun OptionsActivity.openAdvancedSettings(): OptionsActivity {
    setUserInfoPin("4321")
    tap(Feature.UserInfoFeature)
    enterPin("*#01*")
    return startNext(OptionsActivity::class.java)
}

/**
 * Behind the licence check: the state an old-API verification leaves when it passes (the old API in
 * use, the push id sent to the alarm server, the licence and the verification good for a day). The
 * stand-in's licence server grants none of it.
 */
fun useOldApi() {
    val settings = SettingsManager.instance(ApplicationProvider.getApplicationContext<Application>())
    settings.setUseNewApi(false)
    settings.saveFirebaseIdSentToServer("push-token")
    val tomorrow = Date(System.currentTimeMillis() + 86_400_000)
    settings.setLicenseExpireDate(tomorrow)
    settings.setVerificationExpire(tomorrow)
}

/**
 * Gives the phone an accelerometer (before the protection service starts) and returns its feed: each
 * sample, (milliseconds, m/s² along one axis), reaches the app's listeners as the sensor reports it.
 */
fun accelerometer(): (List<Pair<Long, Float>>) -> Unit {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
    val sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { sensors.addSensor(it) }
    return { samples ->
        for ((millis, value) in samples) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(floatArrayOf(0f, 0f, value)).setTimestamp(millis * 1_000_000).build())
        }
        ShadowLooper.idleMainLooper()
    }
}

/** A fall as the accelerometer reports it: the phone at rest, 300 ms of free fall, the impact, then 11 s lying still. */
val FALL = (0..4).map { it * 20L to 9.8f } + (5..20).map { it * 20L to 0.5f } + listOf(420L to 25f) + (5..115).map { it * 100L to 9.8f }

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
