/*
 * Draws a full-width strip, 110 dp tall, filled with a top-to-bottom gradient that fades from a
 * partly opaque green to a near-identical color at zero alpha.
 */
package com.gardadex.aos.core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

/**
 * This component can be put on the top to make some icon shows in the high contrast.
 */
@Composable
fun GradientUI() {
    val localDensity = LocalDensity.current
    val grandientHeight = 110.dp
    // Brush offsets are in pixels, not dp, so the height goes through the current density: at
    // density 2.0, 110 dp becomes 220 px and the gradient ends at the box's bottom edge.
    var gradientHeight = with(localDensity) { grandientHeight.toPx() }
    val topGradient = Brush.linearGradient(
        colors = listOf(Color(0xB247C263), Color(0x0047C163)),
        start = Offset(0f, 0f),
        end = Offset(0f, gradientHeight)
    )

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(grandientHeight)
            .background(topGradient)
    ) {}
}
