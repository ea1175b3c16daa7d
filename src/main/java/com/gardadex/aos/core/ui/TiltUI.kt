/*
 * Draws a two-panel tilt guide from a pair of nullable angles, and draws nothing unless both
 * angles are present. The first panel rotates a phone image by the negated second angle; the
 * second panel rotates another phone image by the first angle. Each panel shows a round check
 * overlay while its angle stays within 5 of zero. Each panel measures its own size into remembered
 * state, and that size is fed back into a DottedLine drawn as the panel's centre guide, so the
 * guide fits the panel after the first layout pass.
 */
package com.gardadex.aos.core.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs

import com.gardadex.aos.base.R
import com.gardadex.aos.everexromkit.source.view.rompose.pxToSp

@Composable
fun TiltUI(
    angle: Pair<Double?, Double?>,
    textStyle: TextStyle,
) {
    // Measured panel sizes in pixels. They start at 0, so on the first composition both guides
    // have zero length and draw no dashes. The onSizeChanged callbacks then write the real size,
    // which triggers a recomposition with a guide of the correct length.
    var dashWidth by remember { mutableStateOf(0) }
    var dashHeight by remember { mutableStateOf(0) }

    // Both nested lets must succeed. If either angle is null, the whole composable emits nothing,
    // so no layout or measurement takes place.
    angle.first?.let { angleX ->
        angle.second?.let { angleY ->
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            ) {
                // A Box stacks its children in order: guide line at the bottom, then the label
                // column, then the optional check circle on top. All of them are centred by
                // contentAlignment.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.Black.copy(alpha = 0.8f))
                        .onSizeChanged {
                            // The width is stored in raw pixels and converted back to Dp below
                            // through LocalDensity. For example, 1080 px at density 3 becomes
                            // 360.dp.
                            dashWidth = it.width
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // A horizontal guide that spans the measured panel width. The solid background
                    // strip sits beneath the dashes, so gaps show that strip rather than the panel
                    // colour.
                    DottedLine(
                        modifier = Modifier
                            .width(with(LocalDensity.current) { dashWidth.toDp() })
                            .height(2.dp)
                            .background(Color(0xB35C5C5C)),
                        color = Color(0x80AEAEAE).copy(alpha = 0.7f)
                    )

                    // fillMaxWidth with centred alignment keeps the texts and image on the same
                    // centre line as the horizontal guide.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Spacer(modifier = Modifier.height(10.dp))
                        Text(
                            text = "전면",
                            color = Color.White,
                            fontSize = pxToSp(18f),
                            style = textStyle
                        )
                        // rotationZ is in degrees, clockwise-positive, and applied around the
                        // layer centre. Negating the second angle turns the image the opposite
                        // way, so an angle of 10 renders as a 10-degree counter-clockwise turn.
                        Image(
                            painter = painterResource(R.drawable.phone_roll),
                            contentDescription = null,
                            modifier = Modifier
                                .width(186.dp)
                                .height(200.dp)
                                .graphicsLayer {
                                    // Inside the let, angle.second is already known to be
                                    // non-null, so the elvis fallback to 0 is not reached here.
                                    rotationZ = -(angle.second ?: 0).toFloat()
                                }
                        )
                        Text(
                            text = "수평을 맞춰주세요",
                            color = Color.White,
                            fontSize = pxToSp(18f),
                            style = textStyle
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                    // The first panel's check depends on angleY, the same value that rotates this
                    // panel's image. For example, -4.9 shows the check, while 5.0 and -5.0 do not.
                    if (abs(angleY) < 5) {
                        // The corner radius is half of the 200.dp side, which turns the square
                        // into a circle drawn over the centre of the panel's content.
                        Box(
                            modifier = Modifier
                                .width(200.dp)
                                .height(200.dp)
                                .clip(RoundedCornerShape(100.dp))
                                .background(Color(0xE607BEB8)),
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                painter = painterResource(R.drawable.check_white),
                                contentDescription = null,
                                modifier = Modifier
                                    .width(110.dp)
                                    .height(77.dp)
                                    .alpha(0.9f)
                            )
                        }
                    }
                }
                // The spacer separates the two panels vertically inside the outer Column.
                Spacer(modifier = Modifier.height(16.dp))

                // The second panel mirrors the first, but measures height instead of width,
                // because its guide runs vertically.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .clip(RoundedCornerShape(8.dp))
                        .background(Color.Black.copy(alpha = 0.8f))
                        .onSizeChanged {
                            // The guide's height is set from this measured height. Since the Box
                            // wraps its content, the height comes from the label column, and the
                            // guide follows it one recomposition later.
                            dashHeight = it.height
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // A vertical guide 2.dp wide, centred horizontally in the panel and spanning
                    // the panel's measured height.
                    DottedLine(
                        modifier = Modifier
                            .width(2.dp)
                            .height(with(LocalDensity.current) { dashHeight.toDp() })
                            .background(Color(0xB35C5C5C)),
                        color = Color(0x80AEAEAE).copy(alpha = 0.7f),
                        isVertical = true
                    )

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Spacer(modifier = Modifier.height(10.dp))
                        Text(
                            text = "오른쪽 측면",
                            color = Color.White,
                            fontSize = pxToSp(18f),
                            style = textStyle
                        )
                        // The first angle is used unnegated here, so positive values turn this
                        // image clockwise.
                        Image(
                            painter = painterResource(R.drawable.phone_pitch),
                            contentDescription = null,
                            modifier = Modifier
                                .width(186.dp)
                                .height(200.dp)
                                .graphicsLayer {
                                    rotationZ = (angle.first ?: 0).toFloat()
                                }
                        )
                        Text(
                            text = "수직을 맞춰주세요",
                            color = Color.White,
                            fontSize = pxToSp(18f),
                            style = textStyle
                        )
                        Spacer(modifier = Modifier.height(10.dp))
                    }
                    // The second panel's check depends on angleX, which is the angle rotating this
                    // panel's image, under the same strict less-than-5 test as the first panel.
                    if (abs(angleX) < 5) {
                        Box(
                            modifier = Modifier
                                .width(200.dp)
                                .height(200.dp)
                                .clip(RoundedCornerShape(100.dp))
                                .background(Color(0xE607BEB8)),
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                painter = painterResource(R.drawable.check_white),
                                contentDescription = null,
                                modifier = Modifier
                                    .width(110.dp)
                                    .height(77.dp)
                                    .alpha(0.9f)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws evenly spaced rounded dashes along the centre line of its own canvas, either across or
 * down. Each dash starts at a multiple of dashLength + dashSpacing from the leading edge. The loop
 * only checks the start position, so the last dash can run past the far edge, and each round cap
 * adds half the stroke width beyond both ends of a dash. For example, a 100 px canvas at density 1
 * with the defaults gets dashes starting at 0, 20, 40, 60 and 80.
 */
@Composable
fun DottedLine(
    modifier: Modifier = Modifier,
    color: Color = Color.White,
    dashLength: Dp = 10.dp,
    dashSpacing: Dp = 10.dp,
    strokeWidth: Dp = 2.dp,
    isVertical: Boolean = false
) {
    Canvas(modifier = modifier) {
        // The canvas size comes from the caller's modifier. With a zero length along the drawing
        // axis, the while loop never runs and nothing is drawn.
        val canvasWidth = size.width
        val canvasHeight = size.height

        // Dp values are converted with the canvas density so that spacing stays the same physical
        // size across screens.
        val dashLengthPx = dashLength.toPx()
        val dashSpacingPx = dashSpacing.toPx()
        val strokeWidthPx = strokeWidth.toPx()

        if (isVertical) {
            var currentY = 0f
            while (currentY < canvasHeight) {
                // x is fixed at half the width, which centres the dash in a thin canvas such as
                // the 2.dp-wide guide used above.
                drawLine(
                    color = color,
                    start = Offset(canvasWidth / 2, currentY),
                    end = Offset(canvasWidth / 2, currentY + dashLengthPx),
                    strokeWidth = strokeWidthPx,
                    cap = StrokeCap.Round
                )
                // The step must be positive for the loop to end. Zero dashLength and zero
                // dashSpacing together would never advance currentY.
                currentY += dashLengthPx + dashSpacingPx
            }
        } else {
            var currentX = 0f
            while (currentX < canvasWidth) {
                // y is fixed at half the height, which centres each horizontal dash within the
                // canvas's thickness.
                drawLine(
                    color = color,
                    start = Offset(currentX, canvasHeight / 2),
                    end = Offset(currentX + dashLengthPx, canvasHeight / 2),
                    strokeWidth = strokeWidthPx,
                    cap = StrokeCap.Round
                )
                currentX += dashLengthPx + dashSpacingPx
            }
        }
    }
}
