/*
 * Shows the verification-code form inside the auth frame: a numeric field bound to the model's
 * code, a log-in button and a link that asks for another code. The two buttons lock each other
 * through the model's loading flags, so only one request can be started at a time. Each tap goes
 * to the model together with the context.
 */
package com.evsania.s4h.screens

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.evsania.s4h.R
import com.evsania.s4h.components.AuthBaseScreen
import com.evsania.s4h.components.PeoplesafeButton
import com.evsania.s4h.components.PeoplesafeButtonVariant
import com.evsania.s4h.components.PeoplesafeTextField
import com.evsania.s4h.viewmodels.VerificationCodeViewModel

/**
 * The code from the SMS; logging in with it configures the app and opens the main screen.
 */
@Composable
fun VerificationCodeScreen(
    navController: NavController,
    model: VerificationCodeViewModel = hiltViewModel()
) {
    // Read here during composition, because the click lambdas below run outside it and can't read
    // LocalContext.
    val context = LocalContext.current

    AuthBaseScreen(navigationController = navController) {
        AuthForm(stringResource(R.string.enter_verification_code), stringResource(R.string.enter_code_disclaimer)) {
            PeoplesafeTextField(
                label = stringResource(R.string.log_in_2fa_code),
                value = model.verificationCode.value,
                onValueChanged = model::onVerificationCodeChange,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            // Disabled only while another code is being requested; its own request shows as
            // loading.
            PeoplesafeButton(
                enabled = !model.isLoadingAnotherCode.value,
                onClick = { model.onLoginTap(context) },
                label = stringResource(R.string.log_in_title),
                fullWidth = true,
                loading = model.isLoading.value
            )
            // The mirror of the log-in button: disabled while logging in.
            PeoplesafeButton(
                enabled = !model.isLoading.value,
                onClick = { model.onRequestAnotherCodeTap(context) },
                label = "Request another code",
                variant = PeoplesafeButtonVariant.Link,
                loading = model.isLoadingAnotherCode.value
            )
        }
    }
}
