/*
 * Drives a per-frame range-of-motion measurement across an ordered list of test sections. The
 * caller invokes initialize once, then calls run for each body-pose frame, and run dispatches on
 * processorStatus, then on readyStatus or sectionStatus, to pick the stage that handles the frame.
 * Each section goes through an audio-guided ready phase, a ready-pose check with a countdown, a
 * timed measurement that keeps the best MAX or MIN angle in record, an end phase, and a standby
 * before the next section. Timed transitions are coroutines launched on Dispatchers.Default that
 * switch to Main to change the shared status fields, and results reach observers through the
 * shared flows. startTime and the section index in _currentSectionIndexSharedFlow are shared by
 * every stage, and terminate cancels the timers, releases the players and returns the records.
 */
package com.gardadex.aos.everexromkit.source.core

import android.content.Context
import android.util.SizeF
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.ready.ReadyInfo
import com.gardadex.aos.core.section.FuncTestStatus
import com.gardadex.aos.core.section.ReadyStatus
import com.gardadex.aos.core.section.SectionStatus
import com.gardadex.aos.everexromkit.AudioPlayer
import com.gardadex.aos.everexromkit.common.AngleRecordType
import com.gardadex.aos.everexromkit.source.data.romtest.ROMProcessInput
import com.gardadex.aos.everexromkit.source.data.romtest.ROMProcessOutput
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestSection
import com.gardadex.aos.everexromkit.source.data.romtest.SignleAngleRecord
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.max
import kotlin.math.min
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * initialize must run before run or terminate, because the players, context, scope and section
 * list are lateinit and reading them first throws UninitializedPropertyAccessException.
 */
class ROMProcessor{
    /**
     * True once the current section's ready audio has finished, or the section has no ready audio.
     * runReadyStage checks the ready pose only after this, and the standby timer sets it back to
     * false for the next section.
     */
    private var isInitialized: Boolean = false
    /**
     * Pending transition after a section's end audio. While it is non-null, runProgressDoneStage
     * starts no second transition.
     */
    private var restTimeTask: Job? = null
    /**
     * Used in two different phases: the wait for the ready audio in runReadyStage and the wait
     * between sections in runReadyForNextStage. Each timer sets it back to null when it fires, so
     * the next phase can start its own.
     */
    private var standbyTask: Job? = null

    /**
     * Three nested state levels. processorStatus picks the stage in run, readyStatus picks the
     * step within READY, and sectionStatus picks the step within PROGRESS.
     */
    private var readyStatus: ReadyStatus = ReadyStatus.FAIL
    private var sectionStatus: SectionStatus = SectionStatus.READY
    private var processorStatus: FuncTestStatus = FuncTestStatus.READY

    private lateinit var detectBodyAudioPlayer: AudioPlayer
    private lateinit var endAudioPlayer: AudioPlayer
    private lateinit var externalContext: Context
    private lateinit var scope: CoroutineScope

    /**
     * Timer that ends a section's measurement by setting sectionStatus to DONE after the section's
     * duration. runProgressDoneStage clears it so the next section can start its own.
     */
    private var countDownTask: Job? = null
    private lateinit var funcTestSections: List<ROMTestSection>
    /**
     * Pause between sections, read as milliseconds in runReadyForNextStage.
     */
    private var standByDuration: Long = 0
    /**
     * Counts the measurement frames of the current section and is reset to 0 when the section
     * ends.
     */
    private var frameIndex: Int = 0

    /**
     * Set by whichever of the DONE or UNKNOWN cleanups runs first, so cleanup happens at most
     * once.
     */
    private var isCleanedUp = false

    /** 테스트 시작 시간 */
    private var startTime = System.currentTimeMillis()

    /**
     * These flows are created without replay. emit waits for current subscribers, and a value
     * emitted while nobody collects is not kept, so late collectors miss earlier frames.
     */
    private val _readyInfoSharedFlow = MutableSharedFlow<ReadyInfo>()
    val readyInfoSharedFlow: SharedFlow<ReadyInfo>
        get() = _readyInfoSharedFlow.asSharedFlow()

    private val _romProcessOutputSharedFlow = MutableSharedFlow<ROMProcessOutput?>()
    val romProcessOutputSharedFlow: SharedFlow<ROMProcessOutput?>
        get() = _romProcessOutputSharedFlow.asSharedFlow()

    private val _processorStatusSharedFlow = MutableSharedFlow<FuncTestStatus>()
    val processorStatusSharedFlow: SharedFlow<FuncTestStatus>
        get() = _processorStatusSharedFlow.asSharedFlow()

    private val _ftGuideStringSharedFlow = MutableSharedFlow<String?>()
    val ftGuideStringSharedFlow: SharedFlow<String?>
        get() = _ftGuideStringSharedFlow.asSharedFlow()

    /**
     * These are held as StateFlows, so a new collector gets the latest value at once and equal
     * successive values are not emitted again. The getters expose them read-only as SharedFlow.
     */
    private val _nextStandByInfoSharedFlow = MutableStateFlow<ROMStandbyNextInfo?>(null)
    val nextStandByInfoSharedFlow: SharedFlow<ROMStandbyNextInfo?>
        get() = _nextStandByInfoSharedFlow.asSharedFlow()

    /**
     * Index into funcTestSections of the section under way. It also indexes record, and the
     * standby timer advances it after each section that is not the last.
     */
    private val _currentSectionIndexSharedFlow = MutableStateFlow<Int>(0)
    val currentSectionIndexSharedFlow: SharedFlow<Int>
        get() = _currentSectionIndexSharedFlow.asSharedFlow()

    /**
     * One entry per section in section order, each starting with the target angle uuid and no
     * angle. runProgressStage replaces the current section's entry with the best angle so far.
     */
    private var record = mutableListOf<SignleAngleRecord>()

    /**
     * Audio players keyed by file name. They are added section by section and released only in
     * terminate, so players of finished sections stay loaded.
     */
    private val audioDict: MutableMap<String, AudioPlayer> = mutableMapOf()

    /**
     * Only the first section's audio is registered here, because collectSectionAudioFiles reads
     * the current index, which starts at 0. Later sections register theirs when the standby timer
     * advances the index.
     */
    fun initialize(input: ROMProcessInput, context: Context, scope: CoroutineScope) {
        this.scope = scope
        externalContext = context
        funcTestSections = input.romData
        detectBodyAudioPlayer = AudioPlayer(input.commonAudio.detectBodyAudioFile, context).apply { initialize() }

        endAudioPlayer = AudioPlayer(input.commonAudio.endAudioFile, context).apply { initialize() }

        standByDuration = input.standByDuration

        collectSectionAudioFiles()

        record =
            input.romData.map {
                SignleAngleRecord(
                    id = it.targetAngleCond.uuid,
                    null,
                    type = it.targetRecordType,
                )
            }.toMutableList()
    }

    /**
     * 현재 섹션에서 사용할 오디오 파일을 딕셔너리에 등록한다.
     */
    private fun collectSectionAudioFiles() {
        // Past the last section there is nothing to load, so an index equal to the size returns
        // instead of throwing.
        if (funcTestSections.size <= _currentSectionIndexSharedFlow.value) {
            return
        }
        val currentTest = funcTestSections[_currentSectionIndexSharedFlow.value]

        registerAudio(currentTest.startAudioFile)

        // A null ready file is skipped; any other value, including an empty string, is registered.
        when {
            currentTest.readySection?.sourceFile == null -> {}
            currentTest.readySection?.sourceFile == "" -> registerAudio(currentTest.readySection?.sourceFile)
            else -> registerAudio(currentTest.readySection?.sourceFile)
        }
        // Only conditions with a wrong-posture file get a player, and runProgressStage later looks
        // them up by the same name.
        currentTest.angleCond.forEach { angleCond ->
            angleCond.wrongAudioFile?.let { fileName ->
                registerAudio(fileName)
            }
        }
    }

    private fun registerAudio(filename: String?) {
        if (filename == null) return

        // A file shared by several sections or conditions keeps its first player, so each name is
        // loaded once.
        if (audioDict[filename] == null) {
            audioDict[filename] = AudioPlayer(filename, externalContext)
            audioDict[filename]?.initialize()
        }
    }

    /**
     * 프로세서 상태에 맞는 단계를 실행한다.
     */
    fun run(
        bodyGroup: BodyGroup,
        originalSize: SizeF
    ) {
        // Called once per frame. Each branch does one step, and the next frame continues from the
        // updated status.
        when (processorStatus) {
            FuncTestStatus.ALIGNMENT -> {
                // ALIGNMENT is not processed further: the first frame in it ends the whole test as
                // DONE.
                processorStatus = FuncTestStatus.DONE
                updateProcessStatus(processorStatus)
            }

            FuncTestStatus.READY -> runReadyStage(bodyGroup, originalSize)

            FuncTestStatus.PROGRESS -> runFuncTest(bodyGroup, originalSize)

            FuncTestStatus.DONE -> cleanUpComplete()

            FuncTestStatus.UNKNOWN -> cleanUpUnknown()
        }
    }

    /**
     * UNKNOWN 상태의 정리를 한 번만 수행한다.
     */
    private fun cleanUpUnknown() {
        if (isCleanedUp) return

        isCleanedUp = true
    }

    /**
     * isCleanedUp 처리를 해 cleanup이 2번 이상 가능한 경우를 방지한다.
     */
    private fun cleanUpComplete() {
        if (isCleanedUp) return

        isCleanedUp = true
    }

    /**
     * Each emit runs in its own coroutine on the caller's scope, so run never suspends while
     * observers are slow.
     */
    private fun updateReadyInfo(readyInfo: ReadyInfo) {
        scope.launch {
            _readyInfoSharedFlow.emit(readyInfo)
        }
    }

    private fun updateROMProcessOutput(romProcessOutput: ROMProcessOutput?) {
        scope.launch {
            _romProcessOutputSharedFlow.emit(romProcessOutput)
        }
    }

    private fun updateProcessStatus(status: FuncTestStatus) {
        scope.launch {
            _processorStatusSharedFlow.emit(status)
        }
    }

    private fun updateFtGuideStringStatus(string: String?) {
        scope.launch {
            _ftGuideStringSharedFlow.emit(string)
        }
    }

    private fun runReadyStage(
        bodyGroup: BodyGroup,
        originalSize: SizeF
    ) {
        // Before the pose check, the section's ready audio plays once and the stage waits for its
        // length. Frames that arrive meanwhile return at the standbyTask check.
        if (!isInitialized) {
            val sourceFile = funcTestSections[_currentSectionIndexSharedFlow.value].readySection?.sourceFile

            // With no ready audio there is nothing to wait for, so the pose check starts on the
            // next frame.
            if (sourceFile == null) {
                isInitialized = true
                standbyTask = null
                return
            }

            if (standbyTask != null) {
                return
            }

            val player = audioDict[sourceFile]
            // A fixed fallback is used when there is no player for the file or it reports no
            // duration.
            val playbackLength = player?.getDuration() ?: 3

            funcTestSections[_currentSectionIndexSharedFlow.value].readySection?.poseType
                .let {
                    val guideString = it?.let { t -> t.getGuideString() }
                    updateFtGuideStringStatus(guideString)
                }

            player?.playAudio()

            // The timer, not this frame, sets isInitialized, so the pose check begins on the first
            // frame after the delay.
            standbyTask =
                CoroutineScope(Dispatchers.Default).launch {
                    withContext(Dispatchers.Main) {
                        delay(playbackLength.toLong())
                        isInitialized = true
                        standbyTask = null
                    }
                }
        } else {
            // Once initialized, FAIL waits for a valid pose, SUCCESS counts down while the pose
            // holds, and FINISH starts the measurement.
            when (readyStatus) {
                ReadyStatus.FAIL -> runReadyFailStage(bodyGroup, originalSize)
                ReadyStatus.SUCCESS -> runReadySuccessStage(bodyGroup, originalSize)
                ReadyStatus.FINISH -> runReadyDoneStage(bodyGroup, originalSize)
            }
        }
    }

    /**
     * ready fail 상태
     */
    private fun runReadyFailStage(
        bodyGroup: BodyGroup,
        originalSize: SizeF
    ) {
        val readySection = funcTestSections[_currentSectionIndexSharedFlow.value].readySection

        // A section without a ready section skips the pose check and goes straight to FINISH.
        if (readySection != null) {
            val validateResult = readySection.renderAreaModel(bodyGroup, originalSize)
            // The pose counts as valid only if every area passes, and an empty result also counts
            // as valid.
            val isValid = validateResult.all { it.validity }

            if (isValid) {
                // startTime now marks the start of the ready countdown that runReadySuccessStage
                // reads.
                startTime = System.currentTimeMillis()
                readyStatus = ReadyStatus.SUCCESS

                updateFtGuideStringStatus("잠시 후\n측정이 시작됩니다")
            }

            // Sent on every frame, valid or not, so observers can draw the area checks. There is
            // no countdown yet, hence the null remainTime.
            updateReadyInfo(
                ReadyInfo(
                    remainTime = null,
                    validity = isValid,
                    bodyGroup = bodyGroup,
                    areaInfo = validateResult,
                    angleInfo = emptyArray()
                )
            )
        } else {
            readyStatus = ReadyStatus.FINISH
        }
    }

    /**
     * ready success 상태
     */
    private fun runReadySuccessStage(
        bodyGroup: BodyGroup,
        originalSize: SizeF
    ) {
        val readySection = funcTestSections[_currentSectionIndexSharedFlow.value].readySection

        if (readySection != null) {
            val validateResult = readySection.renderAreaModel(bodyGroup, originalSize)
            val isValid = validateResult.all { it.validity }

            val elapsedTime = (System.currentTimeMillis() - startTime).milliseconds

            // 만일 마지막에 검증에 실패한 경우, 당연히 fail 상태로 전환되어야 한다.
            when {
                !isValid -> {
                    val reject =
                        funcTestSections[_currentSectionIndexSharedFlow.value].readySection
                            ?.poseType
                            ?.let { it.getGuideString() }
                    updateFtGuideStringStatus(reject)

                    readyStatus = ReadyStatus.FAIL
                }

                // Checked after validity, so a pose lost on the last frame returns to FAIL rather
                // than finishing. After a FAIL the countdown restarts from zero, because
                // runReadyFailStage resets startTime.
                elapsedTime >= readySection.duration -> {
                    updateFtGuideStringStatus(null)
                    readyStatus = ReadyStatus.FINISH
                }

                else -> {
                    // Example: with a 10 s duration and 6.5 s elapsed, 3.5 s remain, which
                    // truncates to 3, so the detect-body audio plays. It plays on each frame whose
                    // remaining time truncates to 3.
                    val remainTime = (readySection.duration - elapsedTime).inWholeSeconds

                    if (remainTime == 3.seconds.inWholeSeconds) detectBodyAudioPlayer.playAudio()
                }
            }

            // On the frame that finishes, remainTime is zero or negative.
            updateReadyInfo(
                ReadyInfo(
                    remainTime = readySection.duration - elapsedTime,
                    validity = isValid,
                    bodyGroup = bodyGroup,
                    areaInfo = validateResult,
                    angleInfo = emptyArray()
                )
            )
        }
    }

    private fun runReadyDoneStage(
        bodyGroup: BodyGroup,
        originalSize: SizeF
    ) {
        // Guards against a second countdown, although this stage normally runs once per section
        // because it switches processorStatus to PROGRESS below.
        if (countDownTask != null) {
            return
        }

        val now = funcTestSections[_currentSectionIndexSharedFlow.value]
        val duration = now.duration

        // The countdown ends the measurement: after the section's duration it sets sectionStatus
        // to DONE, which runFuncTest turns into the end phase on the next frame.
        countDownTask =
            CoroutineScope(Dispatchers.Default).launch {
                delay(duration)
                withContext(Dispatchers.Main) {
                    sectionStatus = SectionStatus.DONE
                }
            }
        // startTime now marks the start of the measurement, which runProgressStage reports as
        // progressTime.
        startTime = System.currentTimeMillis()

        funcTestSections[_currentSectionIndexSharedFlow.value].startAudioFile?.let { audio ->
            audioDict[audio]?.playAudio()
        }

        updateReadyInfo(
            ReadyInfo(
                remainTime = null,
                validity = true,
                bodyGroup = bodyGroup,
                areaInfo = emptyArray(),
                angleInfo = emptyArray()
            )
        )

        processorStatus = FuncTestStatus.PROGRESS
        updateProcessStatus(processorStatus)
        // READY makes the first PROGRESS frame only switch sectionStatus to PROGRESS, so measuring
        // starts on the frame after.
        sectionStatus = SectionStatus.READY
    }

    private fun runFuncTest(
        bodyGroup: BodyGroup,
        originalSize: SizeF
    ) {
        when (sectionStatus) {
            SectionStatus.READY -> {
                sectionStatus = SectionStatus.PROGRESS
            }
            SectionStatus.PROGRESS -> runProgressStage(bodyGroup, originalSize)
            // FAILED is handled exactly like DONE.
            SectionStatus.DONE,
            SectionStatus.FAILED,
            -> {
                runProgressDoneStage()
            }
            // NONE aborts the test as UNKNOWN, and later frames go to cleanUpUnknown.
            SectionStatus.NONE -> {
                processorStatus = FuncTestStatus.UNKNOWN
                updateProcessStatus(processorStatus)
            }
            SectionStatus.STAND_BT_NEXT -> runReadyForNextStage()
        }
    }

    private fun runProgressStage(
        bodyGroup: BodyGroup,
        originalSize: SizeF
    ) {
        // Guards the index before it is used for both funcTestSections and record.
        if (_currentSectionIndexSharedFlow.value >= funcTestSections.size) {
            return
        }
        val funcTest = funcTestSections[_currentSectionIndexSharedFlow.value]

        val currTime = System.currentTimeMillis()
        // Whole seconds since the measurement began. Integer division drops the fraction, so 2.9 s
        // reports as 2.
        val localElapasedTime = (currTime - startTime) / 1000

        val renderedResult =
            funcTest.renderAngleModel(
                body = bodyGroup,
                size = originalSize,
                tiltedRadAngle = 0f
            )

        val targetAngle = renderedResult.targetAngleRenderInfo
        val renderInfos = renderedResult.renderInfo

        // Ids of the angle conditions that failed this frame. They decide both which warning plays
        // and whether the output is valid.
        val invalidRenderInfos = renderInfos.filter { !it.validity }
        val invalidAngleIds = invalidRenderInfos.map { it.id }.toSet()

        /** 오디오 출력해야될 대상들을 리스트에 담는다. */
        var availableAudios =
            funcTest.angleCond.filter {
                it.id in invalidAngleIds &&
                    !it.wrongAudioFile.isNullOrEmpty()
            }

        // 타겟 각이 무효일 경우 타겟 각 재생조건생 추가
        if (!targetAngle.validity) {
            // The target condition is added only if its file has a player in audioDict, while the
            // other conditions need only a non-empty file name.
            funcTest.targetAngleCond.wrongAudioFile?.let { audio ->
                if (audioDict.keys.contains(audio)) {
                    availableAudios = availableAudios + funcTest.targetAngleCond
                }
            }
        }

        // At most one warning plays per frame: the one with the highest audioPriority. On a tie,
        // sortedByDescending keeps list order, so the earliest condition wins, and the target
        // condition comes last.
        val availableMax =
            availableAudios
                .sortedByDescending { it.audioPriority }
                .firstOrNull()

        val audioName = availableMax?.wrongAudioFile
        val audio = audioName?.let { audioDict[it] }

        audio?.playAudio()

        /** max or min 값 인가에 따라 기록값을 변경한다. */
        if (targetAngle.validity) {
            // Only frames with a valid target angle touch the record, so invalid frames never
            // change the best value.
            val now = record[_currentSectionIndexSharedFlow.value]

            val bestValue = now.angleDegree

            val currValue: Float =
                when (funcTest.targetRecordType) {
                    // Example: with 40° stored and 45° measured, MAX keeps 45° and MIN keeps 40°.
                    // With nothing stored, the infinity makes the measured angle win.
                    AngleRecordType.MAX -> max(targetAngle.ccwAngleInDegree, bestValue ?: Float.NEGATIVE_INFINITY)
                    AngleRecordType.MIN -> min(targetAngle.ccwAngleInDegree, bestValue ?: Float.POSITIVE_INFINITY)
                }

            if (record[_currentSectionIndexSharedFlow.value] != null) {
                val id = record[_currentSectionIndexSharedFlow.value].id
                record[_currentSectionIndexSharedFlow.value] =
                    SignleAngleRecord(
                        id,
                        currValue,
                        funcTest.targetRecordType
                    )
            }
        }

        // validity is true only when no angle condition failed and the target angle is valid.
        updateROMProcessOutput(
            ROMProcessOutput(
                targetAngle = targetAngle,
                angleRenderInfo = renderInfos,
                progressTime = localElapasedTime.seconds,
                bodyGroup = bodyGroup,
                totalTime = funcTest.measureSecond.seconds,
                validity = invalidAngleIds.isEmpty() && targetAngle.validity
            )
        )

        frameIndex++
    }

    private fun runProgressDoneStage() {
        // Runs on every frame while the section is DONE or FAILED, before the guard below, as does
        // the null output that clears the measurement view.
        endAudioPlayer.playAudio("done stage")
        val playbackLength = endAudioPlayer.getDuration() ?: 3

        updateROMProcessOutput(null)

        // The last section ends the whole test; any other section waits for the standby before the
        // next one.
        val isLastSection = _currentSectionIndexSharedFlow.value >= funcTestSections.size - 1

        // DONE persists across frames until the task fires, so this guard keeps a single
        // transition task per section (the last section publishes DONE once).
        if (restTimeTask != null) {
            return
        }

        when {
            // After the end audio's length, processorStatus becomes DONE, so later frames go to
            // cleanUpComplete.
            isLastSection -> {
                updateFtGuideStringStatus("모든 측정이\n종료되었습니다")

                restTimeTask =
                    CoroutineScope(Dispatchers.Default).launch {
                        delay(playbackLength.toLong())

                        withContext(Dispatchers.Main) {
                            processorStatus = FuncTestStatus.DONE
                            updateProcessStatus(processorStatus)
                            restTimeTask = null

                            updateFtGuideStringStatus(null)
                        }
                    }
            }
            else -> {
                updateFtGuideStringStatus("측정이\n종료되었습니다")

                // After the end audio's length, sectionStatus becomes STAND_BT_NEXT, and
                // runFuncTest then hands frames to runReadyForNextStage.
                restTimeTask =
                    CoroutineScope(Dispatchers.Default).launch {
                        delay(playbackLength.toLong())

                        withContext(Dispatchers.Main) {
                            sectionStatus = SectionStatus.STAND_BT_NEXT
                            restTimeTask = null

                            updateFtGuideStringStatus(null)
                        }
                    }
            }
        }

        // 카운트 다운 코루틴은 종료됐으니까 null
        countDownTask = null
        frameIndex = 0
    }

    private fun runReadyForNextStage() {
        val duration = standByDuration.milliseconds

        // While a standby is pending, each frame refreshes leftTime from startTime, and a null
        // info counts as index 0. Example: with a 5000 ms standby and 1200 ms since startTime,
        // leftTime is 3800 ms; it clamps at 0 once the wait is over.
        if ((_nextStandByInfoSharedFlow.value?.nextFTIndex ?: 0) < funcTestSections.size) {
            _nextStandByInfoSharedFlow.value =
                ROMStandbyNextInfo(
                    _nextStandByInfoSharedFlow.value?.nextFTIndex ?: 0,
                    leftTime = max(0L, duration.inWholeMilliseconds - (System.currentTimeMillis() - startTime)).milliseconds,
                    totalTime = duration
                )
        }

        // Only the first frame of the standby gets past here and starts the timer.
        if (standbyTask != null) {
            return
        }

        startTime = System.currentTimeMillis()

        // nextFTIndex is the index of the section that will follow.
        _nextStandByInfoSharedFlow.value =
            ROMStandbyNextInfo(
                nextFTIndex = _currentSectionIndexSharedFlow.value + 1,
                leftTime = duration,
                totalTime = duration
            )

        standbyTask =
            CoroutineScope(Dispatchers.Default).launch {
                delay(duration)

                withContext(Dispatchers.Main) {
                    // Advancing the index first lets collectSectionAudioFiles load the new
                    // section's audio before its ready stage reads audioDict.
                    _currentSectionIndexSharedFlow.value++
                    collectSectionAudioFiles()

                    readyStatus = ReadyStatus.FAIL
                    sectionStatus = SectionStatus.READY
                    processorStatus = FuncTestStatus.READY
                    updateProcessStatus(processorStatus)
                    standbyTask = null

                    updateFtGuideStringStatus(null)
                    // false makes runReadyStage play the new section's ready audio, and clearing
                    // the info ends the standby display.
                    isInitialized = false
                    _nextStandByInfoSharedFlow.value = null
                }
            }
    }

    /**
     * Advances to the next section and resets the three statuses like the standby timer does, but
     * loads no audio and leaves isInitialized unchanged.
     */
    private fun finishRestTime() {
        _currentSectionIndexSharedFlow.value++

        readyStatus = ReadyStatus.FAIL
        sectionStatus = SectionStatus.READY
        processorStatus = FuncTestStatus.READY
        updateProcessStatus(processorStatus)
    }

    /**
     * 오디오 플레이어를 해제하고 프로세서가 현재 보유한 각도 기록을 리턴한다.
     *
     * @return List<SignleAngleRecord> 섹션들의 각도 record들
     */
    fun terminate(): List<SignleAngleRecord> {
        // All three timers are cancelled and cleared before the players are released.
        restTimeTask?.cancel()
        restTimeTask = null
        standbyTask?.cancel()
        standbyTask = null
        countDownTask?.cancel()
        countDownTask = null

        // Releases the two common players and every player in audioDict, which holds the players
        // of all sections visited.
        listOf(endAudioPlayer, detectBodyAudioPlayer).onEach {
            it.terminate()
        }

        audioDict.onEach {
            it.value.terminate()
        }

        // record holds one entry per section. A section that was never measured, or never had a
        // valid target angle, keeps a null angle.
        return record
    }
}
