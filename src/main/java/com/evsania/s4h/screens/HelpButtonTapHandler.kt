/*
 * Turns a no-argument call into LoginViewModel.onHelpButtonTap, passing the Context supplied at
 * construction.
 */
package com.evsania.s4h.screens

import android.content.Context
import com.evsania.s4h.viewmodels.LoginViewModel

internal class HelpButtonTapHandler(
    private val viewModel: LoginViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        viewModel.onHelpButtonTap(context)
    }
}
