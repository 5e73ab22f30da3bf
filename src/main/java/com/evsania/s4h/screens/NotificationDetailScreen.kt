/*
 * Shows one notification inside a bottom-sheet scaffold whose sheet starts hidden and lists
 * reminder delays. Picking a delay calls the view model's scheduleReminder with that delay in
 * milliseconds, then collapses the sheet. The screen pops itself off the back stack when the view
 * model's finishEvent emits true. A top-level helper turns an ISO-8601 offset timestamp into an
 * ordinal-day string such as "22nd" followed by the month, year and time.
 */
package com.evsania.s4h.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Observer
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.evsania.s4h.R
import com.evsania.s4h.components.BaseScreen
import com.evsania.s4h.components.peoplesafeGrayLighter
import com.evsania.s4h.components.white
import com.evsania.s4h.data.network.models.StatusDTO
import com.evsania.s4h.viewmodels.NotificationDetailViewModel
import kotlinx.coroutines.launch
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Locale

@Composable
fun NotificationDetailScreen(
    navController: NavController,
    notificationId: String,
    model: NotificationDetailViewModel = hiltViewModel()
) {
    // The lifecycle owner is the key of the effect below, so a new owner removes the old observer
    // and registers a fresh one instead of stacking observers.
    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer is tied to this composition: onDispose removes it, so a finish event arriving
    // after the screen leaves cannot pop a second entry.
    DisposableEffect(lifecycleOwner) {
        val observer = Observer { closeScreen: Boolean ->
            if (closeScreen) {
                // Only true pops the screen; a false value is ignored.
                navController.popBackStack()
            }
        }
        model.finishEvent.observe(lifecycleOwner, observer)
        onDispose { model.finishEvent.removeObserver(observer) }
    }

    // isEmergencyTaken is false both while details are still null and once the status is
    // ACKNOWLEDGED, so the action row cannot tell "not loaded" from "acknowledged".
    val notificationDetails = model._notificationDetails.value
    val isEmergencyTaken = notificationDetails != null && notificationDetails.status != StatusDTO.ACKNOWLEDGED

    // With sheetPeekHeight set to 0 below, a collapsed sheet is fully hidden until something
    // expands it through this shared scaffoldState.
    val scaffoldState = rememberBottomSheetScaffoldState(
        bottomSheetState = rememberBottomSheetState(BottomSheetValue.Collapsed)
    )
    // collapse() suspends, so click handlers cannot call it directly and launch it in this
    // composition-bound scope instead.
    val scope = rememberCoroutineScope()

    BottomSheetScaffold(
        scaffoldState = scaffoldState,
        sheetShape = RoundedCornerShape(6.dp),
        sheetElevation = 8.dp,
        sheetBackgroundColor = peoplesafeGrayLighter,
        sheetPeekHeight = 0.dp,
        sheetContent = {
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.remind_me_in),
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontWeight = FontWeight.Bold
                    )
                    // The close button only collapses the sheet and schedules nothing.
                    IconButton(
                        onClick = { scope.launch { scaffoldState.bottomSheetState.collapse() } }
                    ) { Icon(painter = painterResource(id = R.drawable.ic_close), null, tint = Color.White) }
                }

                // Reminder delays in milliseconds with their labels
                val reminderTimes = listOf(
                    Pair(1800000L, stringResource(R.string.reminder_30_minutes)),
                    Pair(3600000L, stringResource(R.string.reminder_1_hour)),
                    Pair(7200000L, stringResource(R.string.reminder_2_hours)),
                    Pair(14400000L, stringResource(R.string.reminder_4_hours))
                )

                // Each delay is in milliseconds, so 1800000 is 30 minutes. The sheet collapses
                // once the reminder is scheduled.
                reminderTimes.forEach { (durationMillis, label) ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { model.scheduleReminder(durationMillis); scope.launch { scaffoldState.bottomSheetState.collapse() } }
                            .padding(vertical = 12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Only the label is shown; the millisecond delay stays in the click
                        // handler's closure.
                        Text(text = label, color = white, fontWeight = FontWeight.Normal)
                    }
                }
            }
        },
        content = { paddingValues ->
            Box(modifier = Modifier.padding(paddingValues)) {
                // NotificationActionRow returns a composable lambda that is invoked at once with
                // (). It receives the same scope and scaffoldState, so it shares the sheet state
                // that the reminder rows use.
                BaseScreen(
                    navigationController = navController,
                    bottomBar = { NotificationActionRow(isEmergencyTaken, model, scope, scaffoldState)() },
                    title = stringResource(R.string.notifications_title),
                    onBack = { navController.popBackStack() },
                    content = {
                        NotificationDetailContent(model)
                    }
                )
            }
        }
    )
}

@Preview(showBackground = true)
@Composable
fun NotificationDetailScreenPreview() {
    // The preview passes a placeholder id and relies on the default hiltViewModel() for the model.
    NotificationDetailScreen(
        navController = rememberNavController(),
        notificationId = "dummy"
    )
}

/**
 * Returns null for both null and unparseable input, so callers must handle null either way. For
 * example, day 22 gives "22nd" and day 12 gives "12th". The time is shown in the string's own
 * offset and is not converted to local time.
 */
fun formatIsoDateTimeToCustomString(
    dateTimeString: String?,
    locale: Locale = Locale.ENGLISH
): String? {
    // A missing timestamp yields null rather than an empty string.
    if (dateTimeString == null) return null

    return try {
        val offsetDateTime = OffsetDateTime.parse(dateTimeString, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        val day = offsetDateTime.dayOfMonth
        val suffix = when {
            // The 11–13 check must come first: without it, 11 % 10 == 1 would give "11st", and 12
            // and 13 would give "12nd" and "13rd".
            day in 11..13 -> "th"
            day % 10 == 1 -> "st"
            day % 10 == 2 -> "nd"
            day % 10 == 3 -> "rd"
            else -> "th"
        }
        // HH is 24-hour. The month name follows the given locale, but the day suffix is always
        // English.
        val formatter = DateTimeFormatter.ofPattern("MMMM yyyy 'at' HH:mm", locale)
        "$day$suffix ${offsetDateTime.format(formatter)}"
    } catch (e: DateTimeParseException) {
        // Only parse failures are caught and turned into null.
        null
    }
}
