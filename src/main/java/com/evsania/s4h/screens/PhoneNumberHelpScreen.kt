/*
 * Compose help screen that shows one localized, centred help text inside the shared AuthBaseScreen
 * frame, plus a preview that supplies a NavController it creates itself.
 */
package com.evsania.s4h.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.evsania.s4h.R
import com.evsania.s4h.components.AuthBaseScreen
import com.evsania.s4h.viewmodels.PhoneNumberHelpViewModel

/**
 * Help screen that shows the tv_need_help1 text, centred with 16 dp padding, inside
 * AuthBaseScreen. The back navigation goes through the passed navController.
 */
@Composable
fun PhoneNumberHelpScreen (
    navController:NavController,
     model: PhoneNumberHelpViewModel = hiltViewModel()
){
    AuthBaseScreen (
        navigationController = navController,
        content = {
            Text(text = stringResource(id = R.string.tv_need_help1),Modifier.padding(16.dp),
                textAlign = TextAlign.Center
            )
        }
    )
}

@Preview
@Composable
fun PhoneNumberHelpScreenPreview() {
    // rememberNavController gives the preview a NavController of its own, so the screen renders
    // without a real navigation graph, while the view model is left to its default hiltViewModel()
    // argument.
    PhoneNumberHelpScreen(rememberNavController())
}
