/*
 * Adapts LoginViewModel.onLoginTap to a no-argument callback, supplying the Context held since
 * construction.
 */
package com.evsania.s4h.screens

import android.content.Context
import com.evsania.s4h.viewmodels.LoginViewModel

internal class LoginTapHandler(
    private val viewModel: LoginViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        viewModel.onLoginTap(context)
    }
}
