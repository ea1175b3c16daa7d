/*
 * Draws a detected body pose on a canvas from coordinates stored as fractions of the canvas size.
 * Each coordinate is scaled by the canvas width and height to get pixels. Points with a negative x
 * or y are treated as undetected and skipped. Segments come from validLines, which links
 * neighbouring parts of each skeleton path. Lines are drawn first and points after, so the dots
 * sit on top of the line ends.
 */
package com.gardadex.aos.core.ui

import android.graphics.PointF

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PointMode
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.entity.warnable.BodyPart

@Composable
fun SkeletonView(
    bodyGroup: BodyGroup,
    pointColor: Color = Color(0xFF07BEB8),
    lineColor: Color = Color.White,
    aspectRatio: Float
) {
    // Stroke widths below multiply by this value and then pass through dp.toPx, which applies
    // density again; at density 2 the line is 2 dp, or 4 px.
    val densityValue = LocalDensity.current.density

    Box(
        contentAlignment = Alignment.TopStart,
    ) {
        Canvas(
            modifier = Modifier.aspectRatio(aspectRatio).fillMaxSize(),
            onDraw = {
                val width = size.width
                val height = size.height
                val parts = BodyPart.entries.map { part -> bodyGroup[part] }
                val bodyPoints = parts.filter { part ->
                    part.coordinate.getBodyPointValidity()
                }.map { pair ->
                    Offset(pair.coordinate.x * width, pair.coordinate.y * height)
                }.toList()
                validLines(bodyGroup).forEach { pair ->
                    val start = Offset(pair.first.x * width, pair.first.y * height)
                    val end = Offset(pair.second.x * width, pair.second.y * height)
                    drawLine(
                        color = lineColor,
                        start = start,
                        end = end,
                        strokeWidth = (1 * densityValue).dp.toPx()
                    )
                }
                drawPoints(
                    points = bodyPoints,
                    pointMode = PointMode.Points,
                    color = pointColor,
                    strokeWidth = (5 * densityValue).dp.toPx(),
                    cap = StrokeCap.Round,
                )
                drawPoints(
                    points = bodyPoints,
                    pointMode = PointMode.Points,
                    color = lineColor,
                    strokeWidth = (densityValue * 2.5).toFloat().dp.toPx(),
                    cap = StrokeCap.Round,
                )
            },
        )
    }
}

// Segments between consecutive parts of each skeleton path where both ends are valid.
private fun validLines(bodyGroup: BodyGroup): List<Pair<PointF, PointF>> {
    return mutableListOf<Pair<PointF, PointF>>().apply {
        for (bodyPaths in BodyPart.skeletonPaths) {
            for (index in bodyPaths.indices) {
                val nextIndex = index + 1
                // A path of n parts yields at most n-1 segments, and a single-part path yields
                // none.
                if (nextIndex == bodyPaths.size) break
                val point1 = bodyGroup[bodyPaths[index]].coordinate
                val point2 = bodyGroup[bodyPaths[nextIndex]].coordinate
                // If either end is undetected the segment is dropped, so in a path A-B-C with B
                // missing nothing is drawn.
                if (point1.getBodyPointValidity() && point2.getBodyPointValidity()) {
                    add(Pair(point1, point2))
                }
            }
        }
    }
}

// Negative coordinates mark an undetected point.
fun PointF.getBodyPointValidity(): Boolean = x >= 0 && y >= 0
