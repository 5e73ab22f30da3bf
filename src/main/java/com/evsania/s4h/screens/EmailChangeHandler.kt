/*
 * Forwards each email string it is invoked with straight to LoginViewModel.onEmailChange.
 */
package com.evsania.s4h.screens

import com.evsania.s4h.viewmodels.LoginViewModel

internal class EmailChangeHandler(
    private val viewModel: LoginViewModel
) : (String) -> Unit {
    override fun invoke(email: String) {
        viewModel.onEmailChange(email)
    }
}
