/*
 * Wraps a screen's content in a Material 3 Scaffold, with a top app bar that holds an optional
 * back button, an optional back label and an optional title, plus an optional bottom bar. The back
 * button's click goes to BaseScreenBackAction, which runs onBack if one is given or pops the
 * NavController's back stack. The content is drawn inside a full-size Box padded by the Scaffold's
 * inner padding, and it also receives that padding.
 */
package com.evsania.s4h.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BaseScreen(
    modifier: Modifier = Modifier,
    bottomBar: @Composable () -> Unit = {},
    navigationController: NavController,
    hideBackButton: Boolean? = false,
    withBackLabel: Boolean? = false,
    title: String? = null,
    topBarBackgroundColor: Color = peoplesafeGray,
    contentBackgroundColor: Color = peoplesafeGray,
    onBack: (() -> Unit)? = null,
    content: @Composable (PaddingValues) -> Unit
) {
    // The status and navigation bar colors are set directly in the composable body, so they are
    // applied again on every recomposition. They always use the same fixed gray, whatever
    // topBarBackgroundColor or contentBackgroundColor are passed.
    val systemUiController = rememberSystemUiController()
    systemUiController.setStatusBarColor(
        color = peoplesafeGray,
    )
    systemUiController.setNavigationBarColor(
        color = peoplesafeGray,
    )
    return Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The flag is nullable, so null counts as false and the button is shown.
                        // Only an explicit true hides it.
                        if (hideBackButton != true) {
                            // Falls back to popping the back stack when no onBack is given
                            IconButton(onClick = BaseScreenBackAction(onBack, navigationController)) {
                                Icon(
                                    imageVector = Icons.Filled.ArrowBack,
                                    contentDescription = null
                                )
                            }
                            // The label appears only when withBackLabel is exactly true, and only
                            // when the back button itself is shown.
                            if (withBackLabel == true) {
                                Text(text = "Back")
                            }
                        }
                        // A null title leaves the bar without text. An empty string still composes
                        // an empty Text.
                        if (title != null) {
                            Text(text = title)
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = topBarBackgroundColor
                )
            )
        },
        bottomBar = bottomBar,
        containerColor = contentBackgroundColor
    ) { contentPadding ->
        Box(modifier = Modifier
            .padding(contentPadding)
            .fillMaxSize()
            .background(contentBackgroundColor)) {
            content(contentPadding)
        }
    }
}

@Preview(showBackground = false)
@Composable
fun BaseScreenPreview() {
    // Uses only defaults, so the preview shows a back button with no label, no title and empty
    // content.
    BaseScreen(
        navigationController = rememberNavController(),
        content = { }
    )
}
