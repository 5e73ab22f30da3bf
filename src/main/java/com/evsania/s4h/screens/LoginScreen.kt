package com.evsania.s4h.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.evsania.s4h.R
import com.evsania.s4h.components.AuthBaseScreen
import com.evsania.s4h.components.IconType
import com.evsania.s4h.components.PeoplesafeButton
import com.evsania.s4h.components.PeoplesafeButtonVariant
import com.evsania.s4h.components.PeoplesafeTextField
import com.evsania.s4h.components.white
import com.evsania.s4h.viewmodels.LoginViewModel

/**
 * Email and password log-in, or Microsoft sign-in, then device registration. This is where the app
 * starts when no phone is registered, so there is no back button.
 */
@Composable
fun LoginScreen(
    navController: NavController,
    model: LoginViewModel = hiltViewModel()
) {
    val context = LocalContext.current

    // The model sends the next route once a log-in has succeeded.
    LaunchedEffect(model) {
        model.navigationEvents.collect { route -> handleLoginRoute(route, navController, model) }
    }

    val onLoginTap = remember(model, context) { LoginTapHandler(model, context) }

    AuthBaseScreen(navigationController = navController, hideBackButton = true) {
        AuthForm(stringResource(R.string.log_in_title), stringResource(R.string.log_in_email_subtitle)) {
            PeoplesafeTextField(
                label = stringResource(R.string.log_in_email),
                value = model.email.value,
                onValueChanged = remember(model) { EmailChangeHandler(model) },
                isError = model.emailError.value != null,
                supportingText = model.emailError.value,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
            )
            PeoplesafeTextField(
                label = stringResource(R.string.log_in_password),
                value = model.password.value,
                onValueChanged = remember(model) { PasswordChangeHandler(model) },
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
            )
            PeoplesafeButton(
                onClick = remember(model, context) { ForgotPasswordTapHandler(model, context) },
                label = stringResource(R.string.log_in_forgot_password),
                variant = PeoplesafeButtonVariant.Link
            )
            PeoplesafeButton(
                enabled = !model.isLoadingSSO.value,
                onClick = onLoginTap,
                label = stringResource(R.string.log_in_title),
                fullWidth = true,
                loading = model.isLoading.value
            )
            Text(
                text = stringResource(R.string.or_divider),
                modifier = Modifier.fillMaxWidth(),
                color = white,
                textAlign = TextAlign.Center
            )
            PeoplesafeButton(
                enabled = !model.isLoading.value,
                onClick = remember(model, context) { MicrosoftLoginTapHandler(model, context) },
                icon = IconType.microsoft,
                label = "Microsoft",
                variant = PeoplesafeButtonVariant.Secondary,
                fullWidth = true,
                loading = model.isLoadingSSO.value
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                PeoplesafeButton(
                    onClick = remember(model, context) { HelpButtonTapHandler(model, context) },
                    icon = IconType.question,
                    variant = PeoplesafeButtonVariant.Icon
                )
                PeoplesafeButton(
                    onClick = remember(model, context) { PhoneButtonTapHandler(model, context) },
                    icon = IconType.phone,
                    variant = PeoplesafeButtonVariant.Icon
                )
                Spacer(modifier = Modifier.weight(1f))
                PeoplesafeButton(
                    onClick = remember(model, context) { PrivacyStatementTapHandler(model, context) },
                    label = "Privacy Statement",
                    variant = PeoplesafeButtonVariant.Link
                )
            }
        }
    }
}
