/*
 * Collapses the scaffold's bottom sheet when called, and can be passed as any plain () -> Unit
 * callback.
 */
package com.evsania.s4h.screens

import androidx.compose.material.BottomSheetScaffoldState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CollapseBottomSheetAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetScaffoldState: BottomSheetScaffoldState
) : () -> Unit {
    override fun invoke() {
        // collapse() suspends, so it runs in a launched coroutine and invoke returns at once.
        coroutineScope.launch {
            bottomSheetScaffoldState.bottomSheetState.collapse()
        }
    }
}
