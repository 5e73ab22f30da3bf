/*
 * Holds one composable lambda that draws nothing, created once with the object.
 */
package network.chaintech.cmpcountrycodepicker.ui

import androidx.compose.runtime.Composable

object `ComposableSingletons$PickerTextFieldKt` {

    // Empty content slot
    internal val lambda_1: @Composable () -> Unit = {}
}
