/*
 * Wraps LoginViewModel.onPhoneButtonTap as a no-argument callback, passing the Context supplied
 * when the handler was created.
 */
package com.evsania.s4h.screens

import android.content.Context
import com.evsania.s4h.viewmodels.LoginViewModel

internal class PhoneButtonTapHandler(
    private val viewModel: LoginViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        viewModel.onPhoneButtonTap(context)
    }
}
