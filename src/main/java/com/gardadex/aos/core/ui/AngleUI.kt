package com.gardadex.aos.core.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/**
 * Shows the measured angle in whole degrees, green while the pose is valid and red otherwise, above
 * the share of the measuring time that has passed.
 */
@Composable
fun AngleUI(
    totalTime: Long,
    progressTime: Long,
    angle: Float,
    validate: Boolean,
    typography: TextStyle
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = String.format("%d°", angle.toInt()),
            color = if (validate) Color(0xFF6AD8D4) else Color(0xFFD85645),
            fontWeight = FontWeight.Bold,
            style = typography
        )
        LinearProgressIndicator(
            progress = { if (totalTime > 0) (progressTime.toFloat() / totalTime).coerceIn(0f, 1f) else 0f },
            modifier = Modifier.fillMaxWidth()
        )
    }
}
