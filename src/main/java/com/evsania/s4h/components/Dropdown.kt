/*
 * Shows the selected option as a clickable white rounded label, and tapping it opens a menu
 * listing every option. Choosing an item stores its index locally, passes the option string to
 * onSelect and closes the menu. The label reads options at that index, which starts from value and
 * is recomputed whenever the caller passes a different value.
 */
package com.evsania.s4h.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun Dropdown(
    modifier: Modifier = Modifier,
    options: List<String>,
    onSelect: (String) -> Unit,
    value: String
) {
    var expanded by remember { mutableStateOf(false) }
    // remember runs its initializer only on first composition, so later changes to value reach
    // selectedIndex only through the effect below; value "Option 2" in the preview list gives
    // index 1.
    var selectedIndex by remember { mutableIntStateOf(options.indexOf(value)) }
    // Keep the selection in sync when the value is changed from outside
    LaunchedEffect(value) {
        selectedIndex = options.indexOf(value)
    }

    Box(
        modifier = modifier
            .wrapContentSize(Alignment.TopStart)
    ) {
        // The click handler here only opens the menu; the selection itself changes in the menu
        // items.
        Text(
            text = options[selectedIndex],
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .clickable {
                    expanded = true
                }
                .background(Color.White, shape = RoundedCornerShape(8.dp))
                .padding(20.dp)
        )
        // Dismissing the menu without picking an item closes it and leaves the selection
        // unchanged.
        DropdownMenu(expanded = expanded, onDismissRequest = {
            expanded = false
        },
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .background(Color.White, shape = RoundedCornerShape(8.dp))
        ) {
            options.forEachIndexed { index, item ->
                DropdownMenuItem(onClick = {
                    selectedIndex = index
                    onSelect(options[index])
                    expanded = false
                }) {
                    Text(item)
                }
            }
        }
    }
}
@Composable
@Preview(showBackground = true)
fun DropdownPreview() {
    Dropdown(
        options = listOf("Option 1", "Option 2", "Option 3"),
        onSelect = {},
        value = "Option 1"
    )
}
