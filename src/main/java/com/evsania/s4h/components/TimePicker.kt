/*
 * Shows a white rounded box with a label that opens the platform's 24-hour time dialog when
 * tapped, and passes the chosen hour and minute to onTimeChange. The dialog starts at hourOfDay
 * and minute, and either one that is null falls back to the current clock value.
 */
package com.evsania.s4h.components

import android.app.TimePickerDialog
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import java.util.Calendar

@Composable
fun TimePicker(
    label : String = "Select Time",
    hourOfDay: Int? = null,
    minute: Int? = null,
    onTimeChange: (Int, Int) -> Unit = { _, _ ->  }
) {
    val context = LocalContext.current
    // The calendar is read only when a dialog is built, so a null hour or minute takes the time at
    // that moment, not when the dialog is shown.
    val calendar = Calendar.getInstance()

    // The dialog is keyed on hourOfDay and minute only, so the listener keeps the onTimeChange
    // captured when the dialog was built until either value changes.
    val dialog = remember(hourOfDay, minute) {
        TimePickerDialog(
            context,
            TimePickerDialog.OnTimeSetListener { _, hourOfDay: Int, minute: Int ->
                Log.d("TIME_PICKER", "Time selected: $hourOfDay:$minute")
                onTimeChange(
                    hourOfDay,
                    minute
                )
            },
            hourOfDay ?: calendar.get(Calendar.HOUR_OF_DAY),
            minute ?: calendar.get(Calendar.MINUTE),
            true
        )
    }
    // The button is looked up when the dialog shows, and the safe call skips the colour change if
    // no positive button is found.
    dialog.setOnShowListener {
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE)?.setTextColor(android.graphics.Color.WHITE)
    }





    // The outer box takes the click, so a tap anywhere on the padded label opens the dialog.
    Box(modifier = Modifier.clickable { dialog.show() } ) {
        Box (modifier = Modifier
            .background(
                Color.White, shape = RoundedCornerShape(6.dp))
            .padding(20.dp)
        ){
            Text(text = label, color = Color.Black)
        }
    }

}


@Preview(showBackground = true)
@Composable
fun TimePickerPreview() {
    // The preview uses the defaults: the "Select Time" label and a callback that does nothing.
    TimePicker()
}
