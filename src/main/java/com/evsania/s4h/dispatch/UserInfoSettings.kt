/*
 * Stores user-info settings in the shared preferences file: an encrypted, nullable PIN, a one-shot
 * first-entry flag and whether device credentials are used. Each setting is a property delegate
 * over the same preferences.
 */
package com.evsania.s4h.dispatch

import android.content.Context

import com.evsania.s4h.utils.PersistentProperty
import com.evsania.s4h.utils.boolean
import com.evsania.s4h.utils.stringNullableEncryption

class UserInfoSettings(context: Context) {

    /**
     * The delegates below read pref while the object is being built, so the preferences file is
     * opened at construction despite lazy.
     */
    private val pref by lazy {
        context.getSharedPreferences("persistence.preferences", Context.MODE_PRIVATE)
    }

    companion object{
        const val persistencePreferences = "persistence.preferences"
    }

    // user Info pin
    private val userInfoPinDelegate = pref.stringNullableEncryption(context)
    var userInfoPin by userInfoPinDelegate

    private val _isFirstEnterDelegate = pref.boolean(defaultValue = true)
    // true until it is first read, false afterwards
    private var _isFirstEnter by _isFirstEnterDelegate

    /**
     * Returns the stored value and then persists false, so across app runs only the very first
     * call ever returns true; every later call returns false.
     */
    fun isFirstEnter(): Boolean {
        val isFirstEnter = _isFirstEnter
        if (isFirstEnter) {
            _isFirstEnter = false
        }
        return isFirstEnter
    }
    /**
     * The key factory pins this setting to a fixed preference key instead of a generated one.
     */
    private val useDeviceCredentialsDelegate: PersistentProperty<Boolean> = pref.boolean(defaultValue = false, keyFactory = { "SettingsManager.UserInfoSettings.useDeviceCredential" })
    var useDeviceCredentials by useDeviceCredentialsDelegate

}
