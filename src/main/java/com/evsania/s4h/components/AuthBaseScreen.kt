/*
 * Stacks a logo above caller-supplied content, all inside BaseScreen. The navigation controller
 * and back-button flag are passed to BaseScreen unchanged. The padding BaseScreen provides is
 * forwarded to the content lambda. A preview renders the screen with a fresh controller and empty
 * content.
 */
package com.evsania.s4h.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

/**
 * hideBackButton is nullable and forwarded as is; the default of false applies only when the
 * caller leaves it out, so an explicit null reaches BaseScreen.
 */
@Composable
fun AuthBaseScreen(navigationController: NavController, hideBackButton: Boolean? = false, content: @Composable (PaddingValues) -> Unit) {
    BaseScreen(navigationController = navigationController, hideBackButton = hideBackButton) { contentPadding ->
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // fillMaxWidth gives the row the full width, so the Center arrangement puts the logo
            // mid-screen instead of at the column's start.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // The logo always gets a fixed 200 by 100 dp box, whatever the screen width.
                Logo(
                    Modifier
                        .width(200.dp)
                        .height(100.dp),
                )
            }
            // BaseScreen's padding is handed on to the content.
            content(contentPadding)
        }
    }
}

@Preview(showBackground = true)
@Composable
fun AuthBaseScreenPreview() {
    // rememberNavController creates a controller just for rendering the preview.
    AuthBaseScreen(navigationController = rememberNavController(), content = {
        // Empty content
    })
}
