/*
 * Shows the app's banner drawable as a logo, passing the caller's modifier straight through, plus
 * a preview with defaults.
 */
package com.evsania.s4h.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.evsania.s4h.R

@Composable
fun Logo(modifier: Modifier = Modifier) {
    DrawableImage(
        drawableResId = R.drawable.banner,
        modifier = modifier
    )
}

@Preview
@Composable
fun LogoPreview() {
    Logo()
}
