/*
 * Runs the screen where the user chooses between the device's own credentials and a PIN typed
 * twice, and stores that choice in userInfoSettings. onActivate injects settings through a
 * Toothpick child scope, sets the switch and title by whether the device has credentials, then
 * watches both PIN fields as debounced flows. Each edit clears passwordsEqual and disables saving;
 * once typing settles and the fields match, saving is enabled again. The switch choice lives in
 * useDeviceCredentials, and updateEnabled derives button and field enablement from it;
 * onSavePinClick writes the choice, plus the first field's text in PIN mode, then closes.
 */
package com.evsania.s4h.views

import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.welrotec.mdtlib.views.BasicViewController
import com.welrotec.mdtlib.views.interfaces.HaveAndroidContext
import com.evsania.s4h.R
import com.evsania.s4h.contexts.OptionsNavigation
import com.evsania.s4h.di.ResourceManager
import com.evsania.s4h.dispatch.SettingsManager
import com.evsania.s4h.utils.AuthenticationUtils
import com.evsania.s4h.utils.comparePasswords
import com.evsania.s4h.utils.textFlow
import com.evsania.s4h.utils.isTextEmpty
import com.evsania.s4h.utils.isValidSize
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import toothpick.Scope
import toothpick.Toothpick

@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
class ChangeUserPasswordScreen<ContextType>: BasicViewController<ContextType, ChangeUserPasswordView>(),
    ChangeUserPasswordInterface where ContextType: HaveAndroidContext, ContextType: OptionsNavigation {

    @Inject
    lateinit var settingsManager: SettingsManager
    @Inject
    lateinit var resourceManager: ResourceManager

    private lateinit var toothpickScope: Scope
    /**
     * True only while the last settled check found both fields matching; every edit clears it in
     * pinFlow.
     */
    private var passwordsEqual = false

    companion object {
        private const val debounceTimeoutMillis = 1000L
        private const val minPinSize = 4

        private const val scopeName = "UserPassword"
    }

    private var hasDeviceCredentials: Boolean = false
    /**
     * Null means not yet decided; once set it survives later activations, so returning to the
     * screen keeps the user's switch choice instead of rereading settings.
     */
    private var useDeviceCredentials: Boolean? = null

    override fun spawnView() = ChangeUserPasswordView(this)

    override fun androidContext(): Context {
        return context().androidContext()
    }

    override fun onActivate(context: ContextType) {
        super.onActivate(context)
        // Must run first, because the settingsManager read below needs the injected fields.
        initScopes()

        hasDeviceCredentials = AuthenticationUtils.hasDeviceCredentials(androidContext())
        if (hasDeviceCredentials) {
            view().use_device_pin.visibility = View.VISIBLE
            view().title.text = androidContext().getString(R.string.secure_user_info_title_full)
            if (useDeviceCredentials == null) {
                useDeviceCredentials = settingsManager.userInfoSettings().useDeviceCredentials
            }
            // Changing isChecked here fires the switch listener, which calls
            // onUseDevicePinCheckChanged and so updateEnabled.
            view().use_device_pin.isChecked = useDeviceCredentials!!
        } else {
            // Forcing false keeps the later non-null reads valid and puts the screen in PIN mode.
            useDeviceCredentials = false
            view().use_device_pin.visibility = View.GONE
            view().title.text = androidContext().getString(R.string.secure_user_info_title_short)
        }
        updateEnabled()

        // Both collectors run in lifecycleScope, so they stop when that scope is cancelled.
        view().pin_1_et.textFlow
            .pinFlow()
            .onEach {
                // This flow has already checked pin_1's size, so only pin_2's length is checked
                // before comparing.
                if (view().pin_2_et.text.length >= minPinSize && it.comparePasswords(view().pin_2_et)) {
                    onPasswordsEqual()
                }
            }
            .launchIn(this.lifecycleScope)

        view().pin_2_et.textFlow
            .pinFlow()
            .onEach {
                if (view().pin_1_et.comparePasswords(it)) {
                    onPasswordsEqual()
                }
            }
            .launchIn(this.lifecycleScope)
    }

    private fun onPasswordsEqual() {
        passwordsEqual = true
        view().save_password.isEnabled = true
    }

    // Disables saving on every edit, then passes the field on once typing has settled.
    private fun Flow<EditText>.pinFlow(): Flow<EditText> {
        return this
            .onEach {
                // Runs before debounce, so every keystroke disables saving at once; typing four
                // digits quickly gives four disables and one emission downstream after 1000 ms of
                // quiet.
                passwordsEqual = false
                view().save_password.isEnabled = false
            }
            .debounce(debounceTimeoutMillis)
            .filter { it.isTextEmpty() }
            .filter { it.isValidSize(minPinSize) }
    }

    /**
     * Returns without saving while the mode is undecided. With device credentials only the flag is
     * stored; otherwise the flag is cleared and the first field's PIN is saved, with the button
     * enabled in PIN mode through passwordsEqual.
     */
    override fun onSavePinClick() {
        if (useDeviceCredentials == null) {
            return
        }
        if (useDeviceCredentials!!) {
            settingsManager.userInfoSettings().useDeviceCredentials = true
        } else {
            settingsManager.userInfoSettings().useDeviceCredentials = false
            settingsManager.userInfoSettings().userInfoPin = view().pin_1_et.text.toString()
        }
        context().closeThis()
    }

    override fun onBackClick() {
        context().closeThis()
    }

    override fun onUseDevicePinCheckChanged(checked: Boolean) {
        // Without device credentials the switch is ignored, so useDeviceCredentials stays false.
        if (hasDeviceCredentials) {
            useDeviceCredentials = checked
        }
        updateEnabled()
    }

    private fun updateEnabled() {
        if (useDeviceCredentials == null) {
            return
        }
        if (useDeviceCredentials!!) {
            // Saving is offered only when the switch differs from the stored setting: with stored
            // false and the switch on it is enabled, with stored true and the switch on it is
            // disabled.
            view().save_password.isEnabled = (useDeviceCredentials != settingsManager.userInfoSettings().useDeviceCredentials)
            view().pin_1_et.isEnabled = false
            view().pin_2_et.isEnabled = false
        } else {
            // In PIN mode saving follows the last match result.
            view().save_password.isEnabled = passwordsEqual
            view().pin_1_et.isEnabled = true
            view().pin_2_et.isEnabled = true
        }
    }

    private fun initScopes() {
        // Opens scopeName as a child of AppScope and fills the @Inject fields from it.
        toothpickScope = Toothpick.openScopes("AppScope", scopeName)
        Toothpick.inject(this, toothpickScope)
    }

    override fun onDeactivate() {
        // Closes the child scope opened in initScopes; the next onActivate opens it again.
        Toothpick.closeScope(scopeName)
        super.onDeactivate()
    }
}
