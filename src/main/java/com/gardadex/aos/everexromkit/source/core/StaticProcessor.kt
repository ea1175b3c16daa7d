/*
 * Runs a static range-of-motion measurement as a state machine driven once per frame: the caller
 * calls initialize, then run with each frame's body coordinates, and finally terminate to collect
 * the angle samples for each section. run dispatches on processorStatus through alignment (the
 * phone's pitch and roll must stay below 5 in magnitude for over 3 seconds), ready (standby audio,
 * then the pose must stay valid for the ready section's duration), progress (valid target angles
 * are sampled into record and wrong-motion audio is played), and a timed rest before the next
 * section's ready stage. Timed waits run in separately created coroutines that change the shared
 * status fields when they finish, so each stage checks its Job field before launching another. UI
 * state leaves through SharedFlows emitted in the injected scope and through StateFlows that are
 * set directly.
 */
package com.gardadex.aos.everexromkit.source.core

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.util.SizeF
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.ready.ReadyInfo
import com.gardadex.aos.core.section.FuncTestStatus
import com.gardadex.aos.core.section.ReadyStatus
import com.gardadex.aos.core.section.SectionStatus
import com.gardadex.aos.core.section.TiltReadyStatus
import com.gardadex.aos.everexromkit.AudioPlayer
import com.gardadex.aos.everexromkit.source.data.statictest.MultiAngleRecord
import com.gardadex.aos.everexromkit.source.data.statictest.StaticProcessInput
import com.gardadex.aos.everexromkit.source.data.statictest.StaticProcessOutput
import com.gardadex.aos.everexromkit.source.data.statictest.StaticTestSection
import kotlin.math.abs
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Nothing here may be used before initialize, because the lateinit fields (scope, sections,
 * players, sensorManager) are first assigned there and every emit helper launches in scope.
 */
internal class StaticProcessor {


    private val TAG = "StaticProcessor"

    // 외부 주입 자원들.
    private var isInitialized: Boolean = false;

    private lateinit var externalContext: Context;

    private lateinit var funcTestSections: List<StaticTestSection>;

    private lateinit var detectBodyAudioPlayer: AudioPlayer;

    private lateinit var endAudioPlayer: AudioPlayer;

    /**
     * Created only when the input supplies an alignment audio file, so every use goes through a
     * null-safe call.
     */
    private var alignmentAudioPlayer: AudioPlayer? = null;

    private lateinit var scope: CoroutineScope;

    /**
     * Rest length in milliseconds between sections; it is passed to delay and converted with
     * DurationUnit.MILLISECONDS.
     */
    private var standByDuration : Long = 0;

    /**
     * Set by whichever cleanUp method runs first, so repeated DONE or UNKNOWN frames do nothing
     * more.
     */
    private var isCleanedUp = false;



    private lateinit var sensorManager: SensorManager

    //**** 내부 상태 저장 변수들.
    internal var readyStatus: ReadyStatus = ReadyStatus.FAIL


    /**
     * Sub-stage inside PROGRESS; the countdown coroutine sets it to DONE from outside the frame
     * loop.
     */
    internal var sectionStatus: SectionStatus = SectionStatus.READY

    /**
     * Top-level stage that run switches on; each change is copied into _processorStatusSharedFlow
     * by hand.
     */
    internal var processorStatus: FuncTestStatus = FuncTestStatus.ALIGNMENT

    /**
     * Alignment sub-stage: READY shows the guide once, PROGRESS waits 3 seconds, and DONE checks
     * the tilt.
     */
    private var tiltReadyStatus : TiltReadyStatus = TiltReadyStatus.READY

    // **** 내부 논리를 처리하기 위한 변수들.

    // 1) 레디 단계 텀 확인을 위한 시간 기록 변수.
    private var startTime = System.currentTimeMillis();

    // 2) 싸이클 진행 횟수 정보.
    private var frameIndex = 0;

    /**
     * Measurement timer for the current section; while it is non-null, runReadyDoneStage launches
     * nothing new.
     */
    private var countDownTask: Job? = null

    /**
     * Wait for the end audio after a section; non-null means the wait is already running.
     */
    private var restTimeTask: Job? = null

    /**
     * Shared by the ready stage's standby-audio wait and the rest between sections; the two cannot
     * overlap because they run under different processorStatus values.
     */
    private var standbyTask : Job? = null

    /**
     * True while the tilt is in range; the first in-range frame restarts startTime, so the
     * 3-second hold is measured from entering the range.
     */
    private var tiltValidate = false

    //**** SharedFlow 구경.
    private val _tiltSharedFlow = MutableSharedFlow<Pair<Double?, Double?>>();

    /**
     * Created with no replay, so an emit with no collector is dropped and a late collector misses
     * earlier values.
     */
    private val _readyInfoSharedFlow = MutableSharedFlow<ReadyInfo>(); // 대기 단계 관련 정보를 뱉어 낼 플로우.

    private val _staticProcessOutputSharedFlow = MutableSharedFlow<StaticProcessOutput?>(); // 진행 단계 관련 정보를 뱉어 낼 플로우.

    /**
     * A StateFlow, so collectors get the latest value at once and equal consecutive values are
     * conflated.
     */
    internal val _processorStatusSharedFlow = MutableStateFlow(FuncTestStatus.ALIGNMENT); // 기능 평가의 상태 플로우.

    private val _ftGuideStringSharedFlow = MutableSharedFlow<String?>(); // 기능 평가 가이던스 관련 스트링을 뱉어 낼 플로우.

    /**
     * Null when not resting; during a rest it is rewritten every frame with the remaining time.
     */
    internal val _nextStandByInfoSharedFlow = MutableStateFlow<ROMStandbyNextInfo?>(null); // 휴식 시간 관련 정보를 뱉어 낼 플로우.

    /**
     * Index into both funcTestSections and record; only the rest coroutine increments it.
     */
    internal val _currentSectionIndexSharedFlow = MutableStateFlow(0) // 현재 섹션 인덱스를 내보내줄 플로우.



    /**
     * 사용자의 관절 각도를 샘플링할 리스트.
     */
    private var record = mutableListOf<MultiAngleRecord>()

    /**
     * 메모리에 음성 파일을 올리기 위한 사전 및 음성 파일 플레이어.
     */
    private val audioDict: MutableMap<String, AudioPlayer> = mutableMapOf()

    /**
     * Supplies the pitch and roll values read during alignment; initialize registers it and
     * terminate unregisters it.
     */
    private val sensorListener = AcceleratorSensorListener();


    /**
     * Each access wraps the same underlying flow in a new read-only view.
     */
    val readyInfoSharedFlow: SharedFlow<ReadyInfo> get() = _readyInfoSharedFlow.asSharedFlow();

    val staticProcessOutputSharedFlow: SharedFlow<StaticProcessOutput?> get() = _staticProcessOutputSharedFlow.asSharedFlow();

    val processorStatusSharedFlow: SharedFlow<FuncTestStatus> get() = _processorStatusSharedFlow.asSharedFlow();

    val ftGuideStringSharedFlow: SharedFlow<String?> get() = _ftGuideStringSharedFlow.asSharedFlow();

    val nextStandByInfoSharedFlow: SharedFlow<ROMStandbyNextInfo?> get() = _nextStandByInfoSharedFlow.asSharedFlow();

    val currentSectionIndexSharedFlow: SharedFlow<Int> get() = _currentSectionIndexSharedFlow.asSharedFlow();

    val tiltSharedFlow: SharedFlow<Pair<Double?, Double?>> get() = _tiltSharedFlow.asSharedFlow()

    /**
     * Emits in a launched coroutine, so non-suspending per-frame code can call it without waiting
     * for collectors.
     */
    private fun updateReadyInfo(readyInfo: ReadyInfo){

        scope.launch {

            _readyInfoSharedFlow.emit(readyInfo);
        }
    }

    /**
     * A null output tells collectors that the section's measurement output has ended.
     */
    private fun updateStaticProcessOutput(staticProcessOutput: StaticProcessOutput?) {

        scope.launch {

            _staticProcessOutputSharedFlow.emit(staticProcessOutput);
        }
    }

    // 사용자가 해야할 기능 동작 관련 플로우를 UI에 내보냄.
    internal fun updateFtGuideStringStatus(string: String?){

        // A null string clears the guide text; the stage transitions use this.
        scope.launch {

            _ftGuideStringSharedFlow.emit(string)
        }
    }

    /**
     * The pair (null, null) is sent when alignment completes, to clear the tilt display.
     */
    private fun updateTiltStatus(tilt : Pair<Double?, Double?>){
        scope.launch {
            _tiltSharedFlow.emit(tilt)
        }
    }



    /**
     * 프로세서 사용에 필요한 자원들을 배치하고 초기화하는 메서드입니다.
     *
     *
     * [initialize] 메서드가 실행되면 해당 [StaticProcessor] 객체를 사용해야 합니다. [StaticProcessor]를 사용하기 위해서는,
     * [initialize] 먼저 호출해야 합니다.
     *
     *
     * @param input 프로세서가 필요로 하는 입력 모델.
     * @param context 센서 및 음성 재생에 사용할 컨텍스트.
     * @param scope 플로우 방출에 사용할 코루틴 스코프.
     */
    fun initialize(input: StaticProcessInput, context: Context, scope: CoroutineScope) {

        // Assigned first because every emit helper launches in this scope.
        this.scope = scope;

        externalContext = context;

        funcTestSections = input.staticData;

        // Sensor registration runs later in its own Main coroutine, so the listener may not be
        // registered yet when initialize returns. terminate reads sensorManager.
        sensorManager = externalContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager

        // Registration runs in its own Main scope, separate from the injected one, so it happens
        // after this method has moved on.
        CoroutineScope(Dispatchers.Main).launch {

            val mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

            sensorManager.registerListener(sensorListener, mSensor, SensorManager.SENSOR_DELAY_UI)
        }

        // Common players are loaded immediately so they can play on the first frame that needs
        // them.
        detectBodyAudioPlayer = AudioPlayer(input.commonAudio.detectBodyAudioFile, externalContext).apply {

            initialize();
        }

        endAudioPlayer = AudioPlayer(input.commonAudio.endAudioFile, externalContext).apply {
            initialize();
        }

        input.commonAudio.alignmentAudioFile?.let { audio ->
            alignmentAudioPlayer = AudioPlayer(audio, externalContext).apply {
                initialize()
            }
        }

        standByDuration = input.standByDuration

        // Loads only the audio for the current index, which is 0 here; each later section's audio
        // is loaded when the rest before it ends.
        collectSectionAudioFiles()

        // Builds one MultiAngleRecord per section, in section order, with one entry per target
        // angle condition; runProgressStage adds to entry i for target i, so both orders must
        // match. Example: 3 sections with 2 target conditions each give 3 records of 2 entries.
        record = input.staticData.map { section ->
            MultiAngleRecord(
                section.targetAngleCond.map { targetAngle -> targetAngle.toSamplingType() }
            )
        }.toMutableList()
    }

    /**
     * 현재 등록된 [StaticTestSection]에 대해 필요한 모든 음성 파일들을 메모리에 올립니다.
     */
    internal fun collectSectionAudioFiles(){

        // Stops at an out-of-range index; with 2 sections, index 2 loads nothing.
        if (funcTestSections.size <= _currentSectionIndexSharedFlow.value) return;

        val section = funcTestSections[_currentSectionIndexSharedFlow.value];

        // A null start file is ignored by registerAudio.
        registerAudio(section.startAudioFile); // 현재 섹션 음성.

        if (section.readySection?.sourceFile != null) {

            registerAudio(section.readySection?.sourceFile) // 레디 단계 음성.
        }
        else {

            if (section.readySection?.sourceFile == "") {

                registerAudio(section.readySection?.sourceFile) // 레디 단계 음성.
            }
        }

        // Only conditions that carry a wrong-motion file are loaded; the same file named twice is
        // loaded once.
        section.angleCond.mapNotNull {it.wrongAudioFile}.forEach {

            registerAudio(it) // 관절 각의 기준에 의해 실시간으로 감지될 오답 음성 파일들.
        }
    }

    /**
     * 주어진 휴대 장치에 의존적인 음성 파일을 등록하고, 이를 메모리에 올립니다.
     */
    private fun registerAudio(filename: String?) {

        if (filename == null){
            return;
        }

        // The dictionary is keyed by file name, so a file shared by several sections is loaded
        // once and kept until terminate.
        if (audioDict[filename] == null) {

            audioDict[filename] = AudioPlayer(filename, externalContext)

            audioDict[filename]?.apply {

                initialize()
            }
        }
    }

    /**
     * 프로세서의 진행 상황에 따라, 다른 기능을 수행합니다.
     *
     * | Status | Description |
     * | -- | -- |
     * | ALIGNMENT | 정렬 |
     * | READY | 준비|
     * | PROGRESS | 운동 수행중. |
     * | DONE | 모든 섹션의 운동 종료. |
     * | UNKNOWN | 알 수 없는 상태에 대한 예외 처리. |
     *
     */
    fun run(bodyGroup: BodyGroup, originalSize: SizeF) {

        // Each stage advances only through time checks made on incoming frames, so nothing moves
        // forward between run calls except the coroutine timers.
        when(processorStatus) {

            FuncTestStatus.ALIGNMENT -> {

                // Alignment uses only the accelerometer, not the body coordinates.
                runAlignmentStage()
            }
            FuncTestStatus.READY -> {

                runReadyStage(bodyGroup, originalSize)
            }
            FuncTestStatus.PROGRESS -> {

                runFuncTest(bodyGroup, originalSize)
            }
            FuncTestStatus.DONE -> {

                cleanUpComplete()
            }
            FuncTestStatus.UNKNOWN -> {

                cleanUpUnknown()
            }

            else -> {}
        }
    }

    private fun runAlignmentStage() {

        // Meant to be stepped once per frame through READY, PROGRESS, then DONE.
        when(tiltReadyStatus){
            TiltReadyStatus.READY -> {

                // The guide and audio fire once, because the state moves to PROGRESS in the same
                // call.
                updateFtGuideStringStatus("휴대폰을 거치하고\n수직∙수평을\n맞춰주세요")

                alignmentAudioPlayer?.playAudio()

                startTime = System.currentTimeMillis()

                tiltReadyStatus = TiltReadyStatus.PROGRESS
            }
            TiltReadyStatus.PROGRESS -> {

                // Gives the user 3000 ms after the guide before the tilt is checked.
                if (System.currentTimeMillis() - startTime > 3000) {

                    tiltReadyStatus = TiltReadyStatus.DONE

                    updateFtGuideStringStatus(null)
                }
            }
            TiltReadyStatus.DONE -> {

                // Both values stay null until the listener has received a sensor event.
                val pitch : Double? = sensorListener._pitchLiveData.value
                val roll : Double? = sensorListener._rollLiveData.value

                // Every DONE frame sends the current tilt to the UI, including null values.
                updateTiltStatus(Pair(pitch, roll))

                if (pitch == null || roll == null) {

                    tiltValidate = false
                } else {

                    // Both axes must be below 5 in magnitude: pitch 3.2 with roll -4.9 passes,
                    // while roll -5.0 fails and resets the hold.
                    if (abs(pitch) < 5 && abs(roll) < 5) {

                        if (!tiltValidate) {

                            tiltValidate = true

                            startTime = System.currentTimeMillis()
                        }
                    } else {

                        tiltValidate = false
                    }
                }

                // The tilt must stay in range for over 3000 ms since entry. Any out-of-range or
                // null frame clears tiltValidate, and the next in-range frame restarts the timer.
                if (tiltValidate && System.currentTimeMillis() - startTime > 3000) {

                    // Clears the tilt display before moving to READY.
                    updateTiltStatus(Pair(null,null))

                    processorStatus = FuncTestStatus.READY
                    _processorStatusSharedFlow.value = processorStatus
                }
            }
            else -> {}
        }
    }

    /**
     * 기능 테스트 프로세서의 준비 단계를 실행하는 로직입니다.
     *
     * @param bodyGroup [BodyGroup]: 현재 프레임의 신체 좌표
     *
     * @param originalSize [SizeF] : 리사이징 되기 전, 신체 좌표가 가진 해상도(프레임의 사이즈)
     *
     */
    private fun runReadyStage(bodyGroup: BodyGroup, originalSize: SizeF) {

        if (!isInitialized) {

            // Without a ready section or standby file, the wait is skipped and the next frame goes
            // straight to the readyStatus dispatch; the return exits runReadyStage.
            val standbyFile =
                funcTestSections[_currentSectionIndexSharedFlow.value].readySection?.sourceFile
                    ?: let {

                        isInitialized = true

                        standbyTask = null

                        return
                    }

            // Frames that arrive during the standby wait return here.
            if (standbyTask != null) return

            val standbyFilePlayer = audioDict[standbyFile]

            // The player's duration is used as the delay; if the file is not in audioDict or gives
            // no duration, 3 is used.
            val standbyAudioDuration = standbyFilePlayer?.getDuration()?.apply { this } ?: 3

            // The guide text comes from the ready section's pose type, and is null if either is
            // missing.
            val guideString = funcTestSections[_currentSectionIndexSharedFlow.value].readySection?.let {

                it.poseType?.let { poseType -> poseType.getGuideString() }
            }

            updateFtGuideStringStatus(guideString)

            standbyFilePlayer?.playAudio()

            // Clears the wait on Main after the audio's length; until then every frame stops at
            // the standbyTask check.
            standbyTask = CoroutineScope(Dispatchers.Default).launch {

                withContext(Dispatchers.Main) {

                    delay(standbyAudioDuration.toLong());

                    isInitialized = true

                    standbyTask = null
                }
            }
        } else {

            // 준비 스테이지 프로세스
            when(readyStatus){

                ReadyStatus.FAIL -> {

                    runReadyFailStage(bodyGroup, originalSize)
                }
                ReadyStatus.SUCCESS -> {

                    runReadySuccessStage(bodyGroup, originalSize)
                }
                ReadyStatus.FINISH -> {

                    runReadyDoneStage(bodyGroup, originalSize)
                }
                else -> {}
            }
        }
    }

    private fun runReadyFailStage(bodyGroup: BodyGroup, originalSize: SizeF) {

        // With no ready section, the state jumps to FINISH so measurement starts on the next
        // frame.
        val readySectionModel =
            funcTestSections[_currentSectionIndexSharedFlow.value].readySection ?: run {

                readyStatus = ReadyStatus.FINISH

                return
            }

        val readyRenderInfo = readySectionModel.renderAreaModel(bodyGroup, originalSize)

        // ANDs every area's validity; an empty list counts as valid.
        val isValid =
            readyRenderInfo.map { it.validity }.fold(true) { acc: Boolean, b: Boolean -> acc && b };

        if (isValid){

            // Entering SUCCESS stamps the start of the hold timer.
            startTime = System.currentTimeMillis()

            readyStatus = ReadyStatus.SUCCESS

            updateFtGuideStringStatus("잠시 후\n측정이 시작됩니다")
        }
        else
        {
            // While the body is not in place, any playing detect-body audio is paused.
            if (detectBodyAudioPlayer.isPlaying()) {

                detectBodyAudioPlayer.pauseAudio(true)
            }
        }

        // remainTime is null because no hold is counting yet.
        updateReadyInfo(ReadyInfo(
            remainTime = null,
            validity = isValid,
            bodyGroup = bodyGroup,
            areaInfo = readyRenderInfo,
            angleInfo = arrayOf() // 대기 시간에는 렌더 할 angle 정보가 없기 때문에 empty array를 대신 넣어준다.
        ))
    }

    private fun runReadySuccessStage(bodyGroup: BodyGroup, originalSize: SizeF) {

        // The FAIL stage moves a section without a ready section straight to FINISH, so SUCCESS is
        // only reached when readySection exists.
        val readySectionModel = funcTestSections[_currentSectionIndexSharedFlow.value].readySection!!

        val readyRenderInfo = readySectionModel.renderAreaModel(bodyGroup, originalSize)

        val isValid = readyRenderInfo.map { it.validity }.fold(true) { acc: Boolean, b: Boolean -> acc && b };

        val computeTime = System.currentTimeMillis() - startTime

        val computeTimeDuration = computeTime.toDuration(unit = DurationUnit.MILLISECONDS);

        // A missing duration counts as 0.
        val standbyTime = detectBodyAudioPlayer.getDuration() ?: 0

        // Losing the pose returns to FAIL and restores the pose guide; the next valid frame
        // restarts the hold from zero.
        if (!isValid) {

            readyStatus = ReadyStatus.FAIL

            updateFtGuideStringStatus(funcTestSections[_currentSectionIndexSharedFlow.value].readySection?.poseType?.let { it.getGuideString() })
        }
        else{
            // Example: with a 5-second duration, 5200 ms elapsed gives FINISH.
            if (computeTimeDuration >= readySectionModel.duration) {

                readyStatus = ReadyStatus.FINISH

                updateFtGuideStringStatus(null)
            }
            else {
                val timeLeft =
                    readySectionModel.duration - computeTime.toDuration(DurationUnit.MILLISECONDS)


                // Plays the detect-body audio when the whole seconds left equal its length in
                // whole seconds. Example: audio of 3400 ms gives 3; with a 5-second duration and
                // 1800 ms elapsed, 3.2 s are left, which is 3 whole seconds, so it plays. The
                // isPlaying check stops it restarting on later frames in that second.
                if (timeLeft.inWholeSeconds == (standbyTime.toLong() / 1000).toDuration(DurationUnit.SECONDS).inWholeSeconds) {

                    if (!detectBodyAudioPlayer.isPlaying()) {

                        detectBodyAudioPlayer.playAudio()
                    }
                }
            }
        }

        // On the frame that reaches FINISH this value is zero or negative.
        updateReadyInfo(ReadyInfo(
            remainTime = readySectionModel.duration - computeTime.toDuration(unit = DurationUnit.MILLISECONDS),
            validity = isValid,
            bodyGroup = bodyGroup,
            areaInfo = readyRenderInfo,
            angleInfo = arrayOf()
        ))
    }

    private fun runReadyDoneStage(bodyGroup: BodyGroup, originalSize: SizeF) {

        // Only the first FINISH frame starts the measurement; later frames return here.
        if (countDownTask != null) return

        val sectionDuration = funcTestSections[_currentSectionIndexSharedFlow.value].duration

        // The timer marks the section DONE regardless of frames, and runFuncTest sees it on the
        // next frame.
        countDownTask = CoroutineScope(Dispatchers.Default).launch {

            delay(sectionDuration)

            sectionStatus = SectionStatus.DONE
        }

        // Reset so that the progress time counts from the start of measurement.
        startTime = System.currentTimeMillis()

        funcTestSections[_currentSectionIndexSharedFlow.value].startAudioFile?.let {

            val startAudioFilePlayer = audioDict[it]

            startAudioFilePlayer?.playAudio()
        }

        updateReadyInfo(ReadyInfo(
            remainTime = null,
            validity = true,
            bodyGroup = bodyGroup,
            areaInfo = arrayOf(),
            angleInfo = arrayOf()
        ))

        // The next frame goes to runFuncTest, whose first pass only moves sectionStatus from READY
        // to PROGRESS.
        processorStatus = FuncTestStatus.PROGRESS // 프로세서 측정 단계 돌입.

        _processorStatusSharedFlow.value = processorStatus

        sectionStatus = SectionStatus.READY // 섹션 상태 초기화.
    }



    /**
     * Stops the rest, standby and countdown timers, releases every audio player, unregisters the
     * sensor and returns the angle samples for each section.
     */
    fun terminate(): List<MultiAngleRecord> {

        // Cancelled jobs never run their Main blocks, so the status fields keep their current
        // values.
        restTimeTask?.cancel()

        restTimeTask = null

        standbyTask?.cancel()

        standbyTask = null

        countDownTask?.cancel()

        countDownTask = null

        // The alignment player may be null and is skipped.
        listOf(endAudioPlayer, detectBodyAudioPlayer, alignmentAudioPlayer).forEach { player ->

            player?.terminate();
        }

        // The dictionary is not emptied, so its entries still point to terminated players.
        audioDict.entries.forEach { player ->

            player.value.apply { terminate() }
        }

        sensorManager.unregisterListener(sensorListener)

        // Returns the same list that runProgressStage fills, not a copy.
        return record;
    }

    /**
     * Only marks the cleanup as done; later DONE frames return at once.
     */
    private fun cleanUpComplete() {

        if (isCleanedUp) return

        isCleanedUp = true
    }

    /**
     * Same one-shot flag as cleanUpComplete, used for the UNKNOWN state.
     */
    private fun cleanUpUnknown() {

        if (isCleanedUp) return

        isCleanedUp = true
    }

    private fun runFuncTest(bodyGroup: BodyGroup, originalSize: SizeF) {

        when (sectionStatus) {

            SectionStatus.READY -> {
                // This frame takes no samples; sampling starts on the next one.
                sectionStatus = SectionStatus.PROGRESS
            }

            SectionStatus.PROGRESS -> {
                runProgressStage(bodyGroup, originalSize)
            }

            // Stays here every frame until the rest timer changes sectionStatus or
            // processorStatus.
            SectionStatus.DONE, SectionStatus.FAILED -> {
                runProgressDoneStage()
            }
            // An unexpected NONE state sends the processor to UNKNOWN, whose cleanup runs on the
            // next frame.
            SectionStatus.NONE -> {
                processorStatus = FuncTestStatus.UNKNOWN
                _processorStatusSharedFlow.value = processorStatus
            }

            // Typo-like name kept as it is; this state holds the rest between sections.
            SectionStatus.STAND_BT_NEXT -> {

                runReadyForNextStage()
            }
            else -> {

            }
        }
    }

    private fun runProgressStage(bodyGroup: BodyGroup, originalSize: SizeF) {

        // Guards the section and record lookups below against an out-of-range index.
        if(_currentSectionIndexSharedFlow.value >= funcTestSections.size) return

        val currentSection = funcTestSections[_currentSectionIndexSharedFlow.value]

        // Elapsed time in whole seconds by integer division: 4999 ms gives 4.
        var computeTime = System.currentTimeMillis() - startTime
        computeTime/=1000

        val retVal = currentSection.renderAngleModel(bodyGroup, originalSize, 0.0f)

        val targetAngleInfo = retVal.targetAngleRenderInfo

        // All target angles must be valid; an empty list counts as valid.
        val validTargets =
            targetAngleInfo.map { it.validity }.fold(true) { acc: Boolean, b: Boolean -> acc && b };

        val mismatchedAngles = retVal.renderInfo.filter { !it.validity }

        // IDs of the angle conditions that the current pose violates.
        val triggerID = mismatchedAngles.map { it.id }.toSet()

        // Picks the wrong-motion file with the highest audioPriority among the violated conditions
        // that have a non-empty file. Example: if IDs 2 and 5 are violated with priorities 1 and
        // 3, the file of ID 5 is chosen.
        val wrongMotionAudio: String? = currentSection.angleCond
            .filter { it.id in triggerID && it.wrongAudioFile?.isNotEmpty() == true }
            .sortedByDescending { it.audioPriority }
            .firstOrNull()?.wrongAudioFile

        // A null or unloaded key finds no player, so nothing plays.
        audioDict[wrongMotionAudio]?.playAudio()

        // Only valid targets are sampled, into entry i of the current section's record, which
        // matches the target order set up in initialize.
        for (i in targetAngleInfo.indices){

            if (targetAngleInfo[i].validity){

                val angle = targetAngleInfo[i].ccwAngleInDegree

                val record = record[_currentSectionIndexSharedFlow.value]

                val angleRecord = record?.angleRecord

                angleRecord?.get(i)?.add(angle)
            }
        }

        // validity is true only when no condition is violated and every target is valid.
        val staticProcessOutput = StaticProcessOutput(
            angleRenderInfo = retVal.renderInfo,
            progressTime = computeTime,
            bodyGroup = bodyGroup,
            totalTime = currentSection.measureDuration,
            validity = triggerID.isEmpty() && validTargets)

        updateStaticProcessOutput(staticProcessOutput)

        // Counts the measured frames of this section; it is reset in the done stage.
        frameIndex++;
    }

    private fun runProgressDoneStage() {

        endAudioPlayer.playAudio("done stage")
        // A missing duration falls back to 3, which is then used as the delay.
        val endAudioDuration = endAudioPlayer.getDuration() ?: 3

        // Tells collectors the section's measurement output is over.
        updateStaticProcessOutput(null)

        // The last section is reached when the index is at least size - 1: with 3 sections, index
        // 2 ends the whole test.
        if (_currentSectionIndexSharedFlow.value >= funcTestSections.size - 1){

            updateFtGuideStringStatus("모든 측정이\n종료되었습니다")

            // Every frame in DONE reaches this point; only the first one launches the wait.
            if (restTimeTask != null) {

                return
            }

            // After the end audio, the processor moves to DONE, and run then calls
            // cleanUpComplete.
            restTimeTask = CoroutineScope(Dispatchers.Default).launch {

                delay(endAudioDuration.toLong());

                withContext(Dispatchers.Main){

                    processorStatus = FuncTestStatus.DONE
                    _processorStatusSharedFlow.value = processorStatus

                    restTimeTask = null

                    updateFtGuideStringStatus(null)
                }
            }
        }
        else {

            updateFtGuideStringStatus("측정이\n종료되었습니다")

            if (restTimeTask != null) {

                return
            }

            // After the end audio, the processor moves to the rest between sections.
            restTimeTask = CoroutineScope(Dispatchers.Default).launch {

                delay(endAudioDuration.toLong());

                withContext(Dispatchers.Main) {

                    sectionStatus = SectionStatus.STAND_BT_NEXT;

                    restTimeTask = null

                    updateFtGuideStringStatus(null)
                }
            }
        }

        // When reached through DONE, the countdown job has already finished; clearing the
        // reference lets the next section's ready-done stage start a new timer.
        countDownTask = null

        frameIndex = 0
    }

    // 다음 운동까지 대기 유도
    private fun runReadyForNextStage() {

        // Refreshes the remaining rest time every frame from startTime. Example: with
        // standByDuration 10000 and 3500 ms elapsed, 6500 ms are left; maxOf keeps the value at
        // zero or above.
        val nextInfo = _nextStandByInfoSharedFlow.value

        val nextIdx = nextInfo?.nextFTIndex ?: 0

        if (nextIdx < funcTestSections.size) {

            _nextStandByInfoSharedFlow.value = ROMStandbyNextInfo(

                nextFTIndex = _nextStandByInfoSharedFlow.value?.nextFTIndex ?: 0,
                leftTime = maxOf(0L, standByDuration - (System.currentTimeMillis() - startTime)).toDuration(DurationUnit.MILLISECONDS),
                totalTime = standByDuration.toDuration(DurationUnit.MILLISECONDS),
            )
        }

        // The rest timer is already running, so only the refresh above applies.
        if (standbyTask != null) return

        // Stamped on the first rest frame; the refresh above measures from it on the frames that
        // follow.
        startTime = System.currentTimeMillis()

        // Announces the next section as the current index + 1, with the full rest time left.
        _nextStandByInfoSharedFlow.value = ROMStandbyNextInfo(

            nextFTIndex = _currentSectionIndexSharedFlow.value + 1,
            leftTime = standByDuration.toDuration(DurationUnit.MILLISECONDS),
            totalTime = standByDuration.toDuration(DurationUnit.MILLISECONDS),
        )

        // When the rest ends, moves to the next section's index, loads its audio, and resets the
        // ready stage. Clearing isInitialized makes that section's standby audio play again.
        standbyTask = CoroutineScope(Dispatchers.Default).launch {

            delay(standByDuration)

            withContext(Dispatchers.Main) {

                _currentSectionIndexSharedFlow.value++

                collectSectionAudioFiles()

                readyStatus = ReadyStatus.FAIL

                sectionStatus = SectionStatus.READY

                processorStatus = FuncTestStatus.READY

                _processorStatusSharedFlow.value = processorStatus

                standbyTask = null

                updateFtGuideStringStatus(null)

                isInitialized = false

                _nextStandByInfoSharedFlow.value = null;
            }
        }
    }

    /**
     * Resets to the next section's ready stage like the rest coroutine does, but without loading
     * audio or clearing isInitialized and the next-standby info.
     */
    private fun finishRestTime() {

        _currentSectionIndexSharedFlow.value++ // 다음 섹션의 레디 스테이지로 돌입하기 위한 정보.

        readyStatus = ReadyStatus.FAIL // 1. 레디 상태 실패로 초기화.

        sectionStatus = SectionStatus.READY // 2. 섹션 상태 레디로 초기화.

        processorStatus = FuncTestStatus.READY // 3. 기능 시험 레디 상태로 초기화.

        _processorStatusSharedFlow.value = processorStatus // 4. 기능 시험 상태 플로우 업데이트.
    }
}
