/*
 * Turns a no-argument call into LoginViewModel.onForgotPasswordTap, passing the Context captured
 * when the handler was built.
 */
package com.evsania.s4h.screens

import android.content.Context
import com.evsania.s4h.viewmodels.LoginViewModel

internal class ForgotPasswordTapHandler(
    private val viewModel: LoginViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        viewModel.onForgotPasswordTap(context)
    }
}
