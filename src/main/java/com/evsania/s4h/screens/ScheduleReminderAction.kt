/*
 * Asks the view model to schedule a reminder after delayMillis, then collapses the bottom sheet,
 * and can be passed as a () -> Unit callback.
 */
package com.evsania.s4h.screens

import androidx.compose.material.BottomSheetScaffoldState
import com.evsania.s4h.viewmodels.NotificationDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScheduleReminderAction(
    private val viewModel: NotificationDetailViewModel,
    private val delayMillis: Long,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetScaffoldState: BottomSheetScaffoldState
) : () -> Unit {
    override fun invoke() {
        // This call runs before the collapse is launched, so it still happens if the scope is
        // already cancelled.
        viewModel.scheduleReminder(delayMillis)
        coroutineScope.launch {
            bottomSheetScaffoldState.bottomSheetState.collapse()
        }
    }
}
