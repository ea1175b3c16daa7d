/*
 * Runs the range-of-motion test screen: an activity stacks the camera fragment under a Compose
 * overlay, and the overlay draws what ROMTestViewModel currently holds. The view model is fed
 * every camera frame. ROMTestScreen reads its pose result, ready-area info, recording output and
 * standby info, and layers one composable for each value that is non-null. The ready areas are
 * drawn on a canvas that reports its measured size back through remembered state, so the foot
 * images can be placed over the same rectangles. The current section index selects an entry of the
 * view model's inputDTO list, which supplies names and guide images. Every way of closing the
 * screen goes through the overridden finish, which collects the results and broadcasts them.
 */
package com.gardadex.aos.everexromkit.source.view.rompose

import android.util.SizeF
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import com.gardadex.aos.aicamera.BitmapAnalyzer
import com.gardadex.aos.aicamera.CameraFragment
import com.gardadex.aos.core.common.CommonConstant
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestInputDTO
import com.gardadex.aos.ui.EverexTheme
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.gardadex.aos.base.R
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.ready.ReadyInfo
import com.gardadex.aos.core.ready.ReadyPoseAreaType
import com.gardadex.aos.core.ui.AngleDrawView
import com.gardadex.aos.core.ui.AngleUI
import com.gardadex.aos.core.ui.ReadyTimer
import com.gardadex.aos.core.ui.SkeletonView
import com.gardadex.aos.core.ui.dto.DrawAngleDTO
import com.gardadex.aos.everexromkit.common.GuideImageAlignment
import com.gardadex.aos.everexromkit.source.core.ROMStandbyNextInfo
import com.gardadex.aos.poseestimator.entity.PoseEstimateResult

@Composable
private fun PoseEstimationView(
    result: PoseEstimateResult
) {

    // Width over height of the analysed frame; for example, 720 by 1280 gives 0.5625. The skeleton
    // uses it to match the camera image's proportions.
    val ratio = result.originalImageSize.width / result.originalImageSize.height

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The key points are wrapped in a BodyGroup before drawing, the same type that ReadyInfo
        // areas are measured against.
        SkeletonView(
            bodyGroup = BodyGroup(result.keyPoints),
            aspectRatio = ratio
        )
    }
}

@Composable
private fun AngleView(
    dto: DrawAngleDTO,
    aspectRatio: Float,
    validate: Boolean = false
) {

    // The Box centers the angle drawing, so with the same aspect ratio it lines up with the
    // skeleton and the preview.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        AngleDrawView(dto, aspectRatio, validate)
    }
}

@Composable
private fun ReadyInfoView(
    info: ReadyInfo,
    aspectRatio: Float
) {
    // Starts at zero until the canvas has drawn once and reported its size through onCanvasSize.
    val canvasWidth = remember {
        mutableStateOf(0f)
    }

    val canvasHeight = remember {
        mutableStateOf(0f)
    }

    // Keyed on the two state holders, which stay the same across recompositions, so the same
    // callback instance is kept.
    val onCanvasSize = remember(canvasWidth, canvasHeight) {
        { width: Float, height: Float ->
            canvasWidth.value = width
            canvasHeight.value = height
        }
    }

    // The canvas is drawn first; the foot images below are composed after it and appear on top of
    // the rectangles.
    ReadyInfoScreen(
        canvasWidth = canvasWidth.value,
        canvasHeight = canvasHeight.value,
        info = info,
        aspectRatio = aspectRatio,
        onCanvasSize = onCanvasSize
    )

    // Uses the size the canvas last reported, so each foot image sits over the rectangle computed
    // for the same area.
    DrawFootImage(
        info = info,
        canvasWidth = canvasWidth.value,
        canvasHeight = canvasHeight.value
    )
}

@Composable
private fun ReadyInfoScreen(
    canvasWidth: Float,
    canvasHeight: Float,
    info: ReadyInfo,
    aspectRatio: Float,
    onCanvasSize: (width: Float, height: Float) -> Unit
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // aspectRatio together with fillMaxSize makes the canvas as large as fits at that ratio,
        // centered in the Box, the same way as the skeleton and angle views.
        Canvas(
            modifier = Modifier
                .aspectRatio(aspectRatio)
                .fillMaxSize(),
            onDraw = {
                // Report the measured canvas size so the foot images can be laid out to match
                onCanvasSize(size.width, size.height)
                for (areaRenderInfo in info.areaInfo) {
                    // Each area computes its rectangle in pixels from the body group and the
                    // canvas size; DrawFootImage repeats this call with the same inputs to get the
                    // same rectangle.
                    val rect = areaRenderInfo.area.calculate(
                        bodyGroup = info.bodyGroup,
                        size = SizeF(canvasWidth, canvasHeight)
                    )

                    // The fill color depends on whether the area's validity is true.
                    drawRoundRect(
                        color = if(areaRenderInfo.validity) Color(0xE56AD8D4) else Color(0xE5D85645),
                        topLeft = Offset(rect.left, rect.top),
                        size = Size(rect.width(), rect.height()),
                        cornerRadius = CornerRadius(2f, 2f)
                    )
                }
            }
        )
    }
}

@Composable
private fun DrawFootImage(
    info: ReadyInfo,
    canvasWidth: Float,
    canvasHeight: Float
) {

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        for (areaRenderInfo in info.areaInfo) {
            // Same calculation as in ReadyInfoScreen, so both layers agree on where each area is.
            val rect = areaRenderInfo.area.calculate(
                bodyGroup = info.bodyGroup,
                size = SizeF(canvasWidth, canvasHeight)
            )

            val uuid = areaRenderInfo.uuid

            // Pixels per dp; dividing pixel values by it gives dp for the Modifier sizes and
            // offsets.
            val density = LocalDensity.current.density

            // Convert the area rect from px to dp, offset relative to the centered box
            val width = rect.width() / density
            val height = rect.height() / density
            // The Box centers the image, so the offset moves the image center from the canvas
            // center to the rectangle center. Example at density 2 with an 1000 px canvas and a
            // rect at left 100 px, width 200 px: width 100 dp, xOffset 50 − 250 + 50 = −150 dp.
            val xOffset = rect.left / density - canvasWidth / density / 2 + width / 2
            val yOffset = rect.top / density - canvasHeight / density / 2 + height / 2

            // Only four area types get a foot image; an area with any other uuid is drawn only as
            // a rectangle.
            if (uuid == ReadyPoseAreaType.FRONT_LEFT.uuid) {
                // Padding is applied after size, so the drawing shrinks inside the rectangle by 21
                // dp on each side horizontally and 13 dp vertically.
                Image(
                    painter = painterResource(R.drawable.front_left_foot),
                    contentDescription = null,
                    modifier = Modifier
                        .size(width.dp, height.dp)
                        .offset(x = xOffset.dp, y = yOffset.dp)
                        .padding(start = 21.dp, top = 13.dp, end = 21.dp, bottom = 13.dp)
                )
            } else if (uuid == ReadyPoseAreaType.FRONT_RIGHT.uuid) {
                Image(
                    painter = painterResource(R.drawable.front_foot_right),
                    contentDescription = null,
                    modifier = Modifier
                        .size(width.dp, height.dp)
                        .offset(x = xOffset.dp, y = yOffset.dp)
                        .padding(start = 21.dp, top = 13.dp, end = 21.dp, bottom = 13.dp)
                )
            } else if (uuid == ReadyPoseAreaType.LEFT.uuid) {
                Image(
                    painter = painterResource(R.drawable.left_left_foot),
                    contentDescription = null,
                    modifier = Modifier
                        .size(width.dp, height.dp)
                        .offset(x = xOffset.dp, y = yOffset.dp)
                        .padding(start = 21.dp, top = 13.dp, end = 21.dp, bottom = 13.dp)
                )
            } else if (uuid == ReadyPoseAreaType.RIGHT.uuid) {
                // Right foot reuses the left image, mirrored horizontally
                Image(
                    painter = painterResource(R.drawable.left_left_foot),
                    contentDescription = null,
                    modifier = Modifier
                        .size(width.dp, height.dp)
                        .offset(x = xOffset.dp, y = yOffset.dp)
                        .graphicsLayer(scaleX = -1f)
                        .padding(start = 21.dp, top = 13.dp, end = 21.dp, bottom = 13.dp)
                )
            }
        }
    }
}

@Composable
private fun TitleView(
    letterbox: Float,
    model: ROMTestViewModel,
    index: Int,
    onFinish: () -> Unit
) {

    // The index must be within inputDTO; the caller falls back to 0 while no section is current.
    val ftScenario = model.inputDTO[index]

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The window draws behind the system bars, so statusBarsPadding keeps the 56 dp row below
        // the status bar while the dark background fills behind it.
        Row(
            modifier = Modifier
                .background(Color.Black.copy(0.5f))
                .statusBarsPadding()
                .height(56.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = ftScenario.name,
                modifier = Modifier
                    .padding(start = 16.dp),
                color = Color.White,
                fontSize = pxToSp(16f),
                style = MaterialTheme.typography.displayMedium
            )
            // Shown one-based; for example, index 1 out of 5 sections reads [2/5].
            Text(
                text = "[${index + 1}/${model.numOfSection}]",
                fontSize = pxToSp(16f),
                color = Color.White,
                style = MaterialTheme.typography.displayMedium
            )

            // The weighted spacer pushes the reset button to the end of the row.
            Spacer(modifier = Modifier.weight(1f))

            IconButton(
                onClick = { onFinish.invoke() },
                modifier = Modifier
                    .padding(end = 16.dp),
                content = {
                    Icon(imageVector = ImageVector.vectorResource(id = R.drawable.ic_reset), contentDescription = "초기화")
                }
            )
        }

        // While a section is recording, the angle UI and guide image are shown; otherwise only the
        // guide text is shown.
        model.romProcessOutput?.let { output ->
            val padding = LocalDensity.current.run {
                // letterbox is in pixels; converted to dp and increased by 20 dp so the guide
                // image stays clear of the bottom letterbox band.
                letterbox.toDp() + 20.dp
            }

            Spacer(modifier = Modifier.height(12.dp))
            AngleUI(
                totalTime = output.totalTime.inWholeMilliseconds,
                progressTime = output.progressTime.inWholeMilliseconds,
                angle = output.targetAngle.ccwAngleInDegree,
                validate = output.validity,
                typography = MaterialTheme.typography.displayMedium
            )

            // Takes the remaining height so the guide image sits near the bottom, above the
            // letterbox padding.
            Spacer(modifier = Modifier.weight(1f))

            GuideUIView(model, index)

            Spacer(modifier = Modifier.height(padding))
        } ?: let {
            // A null guide string becomes empty, and GuideString draws nothing for an empty
            // string.
            Spacer(modifier = Modifier.height(12.dp))
            GuideString(model.ftGuideString ?: "")

            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

@Composable
private fun GuideString(
    str: String
) {

    // Only the empty string is skipped; whitespace is still drawn inside the dark box.
    if (str != "") {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
            Box(
                modifier = Modifier
                    .background(Color.Black.copy(alpha = 0.8f))
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = str,
                    color = Color.White,
                    fontSize = pxToSp(32f),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineLarge
                )
            }
        }
    }
}

@Composable
fun ReadyTimerUI(
    leftTime: Long?
) {
    // Null means no ready countdown is running. The overlay appears only at three seconds or
    // fewer, including zero.
    leftTime?.let {leftTime ->
        if(leftTime <= 3) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.7f)),
                contentAlignment = Alignment.Center) {
                // The dim full-screen box sits above the rest of the overlay while the countdown
                // number is shown.
                ReadyTimer(
                    readyProgressTime = leftTime.toLong(),
                    textStyle = MaterialTheme.typography.headlineLarge
                )
            }
        }
    }
}

@Composable
fun GuideUIView(
    viewModel: ROMTestViewModel,
    index: Int
) {
    // Reads the same section entry as TitleView, so the index must be valid for inputDTO.
    val inputDTO = viewModel.inputDTO[index]

    // Sections without a guide image, or with an alignment other than the two handled, show
    // nothing.
    inputDTO.guideImage?.let { guideImage ->
        when(inputDTO.guideImageAlignment) {
            // The spacer before the image pushes it to the right edge; the image is scaled with
            // Fit, keeping its proportions inside the 115 by 220 dp box.
            GuideImageAlignment.BOTTOM_RIGHT -> {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    Spacer(modifier = Modifier.weight(1f))
                    Image(
                        painter = painterResource(guideImage),
                        contentDescription = null,
                        modifier = Modifier
                            .size(115.dp, 220.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color.Black.copy(alpha = 0.5f)),
                        contentScale = ContentScale.Fit
                    )
                }
            }

            // The mirror of the right-hand case, except that FillBounds stretches the image to the
            // full 115 by 220 dp box.
            GuideImageAlignment.BOTTOM_LEFT -> {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Image(
                        painter = painterResource(guideImage),
                        contentDescription = null,
                        modifier = Modifier
                            .size(115.dp, 220.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(Color.Black.copy(alpha = 0.5f)),
                        contentScale = ContentScale.FillBounds
                    )
                    Spacer(modifier = Modifier.weight(1f))
                }
            }

            else -> {}
        }
    }
}

@Composable
fun NextStandbyPopUp(
    info:ROMStandbyNextInfo,
    romViewModel: ROMTestViewModel
) {

    // Remembered, so once hidden the popup stays hidden while this composable remains in the
    // composition.
    val show = remember {
        mutableStateOf(true)
    }

    // inWholeSeconds truncates, so 0.9 seconds already counts as 0 and hides the popup.
    if(info.leftTime.inWholeSeconds <= 0) {
        show.value = false
    }

    if (show.value) {
        Column(
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .wrapContentSize(Alignment.Center)
                .clip(RoundedCornerShape(8.dp))
                .background(Color.White)
                .padding(horizontal = 16.dp, vertical = 28.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "다음 동작",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(30.dp),
                fontSize = pxToSp(20f),
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                color = Color(0xFF5C5C5C),
                style = MaterialTheme.typography.displayMedium
            )
            // nextFTIndex must index inputDTO; the next section's name and loading image both come
            // from it.
            Text(
                text = romViewModel.inputDTO[info.nextFTIndex].name,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(42.dp),
                fontSize = pxToSp(28f),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.displayMedium
            )

            romViewModel.inputDTO[info.nextFTIndex].loadingGuideImage?.let { imageRes ->
                Image(
                    painter = painterResource(imageRes),
                    contentDescription = null,
                    modifier = Modifier
                        .size(289.dp, 273.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .padding(vertical = 8.dp)
                )
            }

            Spacer(modifier = Modifier.height(12.dp))
            // Fraction of the wait still left; for example, 3 s of 5 s gives 0.6, so the bar
            // shrinks as time runs out.
            LinearProgressIndicator(
                progress = (info.leftTime / info.totalTime).toFloat(),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(20.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color(0xFFC9C9C9)),
                color = Color(0xFF07BEB8)
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = "다음 동작을 준비해주세요",
                color = Color(0xFF484848),
                fontSize = pxToSp(24f),
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.displayMedium
            )
        }
    }
}

@Composable
fun pxToSp(px: Float): TextUnit {
    val density = LocalDensity.current
    return with(density) {
        // The pixel value is multiplied by the density and then converted from pixels to sp with
        // the same density.
        val sp = (px * density.density).toSp()
        sp
    }
}

/**
 * The range-of-motion test screen: the front camera under a Compose overlay. Each section holds a
 * ready pose, then records its target angle; the results go out as a "ROM_RESULT" broadcast when
 * the screen closes.
 */
class ROMTestActivity : FragmentActivity() {
    /**
     * NewInstanceFactory creates the view model through its no-argument constructor; being
     * activity-scoped, it survives recreation together with its test state.
     */
    internal val viewModel by viewModels<ROMTestViewModel> { ViewModelProvider.NewInstanceFactory() }

    /** Every camera frame goes to the view model, as a front camera held portrait up. */
    val cameraFragment = CameraFragment(BitmapAnalyzer { bitmap ->
        viewModel.run(bitmap, "portraitUp", "front")
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake during the test, when the user is away from the screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The test sections arrive as a parcelable list under this extra key.
        val sections = intent.getParcelableArrayListExtra<ROMTestInputDTO>("parcelizedROMTestSections")?.toTypedArray()
        // A missing or empty list closes the screen at once; the overridden finish then broadcasts
        // an empty result list because no section was set up.
        if (sections.isNullOrEmpty()) {
            finish()
            return
        }
        // A recreated screen goes on with the test that its view model holds
        if (viewModel.numOfSection == 0 && !viewModel.initialize(applicationContext, sections, CommonConstant.aiModelFilePath)) {
            Toast.makeText(this, "AI 동작평가 모듈 로딩 실패", Toast.LENGTH_LONG).show()
            finish()
            return
        }

        // The container needs this id so the fragment transaction below can place the camera
        // fragment into it.
        val cameraContainer = FragmentContainerView(this).apply { id = R.id.camera_container }
        val overlay = ComposeView(this).apply {
            setContent {
                EverexTheme {
                    ROMTestScreen(viewModel, cameraFragment) { finish() }
                }
            }
        }
        // Children of a FrameLayout are drawn in the order they are added, so the Compose overlay
        // sits above the camera preview.
        val container = FrameLayout(this).apply {
            addView(cameraContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Content is laid out behind the system bars; the overlay handles the status bar inset
        // itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(container)

        // Also on recreation, in place of the restored fragment, which has no analyzer
        supportFragmentManager.beginTransaction()
            .replace(cameraContainer.id, cameraFragment)
            .commit()

        // Lets the view model close the screen; this goes through the overridden finish and so
        // also sends the results.
        viewModel.shouldFinish.observe(this) { shouldFinish ->
            if (shouldFinish) finish()
        }
    }

    /** Every close path sends the results measured so far (none before the test was set up). */
    override fun finish() {
        // terminate is called only when sections were set up; any other close sends an empty list.
        val resultList = if (viewModel.numOfSection > 0) viewModel.terminate() else emptyList()
        // setPackage restricts delivery of the broadcast to receivers in this app's own package.
        val intent = Intent("ROM_RESULT").setPackage(packageName).apply {
            putParcelableArrayListExtra("romResult", ArrayList(resultList))
        }
        sendBroadcast(intent)
        super.finish()
    }
}

/**
 * The overlay: the skeleton, the ready areas with their countdown, the section's angles while
 * recording, the title row and the standby popup, each while the view model holds its state.
 */
@Composable
private fun ROMTestScreen(model: ROMTestViewModel, cameraFragment: CameraFragment, onFinish: () -> Unit) {
    // Uses the analysed frame's proportions once a pose result exists, and the camera fragment's
    // image ratio before that.
    val aspectRatio = model.poseEstimatorResult?.originalImageSize?.let { it.width / it.height }
        ?: cameraFragment.imageRatio
    // Children are stacked in order, so later layers draw over earlier ones: skeleton, ready
    // areas, angles, title row, countdown dim, and the standby popup on top.
    Box(modifier = Modifier.fillMaxSize()) {
        model.poseEstimatorResult?.let { PoseEstimationView(it) }
        model.readyInfo?.let { ReadyInfoView(it, aspectRatio) }
        model.romProcessOutput?.let {
            // The target angle is added to the section's angle render info, so it is drawn
            // together with the other angles, colored by validity.
            AngleView(DrawAngleDTO(it.bodyGroup, it.angleRenderInfo + it.targetAngle), aspectRatio, it.validity)
        }
        // With no current section, index 0 is used so the title row can still show the first
        // section's name.
        TitleView(cameraFragment.letterbox, model, model.currentSectionIndex ?: 0, onFinish)
        // The remaining ready time is truncated to whole seconds before the countdown check.
        ReadyTimerUI(model.readyInfo?.remainTime?.inWholeSeconds)
        // The popup is centered over the whole screen whenever the view model holds standby info
        // for the next section.
        model.nextStandByInfo?.let {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { NextStandbyPopUp(it, model) }
        }
    }
}
