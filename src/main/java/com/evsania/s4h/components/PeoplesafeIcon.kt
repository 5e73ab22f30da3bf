/*
 * Draws an icon for an IconType by looking it up in two tables, one of Material vector icons and
 * one of app drawable resources. PeoplesafeIcon runs both lookups, uses the vector if one exists
 * and otherwise paints the drawable. It passes the description, modifier and tint to Icon
 * unchanged. A type missing from both tables renders nothing and raises no error. Each lookup
 * returns null for any type it does not list.
 */
package com.evsania.s4h.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DoneAll
import androidx.compose.material.icons.outlined.Feedback
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.evsania.s4h.R

/**
 * Returns null for types without a drawable, which lets PeoplesafeIcon fall through to drawing
 * nothing.
 */
fun getDrawableResourceId(
    iconType: IconType,
): Int? = when (iconType) {
    // Branded Icons
    IconType.microsoft -> R.drawable.microsoft_logo
    // Design System Icons
    IconType.question -> R.drawable.question_mark
    IconType.phone -> R.drawable.ic_call_24dp
    IconType.back -> R.drawable.back_arrow
    IconType.arrowDown -> R.drawable.ic_counter_decrement_background
    else -> null
}

fun getMaterialImageVector(
    iconType: IconType,
): ImageVector? = when (iconType) {
    IconType.feedback -> Icons.Outlined.Feedback
    IconType.warning -> Icons.Outlined.Warning
    IconType.history -> Icons.Outlined.History
    IconType.doneAll -> Icons.Outlined.DoneAll
    else -> null
}

@Composable
fun PeoplesafeIcon(
    iconType: IconType,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
) {
    val materialImageVector = getMaterialImageVector(iconType)
    val drawableResourceId = getDrawableResourceId(iconType)
    // Order matters here: a type mapped in both tables would use the vector and ignore its
    // drawable.
    when {
        materialImageVector != null -> {
            Icon(
                imageVector = materialImageVector,
                contentDescription = contentDescription,
                modifier = modifier,
                tint = tint,
            )
        }

        // With the default Color.Unspecified, Icon applies no tint, so drawables keep their own
        // colors.
        drawableResourceId != null -> {
            Icon(
                painter = painterResource(id = drawableResourceId),
                contentDescription = contentDescription,
                modifier = modifier,
                tint =
                    if (tint == Color.Unspecified) {
                        Color.Unspecified
                    } else {
                        tint
                    },
            )
        }
    }
}

/**
 * Previews only the drawable path, using the default tint.
 */
@Preview
@Composable
fun PeoplesafeIconPreview() {
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Branded Icons
        PeoplesafeIcon(IconType.microsoft, contentDescription = "Microsoft")
    }
}
