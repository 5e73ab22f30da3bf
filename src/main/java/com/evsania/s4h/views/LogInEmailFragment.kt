/*
 * Shows the email and password login form, passes the entered credentials to an activity-scoped
 * view model and opens the device screen once that model reports a finished login. onViewCreated
 * first looks up the views and view model, because the click handlers and the observer read those
 * lateinit fields. Pressing the keyboard's done action on the password field reuses the next
 * button's click path. The forgot-password link opens an external browser.
 */
package com.evsania.s4h.views

import android.os.Bundle
import android.view.View
import android.view.autofill.AutofillManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.welrotec.mdtlib.utils.ViewClickHandler
import com.evsania.s4h.R
import com.evsania.s4h.EvsaNiaApplication
import com.evsania.s4h.utils.IntentUtils
import com.evsania.s4h.utils.startStartupActivity

class LogInEmailFragment : Fragment(R.layout.view_log_in_email) {
    private lateinit var viewModel: LogInAuthenticationViewModel

    private lateinit var emailView: TextView
    private lateinit var passwordView: TextView
    private lateinit var nextView: View
    private lateinit var forgotPasswordView: View

    private fun initVariables(layoutVew: View) {
        // Passing the activity as owner gives this fragment the same view model instance as any
        // other fragment that asks the same activity.
        viewModel =
            ViewModelProvider(
                requireActivity(),
                ViewModelProvider.AndroidViewModelFactory(EvsaNiaApplication.getInstance())
            ).get(LogInAuthenticationViewModel::class.java)
        emailView = layoutVew.findViewById(R.id.email)
        passwordView = layoutVew.findViewById(R.id.password)
        nextView = layoutVew.findViewById(R.id.next_button)
        forgotPasswordView = layoutVew.findViewById(R.id.forgot_password)
    }

    private fun onForgotPassword() {
        // context is null while the fragment is detached, so in that case the browser is simply
        // not opened.
        context?.let {
            IntentUtils.openDeviceBrowser(
                it,
                "https://login.example/forgot-password"
            )
        }
    }

    private fun setHandlers() {
        ViewClickHandler.catchClick(nextView) {
            val email: String = emailView.text.toString()
            val password = passwordView.text.toString()
            viewModel.onEmailLogin(email, password)
        }
        ViewClickHandler.catchClick(forgotPasswordView) {
            onForgotPassword()
        }
        // Returning true marks the done action as handled; for any other action, false lets the
        // default editor handling run.
        passwordView.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                nextView.callOnClick()
                true
            } else false
        }
    }

    private fun setObservers() {
        // The fragment's view is the lifecycle owner, so this observer is removed when the view
        // is destroyed.
        viewModel.emailLoginDone.observe(
            viewLifecycleOwner
        ) { loginDone: Boolean ->
            if (loginDone) {
                // Committing the autofill session tells the autofill service the form was
                // submitted, so it can offer to save the credentials.
                activity?.getSystemService(AutofillManager::class.java)?.commit()
                activity?.let {
                    startStartupActivity(
                        it,
                        EnterDeviceScreen()
                    )
                    // Clearing the done state after navigating keeps a later observer from
                    // receiving the old true value and starting the screen again.
                    viewModel.resetEmailLoginDone()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initVariables(view)
        setHandlers()
        setObservers()
    }
}
