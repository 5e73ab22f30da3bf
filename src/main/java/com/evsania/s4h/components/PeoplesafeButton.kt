/*
 * Draws a themed Material button whose background, padding, elevation and text style are chosen by
 * a variant, with an optional spinner, icon and label laid out in a row. A preview stacks sample
 * buttons of each variant. The enabled and loading flags combine to decide whether the button can
 * be clicked, but only enabled fades it.
 */
package com.evsania.s4h.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun PeoplesafeButton(
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    icon: IconType? = null,
    label: String? = null,
    variant: PeoplesafeButtonVariant = PeoplesafeButtonVariant.Default,
    fullWidth: Boolean = false,
    loading: Boolean = false,
) {
    // Each variant has exactly one background. For example, Link is transparent, and together with
    // zero elevation and zero padding below it reads as plain underlined text.
    val backgroundColor = when (variant) {
        PeoplesafeButtonVariant.Default -> peoplesafeYellow
        PeoplesafeButtonVariant.Secondary -> white
        PeoplesafeButtonVariant.Icon -> grey
        PeoplesafeButtonVariant.Link -> Color.Transparent
    }
    // Only Link gets white text. The Button's contentColor stays black, so the label and spinner
    // take their color from this value instead.
    val textColor = when(variant) {
        PeoplesafeButtonVariant.Link -> white
        else -> black
    }
    val effectiveModifier = if(fullWidth) modifier.fillMaxWidth() else modifier
    // Loading blocks clicks without fading the button. With enabled = true and loading = true,
    // effectiveEnabled is false but alpha stays 1f.
    val effectiveEnabled = enabled && !loading
    // The disabled colors below equal the enabled ones, so this alpha is the only visual cue that
    // the button is disabled.
    val alpha = if(enabled) 1f else 0.5f
    // Link removes the button's own content padding, but the inner Row still adds 8dp on every
    // side.
    val padding = if(variant == PeoplesafeButtonVariant.Link) PaddingValues(0.dp) else PaddingValues(8.dp)

    Button(
        onClick = onClick,
        modifier = effectiveModifier.alpha(alpha),
        enabled = effectiveEnabled,
        elevation = if(variant == PeoplesafeButtonVariant.Link) ButtonDefaults
            .elevation(defaultElevation = 0.dp)
        else
            ButtonDefaults.elevation(),
        shape = RoundedCornerShape(12.dp),
        colors =  ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor,
            contentColor = black,
            disabledBackgroundColor =  backgroundColor,
            disabledContentColor = black
        ),
        contentPadding = padding
    ) {
        // Children appear in a fixed order: spinner, icon, then label, spaced 4dp apart. If none
        // is supplied, the row is empty.
        Row(
            modifier = Modifier.padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ){
            if (loading) {
                // The spinner sits beside the icon and label rather than replacing them, so a
                // loading Link still shows its text.
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = textColor
                )
            }
            if (icon != null) {
                // Only the Icon variant tints its icon white against the grey background. Every
                // other variant passes Color.Unspecified.
                val iconColor = when(variant){
                    PeoplesafeButtonVariant.Icon -> white
                    else -> Color.Unspecified
                }
                PeoplesafeIcon(icon, label, Modifier.size(20.dp), iconColor)
            }
            if(label !== null) {
                // Underline is reserved for Link, so that text without a background still reads as
                // clickable.
                val textDecoration = when(variant){
                    PeoplesafeButtonVariant.Link -> TextDecoration.Underline
                    else -> null
                }

                Text(
                    text = label,
                    color = textColor,
                    textDecoration = textDecoration
                )
            }
        }
    }
}

@Composable
@Preview
fun PeoplesafeButtonPreview() {
    // The preview stacks the variants in one column: full-width Default and Secondary, several
    // Links, two Icon buttons, and a final Link in its loading state.
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        PeoplesafeButton(
            onClick = {},
            label = "Log in",
            fullWidth = true
        )
        PeoplesafeButton(
            onClick = {},
            icon = IconType.microsoft,
            label = "Microsoft",
            variant = PeoplesafeButtonVariant.Secondary,
            fullWidth = true
        )
        PeoplesafeButton(onClick = {}, label = "Forgot Password?", variant = PeoplesafeButtonVariant.Link)
        PeoplesafeButton(onClick = {}, label = "Privacy Statement", variant = PeoplesafeButtonVariant.Link)
        PeoplesafeButton(onClick = {}, icon = IconType.question, variant = PeoplesafeButtonVariant.Icon)
        PeoplesafeButton(onClick = {}, icon = IconType.phone, variant = PeoplesafeButtonVariant.Icon)
        PeoplesafeButton(onClick = {}, label = "Request code", fullWidth = true)
        PeoplesafeButton(onClick = {}, label = "Need help requesting a code?", variant = PeoplesafeButtonVariant.Link)
        PeoplesafeButton(onClick = {}, label = "Request another code", variant = PeoplesafeButtonVariant.Link)
        PeoplesafeButton(onClick = {}, label = "Request another code", variant = PeoplesafeButtonVariant.Link, loading = true)
    }
}
