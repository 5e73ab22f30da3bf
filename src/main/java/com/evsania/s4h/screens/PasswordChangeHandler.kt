/*
 * Passes each password string it is invoked with straight to LoginViewModel.onPasswordChange.
 */
package com.evsania.s4h.screens

import com.evsania.s4h.viewmodels.LoginViewModel

internal class PasswordChangeHandler(
    private val viewModel: LoginViewModel
) : (String) -> Unit {
    override fun invoke(password: String) {
        viewModel.onPasswordChange(password)
    }
}
