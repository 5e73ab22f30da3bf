package com.evsania.s4h.screens

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Observer
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import com.evsania.s4h.components.BaseScreen
import com.evsania.s4h.components.Dropdown
import com.evsania.s4h.components.PeoplesafeButton
import com.evsania.s4h.components.TimeInput
import com.evsania.s4h.components.TimePicker
import com.evsania.s4h.components.white
import com.evsania.s4h.viewmodels.CheckInTimerViewModel

/**
 * Check in with a timer: a duration, or the day and time it ends, and an optional welfare check.
 * The screen closes its activity once the check-in has gone through, and on back.
 */
@Composable
fun CheckInTimerScreen(
    navController: NavController,
    model: CheckInTimerViewModel = hiltViewModel()
) {
    val activity = LocalContext.current as? ComponentActivity
    val lifecycleOwner = LocalLifecycleOwner.current
    val locale = LocalConfiguration.current.locales[0]

    DisposableEffect(lifecycleOwner) {
        val observer = Observer<Any> { finish -> if (finish == true) activity?.finish() }
        model.finishEvent.observe(lifecycleOwner, observer)
        FinishEventObserverDisposable(model, observer)
    }

    // A shorter duration offers fewer intervals; a chosen one that is no longer offered falls back
    // to the first, "None".
    val welfareOptions = model.welfareOptions.value
    val welfareOption = model.selectedWelfareOptions.value.takeIf { it in welfareOptions } ?: welfareOptions.first()
    LaunchedEffect(welfareOption) {
        model.onWelfareOptionSelection(welfareOption)
    }

    BaseScreen(
        navigationController = navController,
        title = "Check In",
        onBack = { activity?.finish() },
        bottomBar = {
            PeoplesafeButton(
                modifier = Modifier.padding(16.dp),
                onClick = remember(model) { CheckInAction(model) },
                label = "Check In",
                fullWidth = true,
                loading = model.loading.value
            )
        }
    ) {
        val time = model.time.value

        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 32.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Label(text = "Duration:", modifier = Modifier.weight(1f))
                TimeInput(
                    hours = model.hours.intValue,
                    minutes = model.minutes.intValue,
                    onTimeChange = remember(model) { HoursMinutesChangeHandler(model) },
                    modifier = Modifier.weight(2f)
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Label(text = "Ends:", modifier = Modifier.weight(1f))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Dropdown(
                        options = model.endDayOptions.value,
                        onSelect = remember(model) { EndDayOptionHandler(model) },
                        value = model.selectedEndDayOption.value
                    )
                    TimePicker(
                        label = String.format(locale, "%02d:%02d", time.hour, time.minute),
                        hourOfDay = time.hour,
                        minute = time.minute,
                        onTimeChange = remember(model) { TimeSelectionHandler(model) }
                    )
                }
            }

            if (model.showWelfareCheckOptions.value) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Label(text = "Welfare check:", modifier = Modifier.weight(1f))
                    // Keyed on the offered list, so the menu does not keep a position the new list lacks.
                    key(welfareOptions) {
                        Dropdown(
                            options = welfareOptions,
                            onSelect = remember(model) { WelfareOptionHandler(model) },
                            value = welfareOption
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun Label(text: String, modifier: Modifier) {
    Text(
        text = text,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        color = white,
        modifier = modifier
    )
}
