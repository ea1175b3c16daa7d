/*
 * Runs camera-based vital-sign measurement as one shared object: it checks access when created,
 * opens a camera through one of two camera wrappers, and starts the extractors that fit the chosen
 * measure type. Face measurement uses face acquisition, face coordinates, and the pulse and
 * respiration extractors. Finger measurement uses finger acquisition, the finger pulse and
 * respiration extractors, and motion sensors. The stack methods launch collectors that push each
 * extractor's flow output into the one shared bioSignalExtractor, and finger samples are kept only
 * while the finger-attached and motion flags are both true. Afterwards, getBioSignalExtractorData
 * turns what was stacked into RR intervals and derived health values, and the save methods write
 * the stacked signals to files.
 */
package com.prisavio.dm_camera.camera

import android.graphics.Bitmap
import android.view.Surface
import android.view.TextureView
import com.prisavio.dm_camera.data.CameraOption
import com.prisavio.dm_camera.utils.CameraHWCheck
import com.prisavio.dm_data.AccessCheck
import com.prisavio.dm_data.data.FaceCenterRange
import com.prisavio.dm_data.data.FaceRegionRange
import com.prisavio.dm_data.data.Signal
import com.prisavio.dm_data.data.healthcare.AfData
import com.prisavio.dm_data.data.healthcare.BPData
import com.prisavio.dm_data.data.healthcare.HRData
import com.prisavio.dm_data.data.healthcare.MSIData
import com.prisavio.dm_data.data.healthcare.PSIData
import com.prisavio.dm_data.data.healthcare.RespData
import com.prisavio.dm_data.data.healthcare.SPO2Data
import com.prisavio.dm_data.data.user.UserInfo
import com.prisavio.dm_data.facecoordinate.CamFaceCoordinateExtractor
import com.prisavio.dm_data.processing_camera.ProcessingImgFaceAcq
import com.prisavio.dm_data.processing_camera.ProcessingImgFingerAcq
import com.prisavio.dm_data.processing_image.BioSignalData
import com.prisavio.dm_data.processing_image.BioSignalExtractor
import com.prisavio.dm_data.processing_image.FingerPulseExtractor
import com.prisavio.dm_data.processing_image.FingerRespExtractor
import com.prisavio.dm_data.processing_image.MISensorExtractor
import com.prisavio.dm_data.processing_image.PulseSignalExtractor
import com.prisavio.dm_data.processing_image.RespSensorExtractor
import com.prisavio.dm_data.processing_image.RespSignalExtractor
import com.prisavio.dm_data.struct.DataACC
import com.prisavio.dm_data.struct.DataGYRO
import com.prisavio.dm_data.struct.DataRGB
import com.prisavio.dm_data.struct.FaceStruct
import com.prisavio.dm_data.utils.CameraType
import com.prisavio.dm_data.utils.DmException
import com.prisavio.dm_data.utils.ErrorType
import com.prisavio.dm_data.utils.ImageModeType
import com.prisavio.dm_data.utils.MeasureType
import com.prisavio.dm_data.utils.SaveUtil
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.zip

/**
 * The private constructor runs accessCheck through init, so creating an instance throws if the
 * option fails the access rules. Callers reach the object only through getInstance.
 */
class ActiveCamera private constructor(private val cameraOption: CameraOption) {

    /**
     * After selectCamera at most one of these is set, because closeCamera clears both before
     * checkHardware creates one. The forwarding methods below call whichever wrapper is non-null,
     * so they do nothing while no camera is open.
     */
    private var activeCamera1: ActiveCamera1? = null
    private var activeCamera2: ActiveCamera2? = null

    /**
     * Built from the access key even when a password is supplied; accessCheck decides which of its
     * two checks runs.
     */
    private val accessCheck = AccessCheck(cameraOption.accessKey)

    /**
     * Each extractor below is created on first use and reads its settings from cameraOption at
     * that moment. Changing those option values later does not reach an extractor that already
     * exists.
     */
    private val processingImgFaceAcq by lazy {
        ProcessingImgFaceAcq.getInstance(cameraOption.isDebuggingBitmap)
    }

    /**
     * Visible inside the module. Both startExtractor face branches pass it the stored face ranges
     * before starting it.
     */
    internal val faceCoordinateExtractor by lazy {
        CamFaceCoordinateExtractor.getInstance()
    }

    private val bioSignalExtractor by lazy {
        BioSignalExtractor.getInstance(cameraOption.measureTime, cameraOption.readyTime)
    }

    private val pulseSignalExtractor by lazy {
        PulseSignalExtractor.getInstance(cameraOption.isPulseSignalBitmap, cameraOption.isPulseSignalChart)
    }

    private val respSignalExtractor by lazy {
        RespSignalExtractor.getInstance(cameraOption.isRespSignalBitmap, cameraOption.isRespSignalChart)
    }

    private val respSensorExtractor by lazy {
        RespSensorExtractor.getInstance(cameraOption.sensorManager)
    }

    private val processingImgFingerAcq by lazy {
        ProcessingImgFingerAcq.getInstance()
    }

    private val fingerPulseExtractor by lazy {
        FingerPulseExtractor.getInstance(cameraOption.measureType, cameraOption.isPulseSignalChart)
    }

    private val fingerRespExtractor by lazy {
        FingerRespExtractor.getInstance(cameraOption.sensorManager, cameraOption.isRespSignalChart)
    }

    /**
     * Used only by the finger branches here: started, cancelled and told to stop recording by
     * them.
     */
    private val mISensorExtractor by lazy {
        MISensorExtractor.getInstance(cameraOption.sensorManager, true, true, true)
    }

    /**
     * Written by the finger-attached and motion collectors and read by the finger pulse and
     * respiration collectors, which run in separate coroutines with no locking. Both start false,
     * so no finger sample is stacked until each flag has been set true by its collector.
     */
    private var fingerDetect: Boolean = false
    private var motionDetect: Boolean = false

    /**
     * Timestamp of the previous frame passed to getFps. Zero means no frame yet, so the next call
     * only stores its time.
     */
    private var fpsTime: Long = 0
    /**
     * Defaults used until setFaceCenterRange or setFaceRegionRange replace them. The values reach
     * the coordinate extractor only when startExtractor runs for a face mode.
     */
    private var faceCenterRange = FaceCenterRange()
    private var faceRegionRange = FaceRegionRange()

    /**
     * Rolling window, at most ten entries, of per-frame rates that getFps averages.
     */
    private var fpsTimeStack = ArrayList<Float>()

    init {
        accessCheck()
    }

    /**
     * If both password and access key are null, it throws DmException with ERROR_106. A password
     * takes priority and goes to checkHashCode; otherwise checkApiKey tests the key given to
     * AccessCheck. Any exception here aborts construction, so getInstance stores no instance.
     */
    private fun accessCheck(){
        if (cameraOption.password == null && cameraOption.accessKey == null) {
            throw DmException(ErrorType.ERROR_106)
        } else {
            if (cameraOption.password != null) {
                accessCheck.checkHashCode(cameraOption.password)
            } else {
                accessCheck.checkApiKey()
            }
        }
    }

    /**
     * Forwards to face acquisition, creating that extractor here if it was not used yet.
     */
    fun setSubFaceCoordinate(check: Boolean, faceStruct: FaceStruct?, usbCheck: Boolean = false, mirrorCheck: Boolean = false) {
        processingImgFaceAcq.setSubFaceCoordinate(check, faceStruct, usbCheck, mirrorCheck)
    }

    fun setFaceCenterRange(faceCenterRange : FaceCenterRange){
        this.faceCenterRange = faceCenterRange
    }

    fun setFaceRegionRange(faceRegionRange : FaceRegionRange){
        this.faceRegionRange = faceRegionRange
    }

    /**
     * Starts only the extractors the measure type needs. For face modes the stored ranges are
     * copied into the coordinate extractor just before it starts, so the range setters must be
     * called first, and later changes are not forwarded. The finger branch ignores
     * faceDetectorMode and rotation, and no branch starts the bio-signal extractor.
     */
    fun startExtractor(
        faceDetectorMode: Int = 1,
        rotation: Int = 1,
        measureType: MeasureType,
    ) {
        when (measureType) {
            // Both finger modes start the same four extractors; they differ later only in the
            // motion check and the extra chest collector.
            MeasureType.MEASURE_TYPE_FINGER, MeasureType.MEASURE_FINGER_CHEST -> {
                processingImgFingerAcq.start()
                fingerPulseExtractor.start()
                fingerRespExtractor.start()
                mISensorExtractor.start()
            }
            MeasureType.MEASURE_TYPE_FACE -> {
                faceCoordinateExtractor.setFaceCenterRange(faceCenterRange)
                faceCoordinateExtractor.setFaceRegionRange(faceRegionRange)
                faceCoordinateExtractor.start(rotation)
                processingImgFaceAcq.start(faceDetectorMode, rotation)
                pulseSignalExtractor.start(rotation)
                respSignalExtractor.start(rotation)
            }
            // Runs only face acquisition and face coordinates, starting acquisition before the
            // coordinate extractor; no signal extractors are started.
            MeasureType.MEASURE_TYPE_ONLY_RECOGNIZE_FACE -> {
                processingImgFaceAcq.start(faceDetectorMode, rotation)
                faceCoordinateExtractor.setFaceCenterRange(faceCenterRange)
                faceCoordinateExtractor.setFaceRegionRange(faceRegionRange)
                faceCoordinateExtractor.start(rotation)
            }
        }
    }
    /**
     * Cancels the extractors of the given type. Finger and face types also cancel the shared
     * bio-signal extractor, and the face type also cancels respSensorExtractor. The first cancel
     * that throws skips the rest, and its error is rethrown as DmException ERROR_102 with the
     * original message.
     */
    fun stopExtractor(measureType: MeasureType){
        try {
            when(measureType){
                MeasureType.MEASURE_TYPE_FINGER, MeasureType.MEASURE_FINGER_CHEST->{
                    mISensorExtractor.cancel()
                    fingerRespExtractor.cancel()
                    processingImgFingerAcq.cancel()
                    fingerPulseExtractor.cancel()
                    bioSignalExtractor.cancel()
                }
                MeasureType.MEASURE_TYPE_FACE->{
                    processingImgFaceAcq.cancel()
                    faceCoordinateExtractor.cancel()
                    pulseSignalExtractor.cancel()
                    respSignalExtractor.cancel()
                    bioSignalExtractor.cancel()
                    respSensorExtractor.cancel()
                }
                MeasureType.MEASURE_TYPE_ONLY_RECOGNIZE_FACE->{
                    processingImgFaceAcq.cancel()
                    faceCoordinateExtractor.cancel()
                }
            }
        } catch (e: Exception) {
            throw DmException(ErrorType.ERROR_102, e.message)
        }
    }

    fun clearBioSignalExtractorData(){
        bioSignalExtractor.clearData()
    }

    /**
     * selectCamera asks CameraHWCheck for a camera type only while cameraOption.cameraType is
     * null. After the first choice, the cached type is reused.
     */
    fun addExceptionCam2BuildModel(modelName:String){
        CameraHWCheck.addExceptionCam2BuildModel(modelName)
    }

    /**
     * Runs on the IO dispatcher and closes any open camera first. It then picks the camera type
     * once, storing it in cameraOption, and opens the camera on the view. Any exception is
     * rethrown as DmException ERROR_100 carrying the original message.
     */
    suspend fun selectCamera(
        textureView: TextureView,
        imageModeType: ImageModeType,
        measureType: MeasureType,
        flashState: Boolean = false
    ) {
        withContext(Dispatchers.IO) {
            closeCamera()
            try {
                if (cameraOption.cameraType == null) {
                    cameraOption.cameraType = CameraHWCheck.hardwareCheckProcess(cameraOption.cameraManager, measureType)
                }
                checkHardware(textureView, imageModeType, flashState)
            } catch (e: Exception) {
                throw DmException(ErrorType.ERROR_100, e.message)
            }
        }
    }

    /**
     * Runs on the Default dispatcher. It returns without opening anything if no camera type is
     * set, or, for CAMERA_1, when the view has no surface texture yet. The wrapper's previewSize
     * is computed once and stored in cameraOption.viewSize for reuse, and the texture's buffer
     * size is set to it before the surface goes to the camera.
     */
    private suspend fun checkHardware(
        textureView: TextureView,
        imageModeType: ImageModeType,
        flashState: Boolean
    ) {
        withContext(Dispatchers.Default) {
            val cameraType = cameraOption.cameraType ?: return@withContext
            when (cameraType) {
                CameraType.CAMERA_1 -> {
                    val surface = textureView.surfaceTexture ?: return@withContext
                    // The field is assigned only after the apply block finishes, so if opening the
                    // camera throws, activeCamera1 stays null.
                    activeCamera1 = ActiveCamera1(cameraOption.measureType).apply {
                        if (cameraOption.viewSize == null)
                            cameraOption.viewSize = previewSize(textureView.display, cameraOption.measureType)
                        cameraOption.viewSize?.let {
                            textureView.surfaceTexture?.setDefaultBufferSize(it.width, it.height)
                            selectCameraForTextureView(surface, it, imageModeType, flashState)
                        }
                    }
                }

                CameraType.CAMERA_2 -> {
                    activeCamera2 = ActiveCamera2(cameraOption.cameraManager, cameraOption.measureType).apply {
                        if (cameraOption.viewSize == null)
                            cameraOption.viewSize = previewSize(textureView.display, cameraOption.measureType)
                        cameraOption.viewSize?.let { size ->
                            textureView.surfaceTexture?.setDefaultBufferSize(size.width, size.height)
                            // The second wrapper receives a Surface built from the texture, while
                            // the first wrapper receives the SurfaceTexture itself.
                            val surface = Surface(textureView.surfaceTexture)
                            selectCamera(surface, size, imageModeType, flashState)
                        }
                    }
                }
            }
        }
    }

    /**
     * Also called for every image mode emitted by the coordinate extractor while
     * stackFaceMeasureData runs.
     */
    fun cameraUpdate(imageModeType: ImageModeType, flashState: Boolean) {
        activeCamera1?.cameraUpdate(imageModeType, flashState)
        activeCamera2?.cameraUpdate(imageModeType, flashState)
    }

    /**
     * Called for each overflow-check sample from the finger pulse extractor.
     */
    private fun cameraOverFlowCheck(signals: DataRGB){
        activeCamera1?.getExposureOverFlowCheck(signals)
        activeCamera2?.getExposureOverFlowCheck(signals)
    }

    /**
     * Driven by the motion collector, so the flash follows each motionDetect result.
     */
    private fun cameraFlash(flashState: Boolean){
        activeCamera1?.flashActive(flashState)
        activeCamera2?.flashActive(flashState)
    }

    /**
     * Closes both wrappers, then clears them. If a close throws, the fields stay set and the error
     * is rethrown as DmException ERROR_102.
     */
    fun closeCamera() {
        try {
            activeCamera1?.closeCamera()
            activeCamera2?.closeCamera()
            activeCamera1 = null
            activeCamera2 = null
        } catch (e: Exception) {
            throw DmException(ErrorType.ERROR_102, e.message)
        }
    }

    /**
     * Writes the extractor's check flag directly, creating the extractor first if it was not used
     * yet.
     */
    fun setPulseSignalExtractorCheck(check : Boolean){
        pulseSignalExtractor.check = check
    }

    fun setRespSignalExtractorCheck(check : Boolean){
        respSignalExtractor.check = check
    }

    fun setMISensorExtractorRecState(state : Boolean){
        mISensorExtractor.recState(state)
    }

    /**
     * These private setters are the sinks for the collectors below; each appends one sample to the
     * shared bio-signal extractor.
     */
    private fun setBioSignalExtractorPulseSignal(pulseSigs: Signal){
        bioSignalExtractor.stackPulseSignal(pulseSigs)
    }

    private fun setBioSignalExtractorDataRGB(signals: DataRGB){
        bioSignalExtractor.stackRGBSignal(signals)
    }

    private fun setBioSignalExtractorRespSignal(signals: Signal){
        bioSignalExtractor.stackRespiSignal(signals)
    }

    private fun setBioSignalExtractorRespDataAcc(signals: DataACC){
        bioSignalExtractor.stackRespiAccSignal(signals)
    }

    private fun setBioSignalExtractorRespDataGyro(signals: DataGYRO){
        bioSignalExtractor.stackRespiGyroSignal(signals)
    }

    /**
     * Launches six collectors that run in parallel inside a child scope. The call suspends until
     * every collector finishes, so it holds its caller for as long as any runs, and cancelling the
     * caller stops all six. flashState is applied on every camera update from the coordinate
     * extractor.
     */
    suspend fun stackFaceMeasureData(flashState: Boolean = false) = coroutineScope {
        launch { getFaceCoordinateExtractorCameraPramFixState(flashState) }
        launch { getPulseSignalExtractorPulseSignal() }
        launch { getPulseSignalExtractorRgbSignal() }
        launch { getRespSignalExtractorRespSignal() }
        launch { getRespSensorExtractorAccSignal() }
        launch { getRespSensorExtractorGyroSignal() }
    }

    /**
     * Same pattern for the finger modes with five collectors. The respiration accelerometer
     * collector is added only when cameraOption.measureType, not a parameter, is
     * MEASURE_FINGER_CHEST.
     */
    suspend fun stackFingerMeasureData() = coroutineScope {
        launch {getFingerPulseExtractorPulse()}
        launch {getFingerPulseExtractorFingerAttached()}
        launch {getFingerPulseExtractorOverFlowCheck()}
        launch {getFingerRespExtractorResp()}
        launch {getMISensorExtractorAccMotion()}
        if(cameraOption.measureType == MeasureType.MEASURE_FINGER_CHEST){
            launch {getRespSensorExtractorAccSignal()}
        }
    }

    fun getProcessingImageBitmap(): StateFlow<Bitmap?> = processingImgFaceAcq.processImageBitmapFlow

    /**
     * Maps every face acquisition bitmap through the coordinate extractor. The result is a plain
     * Flow, so each collector runs its own mapping.
     */
    fun getCompareImageBitmap(): Flow<Bitmap?> = processingImgFaceAcq.processImageBitmapFlow.map { bitmap ->
        faceCoordinateExtractor.compareImageBitmap(bitmap)
    }

    fun getFaceCoordinateExtractorFaceCoordinate() = faceCoordinateExtractor.faceCoordinateFlow

    /**
     * Applies each emitted image mode to the open camera, using the flash state given at launch.
     */
    internal suspend fun getFaceCoordinateExtractorCameraPramFixState(flashState: Boolean = false){
        faceCoordinateExtractor.cameraPramFixStateFlow.collect { state ->
            cameraUpdate(state, flashState)
        }
    }

    fun getFaceCoordinateExtractorFaceLocRegionCheck() = faceCoordinateExtractor.faceLocRegionCheckFlow

    fun getFaceCoordinateExtractorFaceTemperatureCheck() = faceCoordinateExtractor.faceTemperatureCheckFlow

    fun getPulseSignalExtractorBitmap(): StateFlow<Bitmap?> = pulseSignalExtractor.bitmapFlow

    fun getPulseSignalExtractorChartSignal() = pulseSignalExtractor.chartSignalFlow

    internal suspend fun getPulseSignalExtractorPulseSignal() {
        pulseSignalExtractor.pulseSignalFlow.collect { pulseSigs ->
            setBioSignalExtractorPulseSignal(pulseSigs)
        }
    }

    internal suspend fun getPulseSignalExtractorRgbSignal() {
        pulseSignalExtractor.rgbSignalFlow.collect { signals ->
            setBioSignalExtractorDataRGB(signals)
        }
    }

    /**
     * Averages the frame rate over the last ten frame gaps. While fpsTime is 0 the call stores the
     * timestamp and returns 0. Each later call adds 1000000 divided by the gap, so a gap of 33333
     * adds about 30.0, and gaps of 33333 and 50000 average to 25.0.
     */
    fun getFps(timestamp: Long) : Float{
        val now = timestamp
        val nowTime = (now.minus(fpsTime)).toFloat()

        if (fpsTime == 0L) {
            fpsTime = now
            return 0f
        } else {
            fpsTimeStack.add(1/nowTime * 1000000)
            fpsTime = now
            // Keeps the window at ten entries: the eleventh add drops the oldest.
            if (fpsTimeStack.size > 10) {
                fpsTimeStack.removeAt(0)
            }
            return fpsTimeStack.toFloatArray().average().toFloat()
        }
    }

    fun getRespSignalExtractorBitmap(): StateFlow<Bitmap?> = respSignalExtractor.bitmapFlow

    fun getRespSignalExtractorChartSignal() = respSignalExtractor.chartSignalFlow

    internal suspend fun getRespSignalExtractorRespSignal() {
        respSignalExtractor.respSignalFlow.collect { respSigs ->
            setBioSignalExtractorRespSignal(respSigs)
        }
    }

    internal suspend fun getRespSensorExtractorAccSignal() {
        respSensorExtractor.accSignalFlow.collect { accSigs ->
            setBioSignalExtractorRespDataAcc(accSigs)
        }
    }

    internal suspend fun getRespSensorExtractorGyroSignal() {
        respSensorExtractor.gyroSignalFlow.collect { gyroSigs ->
            setBioSignalExtractorRespDataGyro(gyroSigs)
        }
    }

    /**
     * Stacks a finger pulse sample only while a finger is attached and the motion check passes;
     * other samples are dropped, not held back.
     */
    internal suspend fun getFingerPulseExtractorPulse() {
        fingerPulseExtractor.pulseFlow.collect { signal ->
            if(fingerDetect && motionDetect){
                bioSignalExtractor.stackFingerSignal(signal)
            }
        }
    }

    internal suspend fun getFingerPulseExtractorFingerAttached() {
        fingerPulseExtractor.fingerAttachedFlow.collect { state ->
            fingerDetect = state
        }
    }

    internal suspend fun getFingerPulseExtractorOverFlowCheck() {
        fingerPulseExtractor.overFlowCheckFlow.collect { signal ->
            cameraOverFlowCheck(signal)
        }
    }

    fun getFingerPulseExtractorChart() = fingerPulseExtractor.chartFlow

    fun getFingerPulseExtractorCamParamFix() = fingerPulseExtractor.camParamFixFlow

    /**
     * Applies the same two-flag gate as the pulse collector to respiration samples.
     */
    internal suspend fun getFingerRespExtractorResp() {
        fingerRespExtractor.respFlow.collect { signal ->
            if(fingerDetect && motionDetect){
                bioSignalExtractor.stackRespiSignal(signal)
            }
        }
    }

    fun getFingerRespExtractorChart() = fingerRespExtractor.chartFlow

    /**
     * Picks the chest or plain position check based on the measure type. It then passes the result
     * to the finger pulse extractor and to cameraFlash, so both follow every motion sample.
     */
    internal suspend fun getMISensorExtractorAccMotion() {
        mISensorExtractor.accMotionFlow.collect { signal ->
            motionDetect = if(cameraOption.measureType == MeasureType.MEASURE_FINGER_CHEST){
                fingerPulseExtractor.getPositionCheckChest(signal)
            } else{
                fingerPulseExtractor.getPositionCheck(signal)
            }
            fingerPulseExtractor.setMotionDt(motionDetect)
            cameraFlash(motionDetect)
        }
    }

    fun getMISensorExtractorAccSignal() = mISensorExtractor.accSignalFlow

    fun getMISensorExtractorGyroSignal() = mISensorExtractor.gyroSignalFLow

    fun getMISensorExtractorProxiSignal() =  mISensorExtractor.proxiSignalFlow

    fun getBioSignalExtractorCount() = bioSignalExtractor.countFlow

    fun getBioSignalExtractorComplete() = bioSignalExtractor.completeFlow

    // Emits true once the measurement progress passes the given percentage of the measure time
    fun getShowAnimFlow(scope: CoroutineScope, measureTime: Int, animPercentageTrigger: Int) =
        getBioSignalExtractorCount().zip(getFaceCoordinateExtractorFaceCoordinate()) { count, _ ->
            count >= measureTime * animPercentageTrigger / 100f
        }.stateIn(scope, SharingStarted.WhileSubscribed(5000), false)

    /**
     * Ends acquisition for the given type and writes stacked signals to ppgSignal.txt in fileDir.
     * Finger modes stop motion-sensor recording and save the finger signals. Face modes stop both
     * image acquisitions and save the RGB signals. dateCheck goes to SaveUtil unchanged.
     */
    fun getBioSignalSaveFile(fileDir: File?, measureType: MeasureType, dateCheck : Boolean = false): File {
        return when(measureType){
            MeasureType.MEASURE_TYPE_FINGER, MeasureType.MEASURE_FINGER_CHEST ->{
                mISensorExtractor.recState(false)
                SaveUtil(fileDir).savePPGFile(bioSignalExtractor.fingerSigs, "ppgSignal.txt", dateCheck)
            }
            MeasureType.MEASURE_TYPE_FACE, MeasureType.MEASURE_TYPE_ONLY_RECOGNIZE_FACE ->{
                processingImgFaceAcq.stopImgAcq()
                faceCoordinateExtractor.stopImgAcq()
                SaveUtil(fileDir).savePPGFile(bioSignalExtractor.rgbSigs, "ppgSignal.txt", dateCheck)
            }
        }
    }

    /**
     * Writes a debug file from RR intervals for MEASURE_TYPE_FINGER and MEASURE_TYPE_FACE only;
     * other types do nothing. Finger input first passes through getStaticFingerSignal, face input
     * uses the stacked pulse signals, and a null RR result writes nothing.
     */
    fun getBioSignalDebugFile(fileDir: File?, measureType: MeasureType){
        when(measureType){
            MeasureType.MEASURE_TYPE_FINGER ->{
                mISensorExtractor.recState(false)
                val staticSignals = bioSignalExtractor.getStaticFingerSignal(bioSignalExtractor.fingerSigs)
                val rr = bioSignalExtractor.getRRInterval(staticSignals)
                rr?.let {
                    val surroHrData = bioSignalExtractor.getRRIntervalSurogate(it)
                    bioSignalExtractor.getDebugFile(fileDir, rr, surroHrData)
                }
            }
            MeasureType.MEASURE_TYPE_FACE ->{
                processingImgFaceAcq.stopImgAcq()
                faceCoordinateExtractor.stopImgAcq()
                val rr = bioSignalExtractor.getRRInterval(bioSignalExtractor.pulseSigs)
                rr?.let {
                    val surroHrData = bioSignalExtractor.getRRIntervalSurogate(it)
                    bioSignalExtractor.getDebugFile(fileDir, rr, surroHrData)
                }
            }
            else -> {}
        }
    }

    /**
     * User info is checked before the try, so the age, height and weight errors reach the caller
     * as ERROR_103 to ERROR_105 unchanged. Anything thrown during computation becomes ERROR_101. A
     * null RR result, or MEASURE_TYPE_ONLY_RECOGNIZE_FACE, returns an empty BioSignalData.
     */
    fun getBioSignalExtractorData(measureType: MeasureType, userInfo: UserInfo): BioSignalData {
        if(userInfo.age.isException()) throw DmException(ErrorType.ERROR_103)
        if(userInfo.height.isException()) throw DmException(ErrorType.ERROR_104)
        if(userInfo.weight.isException()) throw DmException(ErrorType.ERROR_105)
        try {
            var bioSignalData: BioSignalData

            when (measureType) {
                MeasureType.MEASURE_TYPE_FINGER, MeasureType.MEASURE_FINGER_CHEST -> {
                    // Stops motion-sensor recording before reading the finger signals, then runs
                    // the same RR and surrogate steps as the face branch.
                    mISensorExtractor.recState(false)
                    val staticSignals = bioSignalExtractor.getStaticFingerSignal(bioSignalExtractor.fingerSigs)
                    val rr = bioSignalExtractor.getRRInterval(staticSignals)
                    rr?.let {
                        val surroHrData = bioSignalExtractor.getRRIntervalSurogate(rr)
                        bioSignalData = setBioSignalData(measureType,
                            surroHrData,
                            userInfo,
                            it)
                        return bioSignalData
                    } ?: return BioSignalData()
                }
                MeasureType.MEASURE_TYPE_FACE -> {
                    processingImgFaceAcq.stopImgAcq()
                    faceCoordinateExtractor.stopImgAcq()
                    val rr = bioSignalExtractor.getRRInterval(bioSignalExtractor.pulseSigs)
                    rr?.let {
                        val surroHrData = bioSignalExtractor.getRRIntervalSurogate(rr)
                        bioSignalData = setBioSignalData(measureType,
                            surroHrData,
                            userInfo,
                            it)
                        return bioSignalData
                    } ?: return BioSignalData()
                }
                else -> {}
            }
            return BioSignalData()
        } catch (e: Exception){
            throw DmException(ErrorType.ERROR_101, e.message)
        }
    }

    /**
     * Both stress indices come from the surrogate data, and mental stress also uses gender and
     * age. Heart rate, blood pressure and arrhythmia come from the RR values in sig. Respiration
     * and blood pressure are reported only for MEASURE_TYPE_FACE and are 0 otherwise. SpO2 reads
     * the RGB signals for face and the finger signals for other types, each with the heart rate.
     */
    private fun setBioSignalData(
        measureType: MeasureType,
        hrSurroData: Array<DoubleArray>,
        userInfo: UserInfo,
        sig: DoubleArray
    ): BioSignalData{
        val psi = bioSignalExtractor.physicalStressIndex(hrSurroData)
        val tri = bioSignalExtractor.triangulerIndex(hrSurroData)
        val msi = bioSignalExtractor.mentalStressIndex(userInfo.gender.asInt(), userInfo.age.asInt(), psi, tri)
        val hr = bioSignalExtractor.meanHR(sig)
        val resp = if(measureType == MeasureType.MEASURE_TYPE_FACE) bioSignalExtractor.getRespRatoryRate(bioSignalExtractor.respiSigs) else 0
        val spo2 = if(measureType == MeasureType.MEASURE_TYPE_FACE) bioSignalExtractor.getSPO2Value(bioSignalExtractor.rgbSigs, hr) else bioSignalExtractor.getSPO2Value(bioSignalExtractor.fingerSigs, hr)
        // Computed for every type but used only for face, where its first two entries fill BPData.
        val bp = bioSignalExtractor.getBloodPressureActural(sig, userInfo.gender.asInt(), userInfo.age.asInt(), userInfo.weight.asInt(), userInfo.height.asInt())
        val af = bioSignalExtractor.arrhythmia(sig)

        return BioSignalData(
            PSIData(psi),
            MSIData(msi),
            HRData(hr),
            RespData(resp),
            SPO2Data(spo2.toDouble()),
            if(measureType == MeasureType.MEASURE_TYPE_FACE) BPData(bp[0], bp[1]) else BPData(0, 0),
            AfData(af)
        )
    }

    companion object {

        @Volatile
        private var instance: ActiveCamera? = null

        /**
         * Double-checked locking: the volatile field lets the unlocked read see a fully built
         * instance, and the second check inside the lock keeps two threads from both constructing
         * one. The option is used only by the first successful call; later calls return the
         * existing instance and ignore their argument.
         */
        fun getInstance(cameraOption: CameraOption): ActiveCamera {
            return instance ?: synchronized(this) {
                instance ?: ActiveCamera(cameraOption).also { instance = it }
            }
        }
    }
}
