package com.gardadex.aos.everexromkit.source.view.staticpose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit

/**
 * Multiplies by density before toSp, so 10 px at density 2 passes 20.
 */
@Composable
fun pxToSp(px: Float): TextUnit {
    val density = LocalDensity.current
    return density.run { (px * density.density).toSp() }
}
