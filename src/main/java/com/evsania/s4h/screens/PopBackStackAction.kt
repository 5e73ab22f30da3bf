/*
 * Pops the navigation back stack when invoked as a () -> Unit callback.
 */
package com.evsania.s4h.screens

import androidx.navigation.NavController

class PopBackStackAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
