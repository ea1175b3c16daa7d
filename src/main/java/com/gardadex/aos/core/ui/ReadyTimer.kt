/*
 * Shows a countdown value centred in a box as bold white text at a fixed size converted from
 * pixels.
 */
package com.gardadex.aos.core.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.gardadex.aos.everexromkit.source.view.rompose.pxToSp

import kotlin.math.max

@Composable
fun ReadyTimer(
    readyProgressTime: Long,
    textStyle: TextStyle
) {
    // Negative remaining time is clamped, so -3 shows as 0, and %d uses the default locale's
    // digits.
    val text = String.format("%d", max(0L, readyProgressTime))

    Box(modifier = Modifier, contentAlignment = Alignment.Center) {
        // The explicit color and fontSize override the same fields in textStyle.
        Text(
            text = text,
            color = Color.White,
            fontSize = pxToSp(116f),
            fontWeight = FontWeight.Bold,
            style = textStyle
        )
    }
}
