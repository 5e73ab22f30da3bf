/*
 * Click handler for the back button: it calls onBack when given, otherwise pops the NavController
 * back stack, never both.
 */
package com.evsania.s4h.components

import androidx.navigation.NavController

internal class BaseScreenBackAction(
   private val onBack: (() -> Unit)?,
   private val navigationController: NavController
) : () -> Unit {
    override fun invoke() {
        onBack?.invoke()
        if (onBack == null) {
            navigationController.popBackStack()
        }
    }
}
