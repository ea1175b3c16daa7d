/*
 * Runs a range-of-motion test on camera frames and exposes its progress as Compose state.
 * `initialize` builds the pose estimator, initializes `ROMProcessor` with each section's
 * `testSection` and the common audio, then launches one collector per processor shared flow, each
 * copying values into state on the main thread. `run` needs a successful `initialize` first: it
 * estimates a pose for each frame, publishes the result and feeds the keypoints to the processor.
 * Status changes clear stale ready and output state and raise `shouldFinish` once the test reaches
 * UNKNOWN or DONE. `terminate` pairs the processor's per-section results with section names by
 * index.
 */
package com.gardadex.aos.everexromkit.source.view.rompose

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
import com.gardadex.aos.everexromkit.source.core.ROMProcessor
import com.gardadex.aos.everexromkit.source.core.ROMStandbyNextInfo
import com.gardadex.aos.everexromkit.source.data.common.TestCommonAudio
import com.gardadex.aos.everexromkit.source.data.romtest.ROMProcessInput
import com.gardadex.aos.everexromkit.source.data.romtest.ROMProcessOutput
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestInputDTO
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestResult
import com.gardadex.aos.poseestimator.entity.PoseEstimateResult
import com.gardadex.aos.poseestimator.implement.PoseEstimatorImp
import com.gardadex.aos.poseestimator.interfaces.PoseEstimateInput
import com.gardadex.aos.poseestimator.interfaces.PoseEstimator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ROMTestViewModel : ViewModel() {
  private val TAG = "ROMTestViewModel"
  private val romProcessor = ROMProcessor()

  lateinit var inputDTO: Array<ROMTestInputDTO>

  var numOfSection = 0

  var readyInfo: ReadyInfo? by mutableStateOf(null)
    internal set

  /**
   * Holds the previous status for the status collector to compare against; it starts as READY and
   * is plain, not Compose state, so changing it alone causes no recomposition.
   */
  internal var funcTestStatus: FuncTestStatus = FuncTestStatus.READY

  var romProcessOutput: ROMProcessOutput? by mutableStateOf(null)
    internal set

  var poseEstimatorResult: PoseEstimateResult? by mutableStateOf(null)
    private set

  var ftGuideString: String? by mutableStateOf(null)
    internal set

  var nextStandByInfo: ROMStandbyNextInfo? by mutableStateOf(null)
    internal set

  var currentSectionIndex: Int? by mutableStateOf(null)
    internal set

  internal val _shouldFinish = MutableLiveData<Boolean>()
  val shouldFinish : LiveData<Boolean> = _shouldFinish

  /**
   * Only set inside `initialize`; calling `run` before that succeeds throws an
   * uninitialized-property exception.
   */
  private lateinit var poseEstimator: PoseEstimator

  /**
   * Any exception during setup is printed and turns into false. In that case the flow collectors
   * are never launched, and `inputDTO` may be left unset.
   */
  fun initialize(context: Context, romTestSections: Array<ROMTestInputDTO>, modelFilePath: String) : Boolean {
    return try {
      val testCommonAudio = TestCommonAudio(
        detectBodyAudioFile = "audio_03_measurement_will_start_soon",
        endAudioFile = "audio_22_measurement_completed"
      )
      poseEstimator = PoseEstimatorImp(
        confidence = 0.3f,
        context = context,
        filepath = modelFilePath
      )
      val romProcessInput = ROMProcessInput(romTestSections.map { it.testSection }, testCommonAudio)
      romProcessor.initialize(
        input = romProcessInput,
        context = context,
        scope = viewModelScope
      )
      // `terminate` indexes this array by result position, so it must keep the same order as the
      // sections mapped into the processor input above.
      inputDTO = romTestSections
      numOfSection = romTestSections.size

      viewModelScope.launch {
        romProcessor.processorStatusSharedFlow.collect { newStatusInfo ->
          withContext(Dispatchers.Main) {
            // Clear stale UI state on status transitions; finish once the test becomes UNKNOWN or DONE
            funcTestStatus.let { oldTestStatus ->
              if (oldTestStatus == FuncTestStatus.READY && newStatusInfo != FuncTestStatus.READY) {
                // This branch wins even when the new status is UNKNOWN or DONE. A direct jump from
                // READY to either clears readyInfo and also signals finish.
                readyInfo = null
                if (newStatusInfo == FuncTestStatus.UNKNOWN || newStatusInfo == FuncTestStatus.DONE) {
                  romProcessOutput = null
                  _shouldFinish.value = true
                }
              } else if (!(oldTestStatus == FuncTestStatus.UNKNOWN || oldTestStatus == FuncTestStatus.DONE) &&
                !(newStatusInfo == FuncTestStatus.UNKNOWN || newStatusInfo == FuncTestStatus.DONE)) {
                if (oldTestStatus == FuncTestStatus.PROGRESS && newStatusInfo != FuncTestStatus.PROGRESS) {
                  romProcessOutput = null
                }
              } else {
                // Reached whenever either status is UNKNOWN or DONE, for example PROGRESS to DONE,
                // or DONE followed by READY, which raises finish again.
                romProcessOutput = null
                _shouldFinish.value = true
              }
            }
            // Updated only after the comparison, so the next emission is judged against this one.
            funcTestStatus = newStatusInfo
          }
        }
      }
      viewModelScope.launch {
        romProcessor.readyInfoSharedFlow.collect { newReadyInfo ->
          withContext(Dispatchers.Main) { readyInfo = newReadyInfo }
        }
      }
      viewModelScope.launch {
        romProcessor.romProcessOutputSharedFlow.collect { processorResult ->
          withContext(Dispatchers.Main) { romProcessOutput = processorResult  }
        }
      }
      viewModelScope.launch {
        romProcessor.ftGuideStringSharedFlow.collect {
          withContext(Dispatchers.Main) {
            ftGuideString = it
          }
        }
      }
      viewModelScope.launch {
        romProcessor.nextStandByInfoSharedFlow.collect { nextStandbyInfo ->
          withContext(Dispatchers.Main) {
            nextStandByInfo = nextStandbyInfo
          }
        }
      }
      viewModelScope.launch {
        romProcessor.currentSectionIndexSharedFlow.collect {
          withContext(Dispatchers.Main) {
            currentSectionIndex = it
          }
        }
      }

      return true
    } catch (e: Exception) {
      e.printStackTrace()
      false
    }
  }

  /**
   * Pose estimation runs synchronously on the caller's thread. The state update is posted to the
   * main thread, so the processor may receive this frame before `poseEstimatorResult` changes.
   */
  fun run(bitmap: Bitmap, deviceOrientation: String, cameraDirection: String) {
    val poseInput = PoseEstimateInput(bitmap = bitmap, deviceOrientation = deviceOrientation, cameraDirection = cameraDirection)
    val poseEstimatorResult = poseEstimator.run(poseInput)
    val bodyGroup = BodyGroup(poseEstimatorResult.keyPoints)
    viewModelScope.launch(Dispatchers.Main) {
      this@ROMTestViewModel.poseEstimatorResult = poseEstimatorResult
    }
    romProcessor.run(bodyGroup,poseEstimatorResult.originalImageSize)
  }

  fun terminate(): List<ROMTestResult?> {
    val output = romProcessor.terminate()
    // Each result keeps its position, and null results stay null. For example, processor output
    // [r0, null] becomes [ROMTestResult(r0.id, inputDTO[0].name, r0.angleDegree, r0.type), null].
    return output.mapIndexed { idx, result ->
      result?.let {
        ROMTestResult(
          it.id,
          inputDTO[idx].name,
          it.angleDegree,
          it.type
        )
      }
    }
  }

  override fun onCleared() {
    super.onCleared()
    // Cancelling the scope stops every collector launched in `initialize` and any pending posts
    // from `run`.
    viewModelScope.cancel()
  }
}
