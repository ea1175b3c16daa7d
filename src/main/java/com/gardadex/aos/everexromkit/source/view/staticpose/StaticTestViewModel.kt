/*
 * Runs a static pose measurement: each camera frame goes through a pose estimator, and the
 * detected keypoints go to a StaticProcessor that runs the measurement sections in order.
 * initialize must be called first. It builds the estimator and the processor, keeps the section
 * DTOs, and starts one collector per processor SharedFlow, copying each emitted value into Compose
 * state on the main thread. run is then called for each frame. terminate turns the processor
 * outputs into per-section results, matched to the stored DTOs by index. Finishing is signalled
 * through shouldFinish, and letterbox size through letterboxState.
 */
package com.gardadex.aos.everexromkit.source.view.staticpose

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.ready.ReadyInfo
import com.gardadex.aos.core.section.FuncTestStatus
import com.gardadex.aos.everexromkit.source.core.ROMStandbyNextInfo
import com.gardadex.aos.everexromkit.source.core.StaticProcessor
import com.gardadex.aos.everexromkit.source.data.common.TestCommonAudio
import com.gardadex.aos.everexromkit.source.data.statictest.StaticProcessInput
import com.gardadex.aos.everexromkit.source.data.statictest.StaticProcessOutput
import com.gardadex.aos.everexromkit.source.data.statictest.StaticTestInputDTO
import com.gardadex.aos.everexromkit.source.data.statictest.StaticTestResult
import com.gardadex.aos.poseestimator.entity.PoseEstimateResult
import com.gardadex.aos.poseestimator.implement.PoseEstimatorImp
import com.gardadex.aos.poseestimator.interfaces.PoseEstimateInput
import com.gardadex.aos.poseestimator.interfaces.PoseEstimator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StaticTestViewModel : ViewModel() {
    private val TAG = "ROMTestViewModel"

    /**
     * Set only in initialize. Calling run before a successful initialize throws because this
     * lateinit is unset.
     */
    private lateinit var poseEstimator: PoseEstimator

    private val staticProcessor = StaticProcessor()

    /**
     * Kept in the same order as the sections passed to the processor, because terminate pairs each
     * processor output with the entry at the same index.
     */
    lateinit var inputDTO: Array<StaticTestInputDTO>
    var numOfSection = 0

    /**
     * Starts as a pair of nulls, not null, so the UI gets a non-null pair until the processor
     * emits a tilt.
     */
    var tiltState by mutableStateOf<Pair<Double?, Double?>?>(Pair(null,null))
        private set

    var readyInfo by mutableStateOf<ReadyInfo?>(null)
        private set

    /**
     * Last status seen from the processor. Each new status is compared with it to detect a
     * transition, and it is read and written only inside the Main-context collector.
     */
    private var funcTestStatus = FuncTestStatus.READY
    var romProcessOutput by mutableStateOf<StaticProcessOutput?>(null)
        private set

    var poseEstimatorResult by mutableStateOf<PoseEstimateResult?>(null)
        private set

    var ftGuideString by mutableStateOf<String?>(null)
        private set

    var nextStandByInfo by mutableStateOf<ROMStandbyNextInfo?>(null)
        private set

    var currentSectionIndex by mutableStateOf<Int?>(null)
        private set

    private val _shouldFinish = MutableLiveData<Boolean>()
    val shouldFinish: LiveData<Boolean> = _shouldFinish

    private val _letterboxState = MutableLiveData<Float?>(null)
    val letterboxState: LiveData<Float?> = _letterboxState

    /**
     * Returns true only if every step completes. Any exception is printed and false is returned,
     * which can leave the estimator or processor already created.
     */
    fun initialize(context: Context, romTestSections: Array<StaticTestInputDTO>, modelFilePath: String): Boolean {
        var result = false
        try {
            val openingGuide = TestCommonAudio(
                "audio_34_measurement_will_start_soon_keep_stand",
                "audio_32_measurement_complete_with_bell",
                "audio_33_align_it_vertically_and_horizontally"
            )

            // Auto measurement를 위한 PoseEstimator 생성
            poseEstimator = PoseEstimatorImp(0.3f, context, modelFilePath)

            // StaticProcessor 초기화
            val input = romTestSections.map{ it.testSection }
            // Section order follows romTestSections, so processor outputs line up with inputDTO
            // indices.
            val romProcessInput = StaticProcessInput(input, openingGuide)
            staticProcessor.initialize(romProcessInput, context, viewModelScope)

            inputDTO = romTestSections
            numOfSection = romTestSections.size

            // 다양한 SharedFlow 구독
            viewModelScope.launch {
                staticProcessor.processorStatusSharedFlow.collect{
                    withContext(Dispatchers.Main) {
                        when {
                            // when runs only the first matching branch. For PROGRESS to DONE,
                            // branch two matches: the output is cleared and finish is signalled.
                            // For PROGRESS to READY, branch three matches and only the output is
                            // cleared. For READY to DONE, branch one matches, so only readyInfo is
                            // cleared.
                            funcTestStatus == FuncTestStatus.READY && it != FuncTestStatus.READY -> {
                                readyInfo = null
                            }

                            (funcTestStatus != FuncTestStatus.UNKNOWN && funcTestStatus != FuncTestStatus.DONE) &&
                            (it == FuncTestStatus.UNKNOWN || it == FuncTestStatus.DONE) -> {
                                romProcessOutput = null
                                _shouldFinish.value = true
                            }

                            funcTestStatus == FuncTestStatus.PROGRESS && it != FuncTestStatus.PROGRESS -> {
                                romProcessOutput = null
                            }
                        }

                        // Stored after the checks so the next emission is compared against this
                        // one.
                        funcTestStatus = it
                    }
                }
            }
            // Each remaining collector mirrors one processor flow into its Compose state. These
            // collectors end only when viewModelScope is cancelled.
            viewModelScope.launch {
                staticProcessor.readyInfoSharedFlow.collect{
                    withContext(Dispatchers.Main) {
                        readyInfo = it
                    }
                }
            }
            viewModelScope.launch {
                staticProcessor.staticProcessOutputSharedFlow.collect {
                    withContext(Dispatchers.Main) {
                        romProcessOutput = it
                    }
                }
            }
            viewModelScope.launch {
                staticProcessor.ftGuideStringSharedFlow.collect {
                    withContext(Dispatchers.Main) {
                        ftGuideString = it
                    }
                }
            }
            viewModelScope.launch {
                staticProcessor.nextStandByInfoSharedFlow.collect {
                    withContext(Dispatchers.Main) {
                        nextStandByInfo = it
                    }
                }
            }
            viewModelScope.launch {
                staticProcessor.currentSectionIndexSharedFlow.collect {
                    withContext(Dispatchers.Main) {
                        currentSectionIndex = it
                    }
                }
            }
            viewModelScope.launch {
                staticProcessor.tiltSharedFlow.collect {
                    withContext(Dispatchers.Main) {
                        tiltState = it
                    }
                }
            }

            result = true
        } catch (e:Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Pose estimation runs on the caller's thread. Only the published estimator result is posted
     * to Main, so poseEstimatorResult may update after staticProcessor.run has already received
     * this frame.
     */
    fun run(bitmap: Bitmap, deviceOrientation: String, cameraDirection: String) {
        val poseEstimatorInput = PoseEstimateInput(
            bitmap, deviceOrientation, cameraDirection
        )
        val estimateResult = poseEstimator.run(poseEstimatorInput)
        val bodyGroup = BodyGroup(estimateResult.keyPoints)

        viewModelScope.launch(Dispatchers.Main) {
            poseEstimatorResult = estimateResult
        }

        // The original image size goes with the keypoints so the processor can relate keypoint
        // positions to the full frame.
        staticProcessor.run(bodyGroup, estimateResult.originalImageSize)
    }

    /**
     * One entry per processor output. An entry is null when the output or its angleRecord is null.
     * inputDTO needs at least as many entries as there are outputs, or indexing throws.
     */
    fun terminate(): List<StaticTestResult?> {
        val processOutputs = staticProcessor.terminate()

        return processOutputs.mapIndexed { index, output ->
            // angleRecord가 null이 아닌 경우에만 처리
            val angleRecord = output?.angleRecord
            if (output == null || angleRecord == null) {
                null
            } else {
                // The section name fills both name arguments. associate keeps the last value when
                // two records share a name, so for example two records named "A" yield a single
                // "A" entry.
                StaticTestResult(
                    inputDTO[index].name,
                    inputDTO[index].name,

                    angleRecord.associate { it.name  to it.calculate() }
                )
            }
        }
    }

    /**
     * LiveData.value must be set on the main thread, so callers must call this from Main.
     */
    fun updateLetterbox(newLetterbox: Float){
        _letterboxState.value = newLetterbox
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the scope stops the flow collectors launched in initialize and any pending
        // Main updates from run.
        viewModelScope.cancel()
    }
}
