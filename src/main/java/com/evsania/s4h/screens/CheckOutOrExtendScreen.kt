/*
 * Renders a screen for checking out or extending a timer, where the user sets a duration either
 * directly as hours and minutes or by choosing an end day and time. The composable reads the view
 * model's state (time, hours, minutes, dropdown options and selections, loading flags) and sends
 * every edit back through the model's on… methods. The model then decides what the screen shows on
 * the next recomposition. A finish event from the model, and the back action, close the hosting
 * activity rather than navigating within the nav graph.
 */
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Observer
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.evsania.s4h.components.BaseScreen
import com.evsania.s4h.components.Dropdown
import com.evsania.s4h.components.PeoplesafeButton
import com.evsania.s4h.components.PeoplesafeButtonVariant
import com.evsania.s4h.components.TimeInput
import com.evsania.s4h.components.TimePicker
import com.evsania.s4h.viewmodels.CheckOutOrExtendTimerViewModel
import java.time.Duration
import java.time.LocalDateTime
import java.util.Locale

@Composable
fun CheckOutOrExtendTimerScreen(
    navController: NavController,
    model: CheckOutOrExtendTimerViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    // A safe cast, so if the context is not a ComponentActivity, activity is null and every
    // activity?.finish() call here does nothing.
    val activity: ComponentActivity? = context as? ComponentActivity
    val lifecycleOwner = LocalLifecycleOwner.current
    // The first configured locale is used only to format the end-time label.
    val locale: Locale = LocalConfiguration.current.locales[0]

    // Keyed on lifecycleOwner: if the owner changes, onDispose removes the old observer before a
    // new one is registered. The observer is also removed when the screen leaves composition, so
    // no stale observer is left to finish the activity.
    DisposableEffect(lifecycleOwner) {
        // Only a true value finishes the activity; false emissions are ignored.
        val observer = Observer<Boolean> { shouldFinish ->
            if (shouldFinish) {
                activity?.finish()
            }
        }

        model.finishEvent.observe(lifecycleOwner, observer)

        onDispose {
            model.finishEvent.removeObserver(observer)
        }
    }

    // Back finishes the whole activity instead of popping navController, so this screen behaves as
    // the activity's root.
    BaseScreen(
        navigationController = navController,

        // Navigation
        onBack = {
            activity?.finish()
        },

        // Screen Title
        title = "Check Out or Extend",

        bottomBar = {
            Row(
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Both buttons take weight 1f, so they split the row width equally. Each reads its
                // own loading flag from the model, so Extend and Check Out can show loading
                // independently.
                PeoplesafeButton(
                    label = "Extend",
                    onClick = { model.onExtend() },
                    modifier = Modifier.weight(1f),
                    variant = PeoplesafeButtonVariant.Secondary,
                    loading = model.extendLoading.value,
                )
                PeoplesafeButton(
                    label = "Check Out",
                    onClick = { model.onCheckOut() },
                    modifier = Modifier.weight(1f),
                    loading = model.checkOutLoading.value,
                )
            }
        }
    ) {
        // Read once per recomposition of the content. It supplies both the formatted label and the
        // initial hour and minute of the time picker.
        val time = model.time.value

        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .padding(vertical = 32.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Duration:",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                    modifier = Modifier.weight(1f)
                )

                // Both values are forwarded on every change, hours first and then minutes. The
                // model receives the full pair even when only one part was edited.
                TimeInput(
                    hours = model.hours.intValue,
                    minutes = model.minutes.intValue,
                    onTimeChange = { hours, minutes ->
                        model.onHoursChange(hours)
                        model.onMinutesChange(minutes)
                    },
                    modifier = Modifier.weight(2f)
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Ends:",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                    modifier = Modifier.weight(1f)
                )

                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The selected option also steers the end-time calculation below: only the
                    // exact string "Tomorrow" adds a day, and any other value is treated as today.
                    Dropdown(
                        options = model.endDayOptions.value,
                        onSelect = { option ->
                            model.onEndDayOptionSelection(option)
                        },
                        value = model.selectedEndDayOption.value
                    )

                    // Converts a picked clock time into a duration from now. The end keeps the
                    // seconds of a slightly later now(), so the result truncates to whole minutes.
                    // For example, at 14:20:30, picking 15:05 today gives 44 minutes 59.x seconds,
                    // which becomes 44 → 0 h 44 m. Picking 09:00 "Tomorrow" at 22:00 gives 11 h 0
                    // m. A time already past today is negative and is clamped to zero, giving 0 h
                    // 0 m. The label pads both parts with zeros, so 9:05 shows as "09:05".
                    TimePicker(
                        label = String.format(
                            locale,
                            "%02d:%02d",
                            time.hour,
                            time.minute
                        ),
                        hourOfDay = time.hour,
                        minute = time.minute,
                        onTimeChange = { hour, minute ->
                            val now = LocalDateTime.now()
                            val endTime =
                                (if (model.selectedEndDayOption.value == "Tomorrow") LocalDateTime.now()
                                    .plusDays(1) else LocalDateTime.now())
                                    .withHour(hour)
                                    .withMinute(minute)

                            val duration = Duration.between(now, endTime)
                            val adjustedDuration =
                                if (duration.isNegative || duration.isZero) Duration.ZERO else duration
                            val totalMinutes = adjustedDuration.toMinutes().toInt()
                            model.onHoursChange(totalMinutes / 60)
                            model.onMinutesChange(totalMinutes % 60)
                        }
                    )
                }
            }

            // The welfare-check row is only composed while the model's flag is true; otherwise its
            // dropdown is absent from the layout.
            if (model.showWelfareCheckOptions.value) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Welfare check:",
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        color = Color.White,
                        modifier = Modifier.weight(1f)
                    )

                    // The inner row takes the remaining half of the width and right-aligns the
                    // dropdown, so it lines up with the edge of the screen.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Dropdown(
                            options = model.welfareOptions.value,
                            onSelect = { option ->
                                model.onWelfareOptionSelection(option)
                            },
                            value = model.selectedWelfareOptions.value
                        )
                    }
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun CheckOutOrExtendTimerScreenPreview() {
    // The preview supplies an in-memory NavController and relies on the default hiltViewModel()
    // argument for the model.
    val navController = rememberNavController()
    CheckOutOrExtendTimerScreen(navController = navController)
}
