/*
 * A pair of number fields, each two digits at most, for hours and minutes. TimeInput keeps no
 * state of its own. Each field reports only its own number, and the lambda pairs it with the other
 * value as last passed in, so the caller must pass the new values back for both fields to stay in
 * step. Each TimeInputField keeps its typed text in remembered state and resets it when the value
 * from outside changes.
 */
package com.evsania.s4h.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Hours and minutes typed as numbers. Every edit reports both values; an empty field counts as 0.
 */
@Composable
fun TimeInput(
    hours: Int,
    minutes: Int,
    onTimeChange: (Int, Int) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        TimeInputField(
            value = hours,
            onValueChange = { onTimeChange(it, minutes) },
            modifier = Modifier.weight(1f)
        )
        Text(text = ":", fontSize = 18.sp, color = white)
        TimeInputField(
            value = minutes,
            onValueChange = { onTimeChange(hours, it) },
            modifier = Modifier.weight(1f)
        )
    }
}

@Composable
private fun TimeInputField(
    value: Int,
    onValueChange: (Int) -> Unit,
    modifier: Modifier
) {
    // Seeded once with the value padded to two digits, so 5 becomes "05"; later changes of value
    // reach it only through the effect below.
    var text by remember { mutableStateOf(String.format("%02d", value)) }
    // A value set from outside, such as a time picked in TimePicker, replaces the typed text.
    LaunchedEffect(value) {
        // The check keeps typed text such as "5" or "" when it already means the same number, so
        // the user's typing is not overwritten with "05" or "00" while they type.
        if ((text.toIntOrNull() ?: 0) != value) {
            text = String.format("%02d", value)
        }
    }

    BasicTextField(
        value = text,
        onValueChange = { input ->
            // Up to two digits; anything else is not taken.
            if (input.length <= 2 && input.all { it.isDigit() }) {
                text = input
                onValueChange(input.toIntOrNull() ?: 0)
            }
        },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        textStyle = TextStyle(color = black, fontSize = 18.sp, textAlign = TextAlign.Center),
        modifier = modifier
            .background(white, shape = RoundedCornerShape(6.dp))
            .padding(20.dp)
    )
}

@Preview(showBackground = true)
@Composable
fun TimeInputPreview() {
    // The callback ignores changes, so typed text stays in the fields while the values passed in
    // stay 1 and 30 and the effect does not run again.
    TimeInput(hours = 1, minutes = 30, onTimeChange = { _, _ -> })
}
