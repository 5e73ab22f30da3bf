/*
 * Draws a drawable resource as an Image. painterResource loads the drawable, and an optional tint
 * becomes a ColorFilter. A 100 dp size is chained onto the caller's modifier. A preview shows the
 * platform info icon tinted blue.
 */
package com.evsania.s4h.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun DrawableImage(
    @DrawableRes drawableResId: Int,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Fit,
    tint: Color? = null
) {
    val painter = painterResource(id = drawableResId)
    // A null tint gives a null filter, so the drawable keeps its own colours. Otherwise, under the
    // default tint blend, every drawn pixel takes the tint colour.
    val colorFilter = tint?.let { ColorFilter.tint(it) }

    Image(
        painter = painter,
        contentDescription = contentDescription,
        modifier = modifier.size(100.dp), // Default size addition
        contentScale = contentScale,
        colorFilter = colorFilter
    )
}

@Preview(showBackground = true)
@Composable
fun PreviewDrawableImage() {
    DrawableImage(
        drawableResId = android.R.drawable.ic_dialog_info, // Example drawable (Android's info icon)
        contentDescription = "Sample Drawable",
        tint = Color.Blue
    )
}
