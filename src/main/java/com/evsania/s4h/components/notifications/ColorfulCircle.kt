package com.evsania.s4h.components.notifications

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A colorful circle component that displays a filled circle with the specified color and size.
 *
 * @param color The color to fill the circle with
 * @param size The size (diameter) of the circle
 * @param modifier Optional modifier for the circle component
 */
@Composable
fun ColorfulCircle(
    color: Color,
    size: Dp,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes before size, so padding such as the previews' 8.dp lies outside
    // the circle. Clip must precede background, or the fill would be square.
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(color = color)
    )
}

/**
 * A colorful circle component with a border.
 *
 * @param color The color to fill the circle with.
 * @param size The size (diameter) of the circle.
 * @param modifier Optional modifier for the circle component.
 * @param borderColor The color of the border. If null, no border is drawn.
 * @param borderStrokeWidth The width of the border stroke. Default is 1.dp.
 */
@Composable
fun ColorfulCircleWithBorder(
    color: Color,
    size: Dp,
    modifier: Modifier = Modifier,
    borderColor: Color? = null,
    borderStrokeWidth: Dp = 1.dp
) {
    Canvas(modifier = modifier.size(size)) {
        // The smaller side is used so the circle still fits if the caller's modifier makes the
        // canvas non-square.
        val canvasSize = this.size.minDimension
        val radius = canvasSize / 2

        // Draw the main circle (fill)
        drawCircle(
            color = color,
            radius = radius
        )

        // Draw the border if borderColor is provided
        borderColor?.let {
            // A stroke is centred on its path, so the radius is pulled in by half the stroke width
            // to keep the border inside the fill. For example, with size 32.dp and stroke 2.dp the
            // path sits at 15.dp and the stroke covers 14–16.dp.
            drawCircle(
                color = it,
                radius = radius - borderStrokeWidth.toPx() / 2f, // Adjust radius to draw border inside the fill
                style = Stroke(width = borderStrokeWidth.toPx())
            )
        }
    }
}

//Previews

@Preview
@Composable
fun ColorfulCirclePreview() {
    ColorfulCircle(
        color = Color.Red,
        size = 24.dp,
        modifier = Modifier.padding(8.dp)
    )
}

@Preview
@Composable
fun ColorfulCircleGreenPreview() {
    ColorfulCircle(
        color = Color.Green,
        size = 16.dp,
        modifier = Modifier.padding(8.dp)
    )
}

@Preview
@Composable
fun ColorfulCircleWithBorderPreview() {
    ColorfulCircleWithBorder(
        color = Color.Blue,
        size = 32.dp,
        modifier = Modifier.padding(8.dp),
        borderColor = androidx.compose.ui.graphics.Color.DarkGray,
        borderStrokeWidth = 2.dp
    )
}

@Preview
@Composable
fun ColorfulCircleWithNoBorderPreview() {
    ColorfulCircleWithBorder(
        color = Color.Yellow,
        size = 32.dp,
        modifier = Modifier.padding(8.dp),
        borderColor = null // No border
    )
}
