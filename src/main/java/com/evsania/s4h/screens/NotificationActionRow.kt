/*
 * Draws a full-width row of two buttons for a notification detail screen: the first expands the
 * bottom sheet and the second asks the view model to acknowledge the notification. Both buttons
 * share the single actionEnabled flag given to the constructor. The acknowledge button shows a
 * loading state while the view model's acknowledgmentInProgress value is true.
 */
package com.evsania.s4h.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.evsania.s4h.R
import com.evsania.s4h.components.IconType
import com.evsania.s4h.components.PeoplesafeButton
import com.evsania.s4h.components.PeoplesafeButtonVariant
import com.evsania.s4h.viewmodels.NotificationDetailViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class NotificationActionRow(
    private val actionEnabled: Boolean,
    private val viewModel: NotificationDetailViewModel,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetScaffoldState: BottomSheetScaffoldState
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) on both buttons splits the width left after the 16 dp gap evenly between
            // them.
            PeoplesafeButton(
                enabled = actionEnabled,
                modifier = Modifier.weight(1f),
                onClick = {
                    coroutineScope.launch {
                        // expand() suspends until the sheet has finished expanding, so onClick
                        // launches it in the given scope instead of calling it directly.
                        bottomSheetScaffoldState.bottomSheetState.expand()
                    }
                },
                icon = IconType.history,
                label = stringResource(R.string.remind_me_button),
                variant = PeoplesafeButtonVariant.Secondary
            )

            // The loading check compares with == true, so a null acknowledgmentInProgress value
            // counts as not loading.
            PeoplesafeButton(
                enabled = actionEnabled,
                modifier = Modifier.weight(1f),
                onClick = {
                    viewModel.acknowledgeNotification()
                },
                icon = IconType.doneAll,
                label = stringResource(R.string.acknowledge_button),
                loading = viewModel.acknowledgmentInProgress.value == true
            )
        }
    }
}
