/*
 * Runs a sequence of static measurement sections passed in as a parcelable list, showing a camera
 * preview with a Compose overlay stacked above it. onCreate reads the sections and initializes the
 * view model unless it already holds them. It then places the camera fragment under a full-screen
 * ComposeView, and every analyzed camera frame goes to viewModel.run. The composables draw
 * overlays from view model state or from their arguments: skeleton, angles, foot placement images,
 * title bar, guide image, countdown, next-section popup, grid, tilt and a scanner bar. The
 * overridden finish sends the results as a broadcast each time the activity closes.
 */
package com.gardadex.aos.everexromkit.source.view.staticpose

import android.content.Intent
import android.os.Bundle
import android.util.SizeF
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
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
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.ViewModelProvider
import com.gardadex.aos.aicamera.BitmapAnalyzer
import com.gardadex.aos.aicamera.CameraFragment
import com.gardadex.aos.base.R
import com.gardadex.aos.core.common.CommonConstant
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.ready.ReadyInfo
import com.gardadex.aos.core.ready.ReadyPoseAreaType
import com.gardadex.aos.core.ui.AngleDrawView
import com.gardadex.aos.core.ui.GradientUI
import com.gardadex.aos.core.ui.GridView
import com.gardadex.aos.core.ui.ReadyTimer
import com.gardadex.aos.core.ui.SkeletonView
import com.gardadex.aos.core.ui.TiltUI
import com.gardadex.aos.core.ui.dto.DrawAngleDTO
import com.gardadex.aos.everexromkit.common.GuideImageAlignment
import com.gardadex.aos.everexromkit.source.core.ROMStandbyNextInfo
import com.gardadex.aos.everexromkit.source.data.statictest.StaticTestInputDTO
import com.gardadex.aos.poseestimator.entity.PoseEstimateResult
import com.gardadex.aos.ui.EverexTheme

class StaticTestActivity : FragmentActivity() {
    private val TAG = "StaticTestActivity"
    /**
     * Built by NewInstanceFactory through the view model's no-argument constructor. Because it is
     * a ViewModel, it outlives a configuration change, which lets onCreate skip initialize when
     * numOfSection is already above zero.
     */
    internal val viewModel by viewModels<StaticTestViewModel> { ViewModelProvider.NewInstanceFactory() }
    /**
     * Assigned in onCreate before anything reads it. When the extra is missing or empty, the
     * activity finishes first and this stays unassigned.
     */
    private lateinit var staticTestSections: Array<StaticTestInputDTO>
    internal var currentSectionIndex: Int = 0
    /**
     * A new fragment is made with each activity instance, and every frame its analyzer delivers
     * goes to viewModel.run with the fixed strings portraitUp and front.
     */
    val cameraFragment = CameraFragment(BitmapAnalyzer { bitmap ->
        viewModel.run(bitmap, "portraitUp", "front")
    })
    /**
     * Compose state, so AnimatedBar recomposes when it changes. Setting it true starts one
     * down-and-up sweep, and AnimatedBar sets it back to false when the sweep ends.
     */
    var startScanner by mutableStateOf(false)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Null when the intent lacks this extra. Both null and an empty list close the activity,
        // and the overridden finish then broadcasts an empty result because the view model holds
        // no sections.
        val sections = intent.getParcelableArrayListExtra<StaticTestInputDTO>("parcelizedROMTestSections")?.toTypedArray()
        if (sections != null && sections.isNotEmpty()) {
            staticTestSections = sections
        }
        else {
            finish()
            return
        }

        // A false result from initialize means the model could not be loaded; the activity shows a
        // toast and closes instead of building the camera screen. A recreated screen goes on with
        // the test that its view model holds.
        if (viewModel.numOfSection > 0 || viewModel.initialize(applicationContext, staticTestSections, CommonConstant.aiModelFilePath)) {

            // The root holds two full-size children, and FrameLayout draws later children over
            // earlier ones, so the addView order below decides what is on top.
            val container = FrameLayout(this).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }

            val composeContainerView = FragmentContainerView(this).apply {
                // The fragment transaction targets this container by id, so it needs an id that is
                // unique in the hierarchy and the same in a recreated screen.
                id = R.id.camera_container
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            // All overlay UI is built here inside the app theme, with this activity handed to
            // onCreateContent.
            val myComposeView = ComposeView(this).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )

                setContent {
                    EverexTheme {
                        onCreateContent(this@StaticTestActivity)
                    }
                }

                bringToFront()
            }

            container.apply {
                // Camera container first and overlay second; in the other order the preview would
                // cover the overlay.
                addView(composeContainerView)
                addView(myComposeView)
            }

            // Lets content extend under the system bars, which is why TitleView applies
            // statusBarsPadding to its bar.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            setContentView(container)

            // Also on recreation: the replace removes the restored fragment, which has no
            // analyzer, so one camera feeds this screen's view model.
            supportFragmentManager.beginTransaction()
                .replace(composeContainerView.id, cameraFragment)
                .commit()

            // Whenever the view model posts true, the activity closes through the overridden
            // finish, which also sends the results.
            viewModel.shouldFinish.observe(this) { shouldFinish ->
                if (shouldFinish) {
                    finish()
                }
            }
        }
        else {
            Toast.makeText(this, "AI 동작평가 모듈 로딩 실패", Toast.LENGTH_LONG).show()
            finish()
        }
    }

    @Composable
    internal fun PoseEstimationView(aiResult: PoseEstimateResult) {
        // Width over height of aiResult.originalImageSize, passed so the skeleton is laid out with
        // the proportions of the analyzed frame.
        val ratio = aiResult.originalImageSize.width / aiResult.originalImageSize.height
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            SkeletonView(
                BodyGroup(aiResult.keyPoints),
                aspectRatio = ratio
            )
        }
    }

    @Composable
    internal fun AngleView(
        dto: DrawAngleDTO,
        aspectRatio: Float,
        validate: Boolean = false
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            AngleDrawView(dto, aspectRatio, validate)
        }
    }

    @Composable
    internal fun ReadyInfoView(readyInfo: ReadyInfo, aspectRatio: Float) {
        // Canvas size shared by the canvas and the foot images, read as pixels by DrawFootImage.
        // Both values are 0 until onCanvasSize is called, and each update recomposes both children
        // with the new size.
        var canvasWidth by remember { mutableStateOf(0f) }
        var canvasHeight by remember { mutableStateOf(0f) }
        val onCanvasSize: (Float, Float) -> Unit = { width, height ->
            canvasWidth = width
            canvasHeight = height
        }
        // Both children fill the same parent and centre their content, so offsets measured from
        // the canvas centre line up with the centre of the drawn canvas.
        ReadyInfoScreen(canvasWidth, canvasHeight, readyInfo, aspectRatio, onCanvasSize)
        DrawFootImage(readyInfo, canvasWidth, canvasHeight)
    }

    @Composable
    private fun ReadyInfoScreen(
        canvasWidth: Float,
        canvasHeight: Float,
        readyInfo: ReadyInfo,
        aspectRatio: Float,
        onCanvasSize: (width: Float, height: Float) -> Unit,
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // With aspectRatio before fillMaxSize, the canvas takes the given proportions within
            // the available space, and the Box centres it.
            Canvas(
                modifier = Modifier
                    .aspectRatio(aspectRatio)
                    .fillMaxSize()
            ) {
                readyInfoScreenCanvas(onCanvasSize, readyInfo, canvasWidth, canvasHeight)
            }
        }
    }

    @Composable
    private fun DrawFootImage(
        readyInfo: ReadyInfo,
        canvasWidth: Float,
        canvasHeight: Float,
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // Each area's rect is computed in canvas pixels from the body key points and the
            // current canvas size.
            readyInfo.areaInfo.forEach { areaInfo ->
                val rect = areaInfo.area.calculate(readyInfo.bodyGroup, SizeF(canvasWidth, canvasHeight))
                val correctionRatio = 2
                val areaType = areaInfo.uuid
                val density = LocalDensity.current.density
                val widthDP = (rect.width() / density)
                val heightDP = (rect.height() / density)
                // This is the offset of the rect's centre from the canvas centre in dp, needed
                // because the Box starts each image centred. With density 2, a 1000 px wide canvas
                // and a rect with left 100 and width 200, widthDP is 100 and xDP is 50 - 250 + 50
                // = -150, so the image moves 150 dp left of centre.
                val xDP = (rect.left / density) - (canvasWidth / density) / 2 + widthDP / correctionRatio.toFloat()
                // The same is done for the vertical axis. A 2000 px tall canvas and a rect with
                // top 1500 and height 300 give heightDP 150 and yDP 750 - 500 + 75 = 325.
                val yDP = (rect.top / density) - (canvasHeight / density) / 2 + heightDP / correctionRatio.toFloat()

                // Areas whose uuid matches none of the four types draw nothing. Each match draws
                // an image sized to the rect and shifted by the offset, and the padding applied
                // inside that size shrinks the drawn foot.
                if (areaType == ReadyPoseAreaType.FRONT_LEFT.uuid) {
                    Image(
                        painter = painterResource(R.drawable.front_left_foot),
                        contentDescription = null,
                        modifier = Modifier
                            .size(widthDP.dp, heightDP.dp)
                            .offset(xDP.dp, yDP.dp)
                            .padding(start = 21.dp, top = 13.dp, end = 21.dp, bottom = 13.dp)
                    )
                }
                else if (areaType == ReadyPoseAreaType.FRONT_RIGHT.uuid) {
                    Image(
                        painter = painterResource(R.drawable.front_foot_right),
                        contentDescription = null,
                        modifier = Modifier
                            .size(widthDP.dp, heightDP.dp)
                            .offset(xDP.dp, yDP.dp)
                            .padding(start = 21.dp, top = 13.dp, end = 21.dp, bottom = 13.dp)
                    )
                }
                else if (areaType == ReadyPoseAreaType.LEFT.uuid) {
                    Image(
                        painter = painterResource(R.drawable.left_left_foot),
                        contentDescription = null,
                        modifier = Modifier
                            .size(widthDP.dp, heightDP.dp)
                            .offset(xDP.dp, yDP.dp)
                            .padding(start = 21.dp, top = 13.dp, end = 21.dp, bottom = 13.dp)
                    )
                }
                else if (areaType == ReadyPoseAreaType.RIGHT.uuid) {
                    // Right foot reuses the left foot image, mirrored horizontally
                    Image(
                        painter = painterResource(R.drawable.left_left_foot),
                        contentDescription = null,
                        modifier = Modifier
                            .size(widthDP.dp, heightDP.dp)
                            .offset(xDP.dp, yDP.dp)
                            .graphicsLayer(scaleX = -1f)
                            .padding(start = 21.dp, top = 13.dp, end = 21.dp, bottom = 13.dp)
                    )
                }
            }
        }
    }

    @Composable
    internal fun TitleView(
        letterbox: Float,
        viewModel: StaticTestViewModel,
        index: Int,
        onFinish: () -> Unit
    ) {
        // index must be a valid position in inputDTO.
        val dto = viewModel.inputDTO[index]
        Column(modifier = Modifier.fillMaxWidth()) {
            // The background comes before statusBarsPadding and height, so the translucent band
            // also covers the status bar while the 56 dp row sits below it.
            Row(
                modifier = Modifier
                    .background(Color.Black.copy(alpha = 0.5f))
                    .statusBarsPadding()
                    .height(56.dp)
                    .then(Modifier.fillMaxWidth()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = dto.name,
                    modifier = Modifier.padding(start = 16.dp),
                    color = Color.White,
                    fontSize = pxToSp(16f),
                    style = MaterialTheme.typography.displayMedium
                )
                // Shows the one-based position; for example, index 0 with 3 sections gives [1/3].
                Text(
                    text = "[${index + 1}/${viewModel.numOfSection}]",
                    color = Color.White,
                    fontSize = pxToSp(16f),
                    style = MaterialTheme.typography.displayMedium
                )
                // Takes up the free width so the close button sits at the end of the row.
                Spacer(modifier = Modifier.weight(1f))
                // The button only calls onFinish; what closing does is decided by the caller.
                IconButton(
                    onClick = {
                        onFinish()
                    },
                    modifier = Modifier.padding(end = 16.dp)
                ) {
                    staticTestIconContent()
                }
            }
            if (viewModel.romProcessOutput != null) {
                // The letterbox in pixels is converted to dp and a 20 dp margin is added. Used as
                // the bottom spacer, this lifts the guide image above the letterbox band, while
                // the weighted spacer above takes the remaining height.
                val guideImageOffset = with(LocalDensity.current) { letterbox.toDp() } + 20.dp
                Spacer(
                    modifier = Modifier.weight(1f)
                )
                GuideUIView(viewModel, index)
                Spacer(
                    modifier = Modifier.height(guideImageOffset)
                )
            }
            else {
                Spacer(
                    modifier = Modifier.height(12.dp)
                )
                // A null guide string becomes empty, which GuideString draws as nothing.
                GuideString(viewModel.ftGuideString ?: "")
            }
        }
    }

    @Composable
    private fun GuideString(string: String) {
        // Nothing is drawn for an empty string; otherwise a dark box centred at the top holds the
        // text.
        if (string != "") {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopCenter
            ) {
                Box(
                    modifier = Modifier
                        .background(Color.Black.copy(alpha = 0.8f))
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    contentAlignment = Alignment.Center,
                    content = {
                        Text(
                            text = string,
                            color = Color.White,
                            fontSize = pxToSp(32f),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.headlineLarge
                        )
                    }
                )
            }
        }
    }

    @Composable
    fun ReadyTimerUI(leftTime: Long?) {
        // Only the last seconds are shown. Null or 5 draws nothing, while 3 or less, including 0,
        // dims the screen and shows the timer.
        if (leftTime != null && leftTime <= 3L) {
            Box(
                modifier = androidx.compose.ui.Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.7f)),
                contentAlignment = androidx.compose.ui.Alignment.Center
            ) {
                ReadyTimer(leftTime, MaterialTheme.typography.headlineLarge)
            }
        }
    }

    @Composable
    fun GuideUIView(viewModel: StaticTestViewModel, index: Int) {
        val dto = viewModel.inputDTO[index]
        // A null guideImage or any other alignment draws nothing.
        when (dto.guideImageAlignment) {
            // The left case pads all four sides and stretches the image to 115 by 220 dp with
            // FillBounds.
            GuideImageAlignment.BOTTOM_LEFT -> {
                dto.guideImage?.let { drawableResId ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Image(
                            painter = painterResource(id = drawableResId),
                            contentDescription = null,
                            modifier = Modifier
                                .size(115.dp, 220.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(Color.Black.copy(alpha = 0.5f)),
                            contentScale = ContentScale.FillBounds,
                        )
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
            // The right case pads only horizontally and uses Fit, so the image keeps its
            // proportions inside the 115 by 220 dp box.
            GuideImageAlignment.BOTTOM_RIGHT -> {
                dto.guideImage?.let { drawableResId ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top
                    ) {
                        Spacer(modifier = Modifier.weight(1f))
                        Image(
                            painter = painterResource(id = drawableResId),
                            contentDescription = null,
                            modifier = Modifier
                                .size(115.dp, 220.dp)
                                .clip(RoundedCornerShape(8.dp))
                                .background(Color.Black.copy(alpha = 0.5f)),
                            contentScale = ContentScale.Fit
                        )
                    }
                }
            }
            else -> {
                // 이미지를 표시하지 않음
            }
        }
    }

    @Composable
    fun NextStandbyPopUp(info: ROMStandbyNextInfo, romViewModel: StaticTestViewModel) {
        // The flag is remembered, so once hidden the popup stays hidden while this composable
        // stays in composition, even if a later info reports more time.
        var showPopUp by remember { mutableStateOf(true) }
        // inWholeSeconds truncates, so 0.9 s left already counts as 0 and hides the popup.
        if (info.leftTime.inWholeSeconds <= 0L) { showPopUp = false }

        if (showPopUp) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 32.dp)
                    .wrapContentSize(Alignment.Center)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color.White)
                    .padding(horizontal = 16.dp, vertical = 28.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "다음 동작",
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(30.dp),
                    color = Color(0xFF5C5C5C),
                    fontSize = pxToSp(20f),
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.displayMedium
                )
                // nextFTIndex must be a valid position in inputDTO.
                val name = romViewModel.inputDTO[info.nextFTIndex].name
                Text(
                    text = name,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(42.dp),
                    fontSize = pxToSp(28f),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.displayMedium
                )
                romViewModel.inputDTO[info.nextFTIndex].loadingGuideImage?.let {
                    Image(
                        painter = painterResource(it),
                        contentDescription = null,
                        modifier = Modifier
                            .size(289.dp, 273.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .padding(vertical = 8.dp)
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
                // Dividing one Duration by another gives a Double fraction of time left, so the
                // bar shrinks as time passes; for example, 3 s left of 10 s gives 0.3.
                LinearProgressIndicator(
                    progress = (info.leftTime / info.totalTime).toFloat(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(20.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color(0xFFC9C9C9)),
                    color = Color(0xFF07BEB8),
                )
                Spacer(Modifier.height(12.dp))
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
    fun GridViewUI() {
        // Nothing is drawn until letterboxState holds a value.
        viewModel.letterboxState.value?.let { letterbox -> GridView(5, 5, Color.White.copy(alpha = 0.4f), 1, letterbox) }
    }

    @Composable
    fun TiltViewUI(angle: Pair<Double, Double>) {
        // The weighted spacers above and below centre TiltUI vertically in the available height.
        Column(horizontalAlignment = Alignment.Start) {
            Spacer(modifier = Modifier.weight(1f))
            TiltUI(angle, MaterialTheme.typography.displayMedium)
            Spacer(modifier = Modifier.weight(1f))
        }
    }

    @Composable
    fun AnimatedBar() {
        val animatableValue = remember { Animatable(0f) }
        // The sweep travels the full screen height in dp, and the Spacer below uses the animated
        // value as its height.
        val boxHeight = LocalConfiguration.current.screenHeightDp.toFloat()
        // Reads the view model's index, not the activity field of the same name; a null index
        // falls back to the first section.
        val currentSectionIndex = viewModel.currentSectionIndex ?: 0
        val duration = viewModel.inputDTO[currentSectionIndex].testSection.measureDuration
        // measureDuration is scaled by 1000 into the milliseconds that tween takes. For example,
        // 4.0 gives 4000 ms, so each half of the sweep runs 2000 ms.
        val time = (duration * 1000).toInt()

        // Sweeps the scanner bar down the screen and back up over the measure duration
        LaunchedEffect(startScanner) {
            // The effect restarts whenever startScanner changes, and the restart caused by
            // resetting it to false returns here without animating.
            if (!startScanner) {
                return@LaunchedEffect
            }

            // If startScanner turns false mid-sweep, this coroutine is cancelled with the value
            // left where it stopped, and the next sweep starts from that point.
            animatableValue.animateTo(
                targetValue = boxHeight,
                animationSpec = tween(time / 2)
            )
            animatableValue.animateTo(
                targetValue = 0f,
                animationSpec = tween(time / 2)
            )
            // Hides the bar through the check below and makes the next true value start a new
            // sweep.
            startScanner = false
        }

        if (startScanner) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
            ) {
                // The spacer height follows the animated value, pushing the gradient down the
                // screen and back up.
                Spacer(modifier = Modifier.height((animatableValue.value).dp))
                GradientUI()
            }
        }
    }

    override fun finish() {
        // terminate is only called when the view model holds sections, so finishing before
        // initialize, as in the early return in onCreate, broadcasts an empty list.
        val resultList = if (viewModel.numOfSection > 0) viewModel.terminate() else emptyList()
        // setPackage limits the broadcast to receivers in this app's own package.
        val intent = Intent("ROM_RESULT").setPackage(packageName).apply {
            putExtra("test", "dana call back test")
            // putParcelableArrayListExtra takes an ArrayList, so the results are copied into one.
            putParcelableArrayListExtra("romResult", resultList.toList().toCollection(ArrayList()))
        }
        sendBroadcast(intent)
        // The broadcast goes out on every call of finish, before the activity itself finishes.
        super.finish()
    }
}
