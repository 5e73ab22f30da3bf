/*
 * Inflates the code-entry layout and wires its widgets to the controller. The next button hides
 * the keyboard and then calls onNext, the keyboard Done action replays that button's click, and a
 * HintControl watches the code field. The typed code is exposed as a string, and a progress
 * spinner can be shown. dumpState and recallState save the field text in a closure and write it
 * back later.
 */
package com.evsania.s4h.views

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.welrotec.mdtlib.utils.ViewClickHandler
import com.welrotec.mdtlib.views.BasicView
import com.welrotec.mdtlib.views.RestoreStateClosure
import com.welrotec.mdtlib.views.interfaces.StatefulView
import com.evsania.s4h.R
import com.evsania.s4h.utils.HintControl
import com.evsania.s4h.utils.KeyboardUtils
import com.evsania.s4h.views.dialogs.Dialogs

internal class Enter2FactorCodeView(controller: Enter2FactorCodeInterface)
    : BasicView<Enter2FactorCodeInterface>(controller, R.layout.view_enter_2factor_code),
        StatefulView<RestoreStateClosure<Enter2FactorCodeView>> {

    private val _authenticationCode : TextView

    init {
        val nextButton = view().findViewById<View>(R.id.next_button)
        // The keyboard is hidden before onNext, so it is already closed when the controller
        // navigates away.
        ViewClickHandler.catchClick(nextButton) {
            hideKeyboard()
            controller().onNext()
        }
        ViewClickHandler.catchClick(view(), R.id.resend_code) {
            // Resending the code is not handled
        }
        _authenticationCode = view().findViewById(R.id.authentication_code)
        _authenticationCode.addTextChangedListener(HintControl(view(), R.id.code_hint))
        // Returning true only for IME_ACTION_DONE consumes that action; any other action returns
        // false and gets default handling.
        _authenticationCode.setOnEditorActionListener() {
                _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    // callOnClick runs the same handler as a tap, so Done also hides the keyboard
                    // and calls onNext.
                    nextButton.callOnClick()
                    true
                }
                else -> false
            }
        }
    }

    private fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(this)
    }

    fun authenticationCode(): String
    {
        return _authenticationCode.text.toString()
    }

    fun showLoading(): Runnable
    {
        return Dialogs.showProgressSpinner(view().context)
    }

    override fun dumpState(): RestoreStateClosure<Enter2FactorCodeView>
    {
        return dumpState(this)
    }

     override fun recallState(state: RestoreStateClosure<Enter2FactorCodeView>)
    {
        state.recall(this)
    }

    companion object {
        /**
         * The text is read at dump time, so the closure restores that snapshot rather than later
         * edits, and it can be recalled into a different instance of this view.
         */
        private fun dumpState(view: Enter2FactorCodeView): RestoreStateClosure<Enter2FactorCodeView> {
            val verificationCodeValue = view._authenticationCode.text.toString()

            return RestoreStateClosure { target  ->
                target._authenticationCode.setText(verificationCodeValue)
            }
        }
    }
}
