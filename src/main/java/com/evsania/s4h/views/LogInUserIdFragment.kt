/*
 * Collects a phone number, user id and token, and hands them to a LogInAuthenticationViewModel
 * shared across the activity. When that view model reports the login as done, it opens the
 * verification-code screen. onViewCreated must run initVariables first, because every later step
 * uses the lateinit views. The view model is scoped to the activity, so its stored values and done
 * flag outlive this fragment's view.
 */
package com.evsania.s4h.views

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.welrotec.mdtlib.utils.ViewClickHandler
import com.rilixtech.widget.countrycodepicker.CountryCodePicker
import com.evsania.s4h.R
import com.evsania.s4h.EvsaNiaApplication
import com.evsania.s4h.utils.HintControl
import com.evsania.s4h.utils.startStartupActivity

class LogInUserIdFragment : Fragment(R.layout.view_log_in_user_id) {
    
    private lateinit var viewModel: LogInAuthenticationViewModel
    
    private lateinit var phoneNumber: TextView
    private lateinit var userId: TextView
    private lateinit var userToken: TextView
    private lateinit var ccp: CountryCodePicker
    private lateinit var doneView: View
    private lateinit var needHelpView: View
    
    private fun initVariables(layoutVew: View) {
        // Scoped to requireActivity(), so other fragments in the same activity get this same
        // instance and its state.
        viewModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(EvsaNiaApplication.getInstance()),
        )[LogInAuthenticationViewModel::class.java]
        
        phoneNumber = layoutVew.findViewById(R.id.phone_number)
        userId = layoutVew.findViewById(R.id.user_id)
        userToken = layoutVew.findViewById(R.id.user_token)
        ccp = layoutVew.findViewById(R.id.ccp)
        doneView = layoutVew.findViewById(R.id.done_button)
        needHelpView = layoutVew.findViewById(R.id.tvNeedHelp)
    }
    
    /**
     * With code 44, typed text "07123" makes the picker's full number "447123". The rewrite is
     * stored back into ccp.fullNumber, and the full number is returned for every country code.
     */
    private fun phoneNumber(): String {
        // UK numbers typed with a leading 0: drop it after the country code
        if (ccp.selectedCountryCode == "44") {
            if (phoneNumber.text.toString().startsWith("0")) {
                ccp.fullNumber = ccp.selectedCountryCode + phoneNumber.text.toString().substring(1)
            }
        }
        return ccp.fullNumber
    }
    
    private fun phonePrefix(): Int {
        return ccp.selectedCountryCodeAsInt
    }
    
    private fun userId(): String {
        return userId.text.toString()
    }
    
    private fun userToken(): String {
        return userToken.text.toString()
    }
    
    private fun setHandlers(view: View) {
        ViewClickHandler.catchClick(needHelpView) {
            activity?.let { startStartupActivity(it, NeedHelpScreen()) }
        }
        
        ViewClickHandler.catchClick(doneView) {
            // All four values are read at tap time. phoneNumber() may rewrite the picker's number
            // before it is sent.
            viewModel.onUserIdLogin(phoneNumber(), userId(), userToken(), phonePrefix())
        }
        
        userId.addTextChangedListener(HintControl(view, R.id.user_id_hint))
        userToken.addTextChangedListener(HintControl(view, R.id.user_token_hint))
        phoneNumber.addTextChangedListener(HintControl(view, R.id.phone_hint))
        
        // Done on the keyboard in the phone field runs the same handler as the done button.
        // Returning true marks the action as consumed, and other actions fall through.
        phoneNumber.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    doneView.callOnClick()
                    true
                }
                
                else -> false
            }
        }
    }
    
    /**
     * Refills the fields from the values held by the activity-scoped view model.
     */
    private fun initInputFields() {
        phoneNumber.text = viewModel.phone()
        userId.text = viewModel.userId()
        userToken.text = viewModel.userToken()
        ccp.setCountryForPhoneCode(viewModel.phonePrefix())
    }
    
    private fun setObservers() {
        // Bound to viewLifecycleOwner, so the observer is dropped when this fragment's view is
        // destroyed.
        viewModel.userIdLoginDone.observe(viewLifecycleOwner) {
            if (it) {
                activity?.let { activity ->
                    startStartupActivity(activity, EnterVerificationCodeScreen())
                    // Clearing the flag after navigating stops the retained true value from
                    // reopening the verification screen when a new observer attaches. It only runs
                    // while an activity is attached.
                    viewModel.resetUserIdLoginDone()
                }
            }
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initVariables(view)
        
        ccp.registerPhoneNumberTextView(phoneNumber)
        
        setHandlers(view)
        
        // A null bundle means a first creation rather than a recreation, so saved field state is
        // not overwritten by the view model's values.
        if (savedInstanceState == null) {
            initInputFields()
        }
        
        setObservers()
    }
}
