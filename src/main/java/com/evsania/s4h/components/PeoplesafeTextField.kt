package com.evsania.s4h.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

/**
 * Dark, rounded text field with an optional label, leading text and a red supporting line. It
 * keeps its own copy of the text and reports every edit through onValueChanged.
 */
@Composable
fun PeoplesafeTextField(modifier: Modifier = Modifier,
                        leadingText: String? = null,
                        label: String? = null,
                        supportingText: String? = null,
                        value: String? = "",
                        onValueChanged: ((String) -> Unit)? = null,
                        isError: Boolean = false,
                        maxLines: Int? = 1,
                        visualTransformation: VisualTransformation = VisualTransformation.None,
                        keyboardOptions: KeyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                        keyboardActions: KeyboardActions = KeyboardActions.Default) {

    // value only seeds the field on first composition. remember has no key, so later changes to
    // value are not shown; a null value starts as empty.
    var text by remember { mutableStateOf(value ?: "") }
    var isFocused by remember { mutableStateOf(false) } // Focus state

    // The caller's modifier goes to the TextField, not this Column, so the supporting text below
    // always spans the full width.
    Column(modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start)
    {
        // maxLines and minLines both get maxLines ?: 1, so the field always shows exactly that
        // many lines (null means 1). Because singleLine is false, line count comes only from those
        // two values.
        TextField(
            value = text,
            onValueChange = {
                text = it
                onValueChanged?.invoke(it) // Trigger callback when text changes
                            },
            modifier = modifier.fillMaxWidth().border(1.dp, textFieldBorderGray, RoundedCornerShape(12.dp))
                .onFocusChanged { focusState -> isFocused = focusState.isFocused } ,// Full width text field
            label = label?.let{
                {
                    Text(
                        text = label,
                        modifier = Modifier.fillMaxWidth(), // Ensure the label takes up full width
                        overflow = TextOverflow.Ellipsis,  // Add ellipsis if too long
                        maxLines = 1      // Only show one line
                    )
                }
            },
            leadingIcon = leadingText?.let { {
                // Plain text sits in the leading icon slot, for example a fixed prefix before the
                // input.
                Text(text = leadingText, color = white) } } ,         // Icon/Text before the input
            isError = isError,                       // Display red if there's an error
            visualTransformation = visualTransformation,  // Input transformation (e.g., password)
            keyboardOptions = keyboardOptions,     // Keyboard configuration
            keyboardActions = keyboardActions,     // Keyboard action (e.g., next, done)
            singleLine = false,                    // Not restricted to a single line
            maxLines = maxLines ?: 1,                        // Maximum lines displayed
            minLines = maxLines ?: 1,                        // Minimum lines displayed
            shape = RoundedCornerShape(12.dp),     // Apply rounded corners on the outer container
            colors = TextFieldDefaults.colors(     // Customize colors
                unfocusedIndicatorColor = Color.Transparent,  // No bottom indicator line
                focusedIndicatorColor = Color.Transparent,
                unfocusedContainerColor = textFieldGray,         // gray in unfocused state
                focusedContainerColor = textFieldGray,          // gray in focused state
                unfocusedTextColor = white,               // text color
                focusedTextColor = white,                 // text color
                cursorColor = white,                    // White cursor
                focusedLabelColor = placeholderGray,
                unfocusedLabelColor = placeholderGray
            )
        )
        // Shown in red whenever supportingText is non-null, independent of isError.
        supportingText?.let {
            Text(
                text = supportingText,
                modifier = Modifier.fillMaxWidth(), // Ensure the supporting text takes up full width
                color = Color.Red,
                overflow = TextOverflow.Ellipsis,  // Add ellipsis if too long
                maxLines = 1      // Only show one line
            )
        }
    }


}


@Preview(showBackground = true)
@Composable
fun PeoplesafeTextFieldPreview() {
   // All defaults: an empty one-line field with no label, leading text or supporting text.
   PeoplesafeTextField()
}
