package com.gardadex.aos.everexromkit.source.view.staticpose

import android.util.SizeF
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.gardadex.aos.base.R
import com.gardadex.aos.core.ready.ReadyInfo
import com.gardadex.aos.core.ui.dto.DrawAngleDTO

/**
 * Converts a pixel size to sp with the current density.
 */
@Composable
fun pxToSp(px: Float): TextUnit {
    val density = LocalDensity.current
    return density.run { px.toSp() }
}

/**
 * The overlay drawn above the camera preview: the alignment grid and tilt, the skeleton, the ready
 * areas with their countdown, the measured angles with the scanner bar, the title row and the
 * standby popup, each shown while the view model holds its state.
 */
@Composable
fun onCreateContent(activity: StaticTestActivity) {
    val viewModel = activity.viewModel
    val aspectRatio = viewModel.poseEstimatorResult?.originalImageSize?.let { it.width / it.height }
        ?: activity.cameraFragment.imageRatio
    val output = viewModel.romProcessOutput
    LaunchedEffect(output != null) {
        // Each measuring stage starts one sweep of the scanner bar.
        if (output != null) activity.startScanner = true
    }
    Box(modifier = Modifier.fillMaxSize()) {
        activity.GridViewUI()
        viewModel.tiltState?.let { (pitch, roll) ->
            if (pitch != null && roll != null) activity.TiltViewUI(Pair(pitch, roll))
        }
        viewModel.poseEstimatorResult?.let { activity.PoseEstimationView(it) }
        viewModel.readyInfo?.let { activity.ReadyInfoView(it, aspectRatio) }
        output?.let { activity.AngleView(DrawAngleDTO(it.bodyGroup, it.angleRenderInfo), aspectRatio, it.validity) }
        activity.AnimatedBar()
        activity.TitleView(activity.cameraFragment.letterbox, viewModel, viewModel.currentSectionIndex ?: 0) { activity.finish() }
        activity.ReadyTimerUI(viewModel.readyInfo?.remainTime?.inWholeSeconds)
        viewModel.nextStandByInfo?.let {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { activity.NextStandbyPopUp(it, viewModel) }
        }
    }
}

/** The close icon of the title row. */
@Composable
fun staticTestIconContent() {
    Image(painter = painterResource(id = R.drawable.close_circle_fill), contentDescription = null, modifier = Modifier.size(24.dp), contentScale = ContentScale.Fit)
}

/**
 * Reports the canvas size, then draws each ready area as a rounded rect, cyan when the body part is
 * inside it and red otherwise. The areas are placed with the size of the previous frame.
 */
fun DrawScope.readyInfoScreenCanvas(
    onCanvasSize: (width: Float, height: Float) -> Unit,
    readyInfo: ReadyInfo,
    canvasWidth: Float,
    canvasHeight: Float
) {
    onCanvasSize(size.width, size.height)
    for (areaRenderInfo in readyInfo.areaInfo) {
        val rect = areaRenderInfo.area.calculate(readyInfo.bodyGroup, SizeF(canvasWidth, canvasHeight))
        drawRoundRect(
            color = if (areaRenderInfo.validity) Color(0xE56AD8D4) else Color(0xE5D85645),
            topLeft = Offset(rect.left, rect.top),
            size = Size(rect.width(), rect.height()),
            cornerRadius = CornerRadius(2f, 2f)
        )
    }
}
