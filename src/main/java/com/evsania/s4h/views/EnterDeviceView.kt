/*
 * Inflates the phone-entry layout, pairs a CountryCodePicker with the number field, and prefills
 * both from the controller. The done button, which the keyboard Done action also fires, collects
 * the raw field text, the picker's full number and its numeric country code, then passes them to
 * onDone. The back button calls onBackPressed. Errors appear in an alert dialog, loading as a
 * spinner, and state is saved as the field text plus the picker's country name code.
 */
package com.evsania.s4h.views

import android.app.AlertDialog
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.welrotec.mdtlib.utils.ViewClickHandler
import com.welrotec.mdtlib.views.BasicView
import com.welrotec.mdtlib.views.RestoreStateClosure
import com.welrotec.mdtlib.views.interfaces.StatefulView
import com.rilixtech.widget.countrycodepicker.CountryCodePicker
import com.evsania.s4h.R
import com.evsania.s4h.utils.HintControl
import com.evsania.s4h.views.dialogs.Dialogs

internal class EnterDeviceView(controller: EnterDeviceInterface)
    : BasicView<EnterDeviceInterface>(controller, R.layout.view_enter_device),
        StatefulView<RestoreStateClosure<EnterDeviceView>> {

    private val _phoneNumber : TextView
    private val _ccp: CountryCodePicker
    private val _done: View

    init {
        _phoneNumber = view().findViewById(R.id.phone_number)
        _ccp = view().findViewById(R.id.ccp)
        _done = view().findViewById(R.id.done_button)
        // Registering the field lets the picker build fullNumber from the typed digits.
        _ccp.registerPhoneNumberTextView(_phoneNumber)

        ViewClickHandler.catchClick(_done) {
            val phoneNumber = fullPhoneNumber()
            val phonePrefix = phonePrefix()
            // The raw field text is passed unchanged; the controller cleans it.
            val shortPhoneNumber = _phoneNumber.text.toString()

            controller().onDone(shortPhoneNumber, phoneNumber, phonePrefix)
        }

        _phoneNumber.addTextChangedListener(HintControl(view(), R.id.phone_hint))
        _phoneNumber.setText(controller().phone())
        // Selects the country by dial code from the stored prefix.
        _ccp.setCountryForPhoneCode(controller().phonePrefix())

        _phoneNumber.setOnEditorActionListener() {
                _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    _done.callOnClick()
                    true
                }
                else -> false
            }
        }

        ViewClickHandler.catchClick(view(), R.id.back_button) {
            controller().onBackPressed()
        }
    }

    private fun fullPhoneNumber(): String
    {
        // Example: code "44" and field "07123" set fullNumber to "447123", which is written back
        // into the picker; other countries, or fields without a leading "0", use the picker's
        // value as it is.
        if (_ccp.selectedCountryCode == "44" && _phoneNumber.text.toString().startsWith("0"))
        {
            // For UK numbers, drop the leading 0 from the full number
            _ccp.fullNumber = _ccp.selectedCountryCode + _phoneNumber.text.toString().substring(1)
        }
        return _ccp.fullNumber
    }

    private fun phonePrefix(): Int {
        return _ccp.selectedCountryCodeAsInt
    }

    fun setPhoneNumber(phoneNumber: String) {
        _phoneNumber.text = phoneNumber
    }

    fun showLoading(): Runnable
    {
        return Dialogs.showProgressSpinner(view().context)
    }

    fun showError(stringId: Int)
    {
        AlertDialog.Builder(view().context, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.enter_number_error_title).setMessage(stringId).show()
    }

    override fun dumpState(): RestoreStateClosure<EnterDeviceView> {
        return dumpState(this)
    }

     override fun recallState(state: RestoreStateClosure<EnterDeviceView>) {
        state.recall(this)
    }

    companion object {
        private fun dumpState(view: EnterDeviceView): RestoreStateClosure<EnterDeviceView> {
            val phoneNumberValue = view._phoneNumber.text.toString()
            // Saving the name code lets recall pick one exact country, whereas init picks by dial
            // code alone.
            val selectedCountryCode = view._ccp.selectedCountryNameCode

            return RestoreStateClosure { target ->
                target._phoneNumber.setText(phoneNumberValue)
                target._ccp.setCountryForNameCode(selectedCountryCode)
            }
        }
    }
}
