/*
 * Inflates the PIN settings layout, exposes its widgets to the controller, and forwards save, back
 * and switch events to ChangeUserPasswordInterface. It also carries both PIN texts over to a
 * recreated view through a restore closure.
 */
package com.evsania.s4h.views

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.welrotec.mdtlib.views.BasicView
import com.welrotec.mdtlib.views.RestoreStateClosure
import com.welrotec.mdtlib.views.interfaces.StatefulView
import com.evsania.s4h.R

class ChangeUserPasswordView(controller: ChangeUserPasswordInterface) : BasicView<ChangeUserPasswordInterface>(
        controller, R.layout.view_change_user_password), StatefulView<RestoreStateClosure<ChangeUserPasswordView>> {

    val save_password: View = view().findViewById(R.id.save_password)
    val back_button: View = view().findViewById(R.id.back_button)
    val use_device_pin: SwitchCompat = view().findViewById(R.id.use_device_pin)
    val title: TextView = view().findViewById(R.id.title)
    val pin_1_et: EditText = view().findViewById(R.id.pin_1_et)
    val pin_2_et: EditText = view().findViewById(R.id.pin_2_et)

    init {
        save_password.setOnClickListener {
            controller.onSavePinClick()
        }

        back_button.setOnClickListener {
            controller.onBackClick()
        }

        // This also fires when the controller sets isChecked to a new value, not only on taps.
        use_device_pin.setOnCheckedChangeListener { _, isChecked ->
            controller.onUseDevicePinCheckChanged(isChecked)
        }
    }

    override fun dumpState(): RestoreStateClosure<ChangeUserPasswordView> {
        // The closure holds this old view and reads its PIN texts when recall runs, not when
        // dumpState is called; the switch is not copied because onActivate sets it.
        val view = this
        return RestoreStateClosure<ChangeUserPasswordView> {
            it.pin_1_et.setText(view.pin_1_et.text)
            it.pin_2_et.setText(view.pin_2_et.text)
        }
    }

    override fun recallState(state: RestoreStateClosure<ChangeUserPasswordView>?) {
        // A null state leaves the fields as inflated.
        state?.recall(this)
    }
}
