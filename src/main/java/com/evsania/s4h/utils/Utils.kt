/*
 * Top-level helpers for the app: building HTML anchors from divider-separated text, checking
 * e-mail and date strings, reading keyguard and screen state, toggling lock-screen display, view
 * visibility shortcuts, SharedPreferences-backed property delegates, permission decisions, and
 * logout and navigation. The functions are independent of each other and share state only through
 * system services, SettingsManager, Networking.authStore and the preferences a delegate is bound
 * to. The preference delegates are meant for `by` declarations, so Kotlin supplies the property
 * whose name becomes the default key. performLogout only tears down the session; opening a screen
 * afterwards is done separately through goToLoginPage or startStartupActivity.
 */
package com.evsania.s4h.utils

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.SharedPreferences.Editor
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.annimon.stream.Optional
import com.welrotec.mdtlib.views.ViewControllerActivity
import com.welrotec.mdtlib.views.interfaces.ViewController
import com.evsania.debug.Logger
import com.evsania.s4h.activities.StartupActivity
import com.evsania.s4h.data.network.Networking
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.navigation.ComposeHostActivity
import com.evsania.s4h.navigation.Screen
import com.evsania.s4h.service.EvsaniaService
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Returns anchors joined by " / ". Outside ALIGN_JUSTIFY, link and text are split by the same
 * divider and paired in order. Example in PHONE mode with link "Tel 123/456" and no text: text
 * defaults to the link, the pairs are ("Tel 123", "Tel 123") and ("456", "456"), and the leading
 * "Tel " is stripped only from the href part. The result is two anchors with hrefs ending in "123"
 * and "456" and texts "Tel 123" and "456".
 */
fun getLinkedHtml(htmlMode: HtmlMode, link: String?, text: String? = null): String {
    var res = ""
    val detector: String
    // todo: unify code
    if (htmlMode == HtmlMode.ALIGN_JUSTIFY) {
        res = HtmlMode.ALIGN_JUSTIFY.value + link + "</p>"
    } else {
        detector = if (htmlMode == HtmlMode.WEB) ITEM_DIVIDER_WEB else ITEM_DIVIDER

        // A null link gives an empty result in every mode but ALIGN_JUSTIFY.
        link?.let {
            var urlText = it
            var leftoverText = text ?: it

            // The do-while always runs at least once, so an empty link still yields one anchor
            // with an empty href part.
            do {
                var urlSegment = urlText
                var linkSegment = leftoverText
                var phoneIndex = 0

                with(urlSegment.indexOf(detector)) {
                    if (this >= 0) {
                        urlSegment = urlText.substring(0, this)
                        // Skipping by one works only because both divider constants are a single
                        // character.
                        urlText = urlText.substring(this + 1)
                    } else {
                        urlText = ""
                    }
                }

                // without a divider the same text is reused for every remaining link
                with(linkSegment.indexOf(detector)) {
                    if (this >= 0) {
                        linkSegment = leftoverText.substring(0, this)
                        leftoverText = leftoverText.substring(this + 1)
                    }
                }

                if (res.isNotEmpty()) {
                    res += " / "
                }

                // In PHONE mode leading non-digits such as a "Tel:" label are dropped from the
                // href part.
                while (htmlMode == HtmlMode.PHONE
                    && phoneIndex < urlSegment.length
                    && !Character.isDigit(urlSegment[phoneIndex])
                ) {
                    phoneIndex++
                }

                // If no digit is found, phoneIndex equals the length and the segment is kept whole
                // rather than emptied, so "Tel" stays "Tel".
                if (phoneIndex < urlSegment.length) {
                    urlSegment = urlSegment.substring(phoneIndex)
                }

                // The href prefix comes from htmlMode.value. In WEB mode a segment that already
                // starts with "http" gets only the opening quote.
                res += "<a href=" +
                    (if (htmlMode == HtmlMode.WEB && urlSegment.startsWith("http")) "\"" else htmlMode.value) +
                    urlSegment + "\">" + linkSegment + "</a>"
            } while (urlText.isNotEmpty())
        }
    }
    return res
}

fun checkEmail(email: String?): Boolean {

    return if (email.isNullOrEmpty()) (true) else !(email.contains('@')
        && email.contains('.')
        && email.substringBefore('@').isNotEmpty()
        && email.substringAfter('@').contains('.')
        && email.substringAfter('@').substringBefore('.').isNotEmpty()
        && email.substringAfter('@').substringAfter('.').isNotEmpty())
}

/**
 * Reads the whole text of the given asset file
 */
fun Context.getJsonDataFromAsset(fileName: String): String? {
    // Only IOException is turned into null; any other exception reaches the caller.
    return try {
        assets.open(fileName).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        e.printStackTrace()
        null
    }
}

/**
 * If the keyguard service is unavailable, the device is reported as not secure.
 */
fun isKeyguardSecure(context: Context): Boolean {

    val kgm = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?

    val isKeyguardSecure = kgm?.isKeyguardSecure ?: false

    Logger.d("EvsaNia", String.format("Now Device is %s.", if (isKeyguardSecure) "secure" else "unsecure"))

    return isKeyguardSecure
}

/**
 * True only when a secure lock is set and isDeviceLocked also reports locked. The log line reports
 * security, not lock state.
 */
fun isKeyguardLocked(context: Context): Boolean {
    val kgm = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?

    val isKeyguardSecure = kgm?.isKeyguardSecure ?: false
    val isDeviceLocked = isDeviceLocked(context)

    Logger.d("EvsaNia", String.format("Now Device is %s.", if (isKeyguardSecure) "secure" else "unsecure"))

    return isKeyguardSecure && isDeviceLocked
}

/**
 * The device counts as locked when the keyguard says so, or otherwise when the screen is not
 * interactive. A missing PowerManager also counts as locked, while a missing KeyguardManager falls
 * through to the screen check.
 */
fun isDeviceLocked(context: Context): Boolean {

    return with(context) {
        (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?)?.isKeyguardLocked
            .let { klInLocked ->
                if (klInLocked != null && klInLocked) {
                    true
                } else {
                    (getSystemService(Context.POWER_SERVICE) as PowerManager?)?.isInteractive.let { isScreenOn ->
                        isScreenOn == null || !isScreenOn
                    }
                }
            }
    }
        .also { isDeviceLocked ->
            Logger.d(
                "EvsaNia",
                String.format("Now device is %s.", if (isDeviceLocked) "locked" else "unlocked")
            )
        }
}

/**
 * The text is parsed as UTC in the default locale. A parse failure leaves date null, because
 * justTry swallows the exception.
 */
fun String.convertStringToDate(simpleDateFormatPattern: String): Date? {
    val sdf = SimpleDateFormat(simpleDateFormatPattern, Locale.getDefault())
    sdf.timeZone = TimeZone.getTimeZone("UTC")
    var date: Date? = null
    justTry { date = sdf.parse(this) }
    return date
}

fun Bundle.putEnum(key: String, enum: Enum<*>) = putString(key, enum.name)
/**
 * If the arguments or the key are missing, the !! throws. A stored name that matches no constant
 * makes enumValueOf throw IllegalArgumentException.
 */
inline fun <reified T : Enum<T>> Fragment.getEnumExtra(key: String): T = enumValueOf(arguments?.getString(key)!!)

/**
 * Catches every Throwable, Errors included. Because the catch branch yields Unit, the result type
 * widens past T, so callers should rely on side effects, as convertStringToDate does.
 */
inline fun <T> justTry(block: () -> T) = try {
    block()
} catch (throwable: Throwable) {
}

/**
 * Sends the app behind the home screen without finishing it. The intent carries no
 * FLAG_ACTIVITY_NEW_TASK, so the context passed should be an Activity.
 */
fun goToBackground(context: Context) {
    val intent = Intent()
    intent.action = Intent.ACTION_MAIN
    intent.addCategory(Intent.CATEGORY_HOME)
    context.startActivity(intent)
}

/**
 * From API 27 the Activity methods replace the deprecated window flags. The dismiss request passes
 * no callback, so its outcome is not reported.
 */
fun enableLockScreenVisibility(activity: Activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        activity.setShowWhenLocked(true)
        activity.setTurnScreenOn(true)
        val keyguardManager =
            activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

        keyguardManager.requestDismissKeyguard(activity, null)
    } else {
        activity.window.addFlags(LOCK_SCREEN_VISIBILITY)
    }
}

// TODO: research that function
fun EditText.setOnKeybouardDoneListener(callback: () -> Unit) {
    // Only IME_ACTION_DONE is consumed by returning true, which suppresses the default handling
    // for it. Every other action returns false and keeps the default behaviour.
    setOnEditorActionListener { v, actionId, event ->
        when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                callback()
                true
            }
            else -> false
        }
    }
}

/**
 * Mirrors enableLockScreenVisibility with the same API-level split.
 */
fun disableLockScreenVisibility(activity: Activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
        activity.setShowWhenLocked(false)
        activity.setTurnScreenOn(false)
        val keyguardManager =
            activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

        keyguardManager.requestDismissKeyguard(activity, null)
    } else {
        activity.window.clearFlags(LOCK_SCREEN_VISIBILITY)
    }
}

// TODO: reimplement all those extentions
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    // With attachToRoot false, the view gets this group's layout params but is not added to it, so
    // the caller must add it.
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

/**
 * Setting false uses GONE rather than INVISIBLE, so the view takes no layout space. The getter
 * reads false for both INVISIBLE and GONE.
 */
var View.visible: Boolean
    get() = this.visibility == View.VISIBLE
    set(value) {
        this.visibility = if (value) View.VISIBLE else View.GONE
    }

// The setter of visible already takes the JVM name setVisible.
@JvmName("setVisibleTo")
fun View.setVisible(visible: Boolean) {
    this.visible = visible
}

@JvmName("setVisibleOf")
fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

/**
 * Opens the page in a browser tab shown over this app, so that back returns to the app.
 */
fun openInAppBrowser(context: Context, url: String) {
    // The url is parsed without validation; a malformed string is passed on to launchUrl as it is.
    CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url))
}

fun Context.isGPSEnabled(): Boolean {
    // Only the GPS provider is checked; network-based location is ignored. The cast fails if the
    // location service is unavailable.
    return (this.getSystemService(Context.LOCATION_SERVICE)as LocationManager)
        .isProviderEnabled(LocationManager.GPS_PROVIDER)
}

fun Context.checkLocationPermission(): Boolean {
    // Only fine location counts here; a coarse-only grant returns false.
    return checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED
}

/**
 * Returns the receiver unchanged. Reading it from a when statement turns the when into an
 * expression, so the compiler demands that every case be covered.
 */
val <T> T.exhaustive: T
    get() = this

fun SharedPreferences.string(
    defaultValue: String = "",
    keyFactory: (KProperty<*>) -> String = { it.name }
) = object : PersistentProperty<String>(this, defaultValue, keyFactory) {
    // A stored null falls back to defaultValue, so this getter never returns null.
    override fun get(key: String, defaultValue: String) = this@string.getString(key, defaultValue) ?: defaultValue
    override fun set(editor: Editor, key: String, value: String) {
        editor.putString(key, value)
    }
}

fun SharedPreferences.stringNullable(
    defaultValue: String? = null,
    keyFactory: (KProperty<*>) -> String = { it.name }
) = object : PersistentProperty<String?>(this, defaultValue, keyFactory) {
    // Writing null through putString removes the key, so later reads return defaultValue.
    override fun get(key: String, defaultValue: String?): String? = this@stringNullable.getString(key, defaultValue)
    override fun set(editor: Editor, key: String, value: String?) {
        editor.putString(key, value)
    }
}

fun SharedPreferences.stringNullableEncryption(
    context: Context,
    defaultValue: String? = null,
    key: (KProperty<*>) -> String = { it.name }
) = object : ReadWriteProperty<Any, String?> {
    // The default value also passes through Encryption.decrypt when the key is missing.
    override operator fun getValue(thisRef: Any, property: KProperty<*>) =
        Encryption.decrypt(context, this@stringNullableEncryption.getString(key(property), defaultValue))

    override operator fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
        val encString = Encryption.encrypt(context, value)
        // Each assignment encrypts the value and commits it asynchronously with apply(),
        // independently of PersistentProperty.
        this@stringNullableEncryption.edit().putString(key(property), encString).apply()
    }
}

fun SharedPreferences.boolean(
    defaultValue: Boolean = false,
    keyFactory: (KProperty<*>) -> String = { it.name }
) = object : PersistentProperty<Boolean>(this, defaultValue, keyFactory) {
    override fun get(key: String, defaultValue: Boolean): Boolean = this@boolean.getBoolean(key, defaultValue)

    override fun set(editor: Editor, key: String, value: Boolean) {
        editor.putBoolean(key, value)
    }
}

fun SharedPreferences.long_(
    defaultValue: Long = 0L,
    keyFactory: (KProperty<*>) -> String = { it.name }
) = object : PersistentProperty<Long>(this, defaultValue, keyFactory) {
    // The preference must have been stored as a long, since getLong does not convert other types.
    override fun get(key: String, defaultValue: Long): Long = this@long_.getLong(key, defaultValue)

    override fun set(editor: Editor, key: String, value: Long) {
        editor.putLong(key, value)
    }
}

/**
 * Formats the date in UTC as eight date digits, a literal T, six time digits and a literal Z, with
 * no separators.
 */
fun Date.toUTCTimeString(): String {
    val zona = TimeZone.getTimeZone("UTC")
    val formatter = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'")

    formatter.timeZone = zona
    return formatter.format(this)
}

/**
 * Both dividers must stay one character long, because getLinkedHtml skips past a match by exactly
 * one.
 */
private const val ITEM_DIVIDER = "/"
private const val ITEM_DIVIDER_WEB = "\""

// FLAG_SHOW_WHEN_LOCKED | FLAG_TURN_SCREEN_ON | FLAG_DISMISS_KEYGUARD
private const val LOCK_SCREEN_VISIBILITY = 6815744

/**
 * The existing-grant and opt-out checks run first, so the package query is made only when access
 * could still be requested.
 */
fun shouldRequestNotificationPolicyAccess(context: Context): Boolean {
    // if we already have access, we don't need additional access
    if ((context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).isNotificationPolicyAccessGranted) return false
    // if user does not want to grant additional access, we don't need notification policy access
    if (SettingsManager.instance(context).dontAskDndPermission) return false

    // only ask when the device has a settings screen for it
    val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
    val packageManager = context.packageManager
    val list = packageManager.queryIntentActivities(intent, 0)
    return list.isNotEmpty()
}

fun shouldAskBackgroundLocation(context : Context): Boolean {
    // The check requires a foreground location grant, fine or coarse, because background location
    // can only be requested once foreground access is held.
    return (AndroidVersionsUtils.needBackgroundLocation()
        && (ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        != PackageManager.PERMISSION_GRANTED)
        && (ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED
        || ContextCompat.checkSelfPermission(
        context,
        Manifest.permission.ACCESS_COARSE_LOCATION)
        == PackageManager.PERMISSION_GRANTED))
}

/**
 * Treats low-RAM devices on API 29 and above as unable to show overlays. The !! throws if the
 * activity service is unavailable.
 */
private fun isSystemAlertWindowEnabled(context: Context): Boolean {
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    return !(am!!.isLowRamDevice && Build.VERSION.SDK_INT >= 29)
}

fun shouldAskOverlayPermission(context: Context): Boolean {
    // The conditions short-circuit in order, so the settings activity is resolved only when
    // overlays are supported and not yet allowed.
    return !AndroidVersionsUtils.isPreAndroidX() && isSystemAlertWindowEnabled(context)
        && !Settings.canDrawOverlays(context)
        && Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).resolveActivity(context.packageManager) != null
}

fun getOverlayPermissionIntent(context: Context): Intent {
    // The package URI opens this app's own entry in the overlay settings screen.
    return Intent(
        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
        Uri.parse("package:" + context.packageName)
    )
}

/**
 * Updates the licence and phone-verification settings, clears the stored auth, stops
 * EvsaniaService and removes every notification.
 */
fun performLogout(context: Context) {
    val manager = SettingsManager.instance(context)
    manager.setLicencePassed(true)
    manager.saveCodePhoneVerifiedWith(null)
    Networking.authStore.clear()
    context.stopService(Intent(context, EvsaniaService::class.java))
    NotificationUtils.removeAllNotifications(context)
}

fun goToLoginPage(context: Context) {
    context.startActivity(ComposeHostActivity.newIntent(context, Screen.Login.route))
}

fun startStartupActivity(
    context: Context,
    controller: ViewController<in StartupActivity.StartupActivityContext>
) {
    // The controller is passed to StartupActivity through ViewControllerActivity, wrapped in an
    // Optional.
    ViewControllerActivity.startWithController(
        context,
        StartupActivity::class.java,
        Optional.of(controller),
        false
    )
}

/**
 * Cancels only active notifications tagged "activity" or "covert_call". Untagged ones have a null
 * tag, which matches neither, so they are kept.
 */
fun removeAutomaticNotifications(context: Context) {
    val ntfTags = arrayOf("activity", "covert_call")
    val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    nm.activeNotifications.forEach {
        if (it.tag in ntfTags) {
            nm.cancel(it.tag, it.id)
        }
    }
}
