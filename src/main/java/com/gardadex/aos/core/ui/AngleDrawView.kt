/*
 * Draws angle overlays on a Compose canvas sized by the given aspect ratio. For each angle entry
 * in the DTO, its center, start and end points are mapped into canvas pixels by transformToPoint,
 * using the body group and the canvas size, and then checked with getBodyPointValidity. When all
 * three points pass, yellow rays join the center to the start and end points. A filled wedge with
 * a 96 dp radius spans the angle between them, teal when the entry is valid and red otherwise.
 */
package com.gardadex.aos.core.ui

import android.util.SizeF
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.unit.dp
import com.gardadex.aos.core.ui.dto.DrawAngleDTO
import kotlin.math.atan2

@Suppress("NAME_SHADOWING")
@Composable
internal fun AngleDrawView(
    dto: DrawAngleDTO,
    aspectRatio: Float,
    validate: Boolean,
) {
    Box {
        Canvas(
            modifier = Modifier
                .aspectRatio(aspectRatio)
                .fillMaxSize(),
            onDraw = {
                val width = this.size.width
                val height = this.size.height
                val bodyGroup = dto.bodyGroup
                val validColor = Color(0xFF07BEB8)
                val invalidColor = Color(0xFFD85645)
                for (info in dto.info) {
                    // With validate set, entries that are already valid are skipped, so only
                    // failing angles are drawn; otherwise every entry is drawn.
                    if (validate) {
                        if (info.validity) {
                            continue
                        }
                    }

                    val ccp = info.centerPoint
                        .transformToPoint(bodyGroup, SizeF(width, height))

                    val csp = info.startPoint
                        .transformToPoint(bodyGroup, SizeF(width, height))

                    val cep = info.endPoint
                        .transformToPoint(bodyGroup, SizeF(width, height))

                    // If any of the three mapped points fails the check, the whole angle is left
                    // out for that entry, rays included.
                    if (ccp.getBodyPointValidity() &&
                        csp.getBodyPointValidity() &&
                        cep.getBodyPointValidity()
                    ) {
                        // This is the wedge radius in pixels; at density 2 it is 192 px, so the
                        // arc's bounding box is a 384 px square.
                        val mr = 96.dp.toPx()

                        // The top-left corner sits one radius up and left of the center, so the
                        // arc is centered on ccp.
                        val adt = Offset(
                            x = ccp.x - mr,
                            y = ccp.y - mr
                        )

                        // atan2 returns radians in (-π, π] in canvas coordinates, where y grows
                        // downward, so larger angles turn clockwise, the same direction drawArc
                        // uses.
                        val angleStart =
                            atan2((csp.y - ccp.y).toDouble(), (csp.x - ccp.x).toDouble())
                                .toFloat()
                        var angleEnd =
                            atan2((cep.y - ccp.y).toDouble(), (cep.x - ccp.x).toDouble())
                                .toFloat()

                        angleEnd -= angleStart

                        // The radian difference lies in (-2π, 2π), so adding 360 to a negative
                        // value gives a clockwise sweep in [0, 360); for example, a start of 170°
                        // and an end of -170° give -340°, which becomes 20°.
                        var sweep = angleEnd * 180f / Math.PI.toFloat()
                        if (sweep < 0) sweep += 360

                        drawLine(
                            start = Offset(
                                x = ccp.x,
                                y = ccp.y
                            ),
                            end = Offset(
                                x = csp.x,
                                y = csp.y
                            ),
                            color = Color.Yellow
                        )
                        // Non-symmetric entries keep the full clockwise sweep, which can exceed
                        // 180°, for example 270°.
                        if (!info.isSymmetric) {
                            val color = if (info.validity) {
                                validColor
                            } else {
                                invalidColor
                            }
                            drawArc(
                                color = color,
                                startAngle = angleStart * 180f / Math.PI.toFloat(),
                                sweepAngle = sweep,
                                topLeft = adt,
                                size = Size(mr * 2, mr * 2),
                                useCenter = true,
                                alpha = 0.9f,
                                style = Fill
                            )
                        } else {
                            // Symmetric angles take the shorter direction
                            if (sweep > 180) sweep -= 360

                            val color = if (info.validity) {
                                validColor
                            } else {
                                invalidColor
                            }

                            // A negative sweep draws counter-clockwise from the start ray; for
                            // example, 300° becomes -60°, which reaches the same end ray the short
                            // way.
                            drawArc(
                                color = color,
                                startAngle = angleStart * 180f / Math.PI.toFloat(),
                                sweepAngle = sweep,
                                topLeft = adt,
                                size = Size(mr * 2, mr * 2),
                                useCenter = true,
                                alpha = 0.9f,
                                style = Fill
                            )
                        }
                        // This ray is drawn after the wedge, so it stays on top of it, while the
                        // first ray lies under the 0.9-alpha fill.
                        drawLine(
                            color = Color.Yellow,
                            start = Offset(
                                x = cep.x,
                                y = cep.y
                            ),
                            end = Offset(
                                x = ccp.x,
                                y = ccp.y
                            )
                        )
                    }
                }
            }
        )
    }
}
