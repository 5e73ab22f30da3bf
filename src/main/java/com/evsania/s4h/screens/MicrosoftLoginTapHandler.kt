/*
 * Adapts LoginViewModel.onLoginWithMicrosoftTap to a no-argument callback that passes the Context
 * stored at construction.
 */
package com.evsania.s4h.screens

import android.content.Context
import com.evsania.s4h.viewmodels.LoginViewModel

internal class MicrosoftLoginTapHandler(
    private val viewModel: LoginViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        viewModel.onLoginWithMicrosoftTap(context)
    }
}
