/*
 * Runs single-person pose estimation on a bitmap with a TensorFlow Lite model, in three steps:
 * pre-process, inference, then post-process. The constructor loads the model and builds the
 * pre-processor and inference step around it. Each run crops the image around the bounding box and
 * padding kept from the previous call, then stores the new box and padding that post-processing
 * returns, so state carries from frame to frame. Keypoints and the box are returned normalized to
 * 0..1 and remapped for the device orientation. close() releases the interpreter and GPU delegate
 * once the estimator is no longer used.
 */
package com.gardadex.aos.poseestimator.implement

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.util.Size
import android.util.SizeF

import com.gardadex.aos.poseestimator.entity.KeyPoint
import com.gardadex.aos.poseestimator.entity.PoseEstimateResult
import com.gardadex.aos.poseestimator.interfaces.AIPostProcessor
import com.gardadex.aos.poseestimator.interfaces.AIPreProcessor
import com.gardadex.aos.poseestimator.interfaces.AIProcessor
import com.gardadex.aos.poseestimator.interfaces.InferenceInput
import com.gardadex.aos.poseestimator.interfaces.PaddingCalcInput
import com.gardadex.aos.poseestimator.interfaces.PaddingCalcProcessor
import com.gardadex.aos.poseestimator.interfaces.PoseEstimateInput
import com.gardadex.aos.poseestimator.interfaces.PoseEstimator
import com.gardadex.aos.poseestimator.interfaces.PostProcessInput
import com.gardadex.aos.poseestimator.interfaces.PreProcessInput

import org.tensorflow.lite.Interpreter
import org.tensorflow.lite.gpu.GpuDelegate
import org.tensorflow.lite.support.common.FileUtil

import kotlin.math.max
import kotlin.math.min

/**
 * 포즈 추정기의 내부 구현 클래스입니다.
 * 여기서는 전처리, 추론, 후처리의 실질적인 구현을 수행합니다.
 */
class PoseEstimatorImp : PoseEstimator {
    
    private val context: Context
    /**
     * Passed both to the inference step and to post-processing as confThreshold.
     */
    private val confidence: Float
    /**
     * False until the first run seeds bbox and padding, and it is never reset, so every later run
     * tracks from the last result.
     */
    private var isInitialized: Boolean = false
    /**
     * Stays 0x0 until the constructor reads it from the model's first input tensor.
     */
    private var aiInputSize = Size(0, 0)
    
    /**
     * Rebuilt on every access and used wherever a step needs the model size as floats.
     */
    private val aiInputSizeF
        get() = SizeF(aiInputSize.width.toFloat(), aiInputSize.height.toFloat())
    
    private val preProcessor: AIPreProcessor
    private val aiProcessor: AIProcessor
    private val postProcessor: AIPostProcessor = AIPostProcessorImp()
    private val paddingCalcProcessor: PaddingCalcProcessor = PaddingCalcProcessorImp()
    /**
     * Crop region carried between runs: pre-processing receives it as prevBBOX, and
     * post-processing replaces it.
     */
    private var bbox: RectF = RectF(0f, 0f, 0f, 0f)
    /**
     * Margin around bbox, carried between runs the same way as bbox.
     */
    private var padding: SizeF = SizeF(0f, 0f)
    
    /**
     * Null when creating the delegate failed or after close().
     */
    private var gpuDelegate : GpuDelegate? = null
    
    private var interpreter : Interpreter? = null
    
    /**
     * 포즈 추정기 생성자
     * @param confidence 키포인트 감지 신뢰도 임계값
     * @param context Android 애플리케이션 컨텍스트
     * @param filepath TFLite 모델 에셋 파일 경로
     */
    constructor(confidence: Float, context: Context, filepath: String) {
        
        this.confidence = confidence
        this.context = context
        
        // The interpreter uses four threads and requests NNAPI, and a GPU delegate is added only
        // when one can be created.
        val options = Interpreter.Options()
        options.numThreads = 4
        options.setUseNNAPI(true)
        
        // Throwable is caught, so any failure to create the GPU delegate, errors included, leaves
        // the interpreter on the remaining options.
        try {
            gpuDelegate = GpuDelegate()
            options.addDelegate(gpuDelegate!!)
        } catch (e: Throwable) {
            gpuDelegate = null
        }
        
        try {
            
            val tfliteModel = FileUtil.loadMappedFile(this.context, filepath)
            interpreter = Interpreter(tfliteModel, options)
            
            // Index 2 is read as width and index 1 as height, so a shape of [1, 256, 192, 3] gives
            // Size(192, 256).
            val shape = interpreter!!.getInputTensor(0).shape()
            aiInputSize = Size(shape[2], shape[1])
            
            // Both helpers need the loaded interpreter and input size, so they are built only
            // after the model loads.
            aiProcessor = AIProcessorImp(interpreter!!, confidence)
            preProcessor = AIPreProcessorImp(aiInputSize)
            
        } catch (e: Exception) {
            
            // Native resources are released before rethrowing, so a failed constructor leaves
            // nothing open.
            interpreter?.close()
            interpreter = null
            gpuDelegate?.close()
            gpuDelegate = null
            throw e
        }
        
    }
    
    /**
     * 포즈 추정 리소스를 해제합니다.
     * 사용 완료 후 메모리 누수 방지를 위해 호출해야 합니다.
     */
    fun close() {
        
        // Setting the fields to null makes a second close() call do nothing.
        interpreter?.close()
        interpreter = null
        
        gpuDelegate?.close()
        gpuDelegate = null
        
    }
    
    /**
     * 입력 이미지에서 포즈 추정을 수행합니다.
     * @param input 포즈 추정 입력 데이터
     * @return 포즈 추정 결과
     */
    override fun run(input: PoseEstimateInput): PoseEstimateResult {
        
        val originImageWidth = input.bitmap.width
        val originImageHeight = input.bitmap.height
        
        if(!isInitialized) {
            
            isInitialized = true
            
            // The first frame seeds the crop with a box at the origin, sized short side by long
            // side: a 1280x720 bitmap gives (0, 0, 720, 1280).
            bbox = RectF(0f, 0f, min(originImageWidth, originImageHeight).toFloat(), max(originImageWidth, originImageHeight).toFloat())
            // Padding for the seed box depends on the model input size.
            padding = paddingCalcProcessor.run(PaddingCalcInput(aiImageSize = aiInputSizeF, bbox = bbox))
            
        }
        
        val preProcessInput = PreProcessInput(
            deviceOrientation = input.deviceOrientation,
            cameraLensDirection = input.cameraDirection,
            imageWidth = originImageWidth,
            imageHeight = originImageHeight,
            bitmap = input.bitmap,
            prevBBOX = bbox,
            padding = padding
        )
        // Its padded crop rectangle and image size are what post-processing uses to map model
        // keypoints back to image coordinates.
        val preProcessOutput = preProcessor.run(preProcessInput)
        
        val aiProcessInput = InferenceInput(tensorImage = preProcessOutput.tensorImage)
        val aiProcessOutput = aiProcessor.run(aiProcessInput)
        
        val postProcessInput = PostProcessInput(
            normalizedKeyPoints = aiProcessOutput.keyPoint,
            paddedCroppedRect = preProcessOutput.paddedCroppedRectF,
            imageSize = preProcessOutput.imageSize,
            confThreshold = confidence,
            aiImageSize = aiInputSizeF,
        )
        val postProcessOutput = postProcessor.run(postProcessInput)
        
        // Stored for the next call; the result box below is computed from this updated value.
        bbox = postProcessOutput.bbox
        padding = postProcessOutput.padding
        
        val preProcessTime = preProcessOutput.processTime
        val aiProcessTime = aiProcessOutput.processTime
        val postProcessTime = postProcessOutput.processTime
        
        val result = postProcessOutput
            .transformedKeyPoints
            .map {
                
                // Portrait divides by the image size: with size 480x640, the point (240, 320)
                // becomes (0.5, 0.5).
                if(preProcessOutput.isPortrait) {
                    
                    KeyPoint(
                        
                        point = PointF(
                            
                            it.point.x / preProcessOutput.imageSize.width,
                            it.point.y / preProcessOutput.imageSize.height,
                        ),
                        confidence = it.confidence
                        
                    )
                    
                } else {
                    
                    // Axes are swapped and the new y is flipped: with size 480x640, the point
                    // (120, 160) becomes (160/640, 1 - 120/480) = (0.25, 0.75).
                    if(input.deviceOrientation == "landscapeLeft") {
                        
                        KeyPoint(
                            
                            point = PointF(
                                
                                it.point.y / preProcessOutput.imageSize.height,
                                1 - it.point.x / preProcessOutput.imageSize.width,
                            ),
                            confidence = it.confidence
                            
                        )
                        
                    } else if(input.deviceOrientation == "landscapeRight") {
                        
                        // Axes are swapped and the new x is flipped: with size 480x640, the point
                        // (120, 160) becomes (1 - 0.25, 0.25) = (0.75, 0.25).
                        KeyPoint(
                            
                            point = PointF(
                                
                                1 - it.point.y / preProcessOutput.imageSize.height,
                                it.point.x / preProcessOutput.imageSize.width,
                                
                                ),
                            confidence = it.confidence
                            
                        )
                        
                    } else {
                        
                        // Any other orientation string keeps the axes but flips both, so (120,
                        // 160) in 480x640 becomes (0.75, 0.75).
                        KeyPoint(
                            
                            point = PointF(
                                
                                1 - it.point.x / preProcessOutput.imageSize.width,
                                1 - it.point.y / preProcessOutput.imageSize.height,
                                
                                ),
                            confidence = it.confidence
                            
                        )
                        
                    }
                    
                }
                
            }
            .toTypedArray()
        
        // The box gets the same remapping as the keypoints, so in the landscape branches each edge
        // comes from a swapped and possibly flipped edge of the stored box.
        val bbox = if(preProcessOutput.isPortrait) {
            
            RectF(
                
                bbox.left / preProcessOutput.imageSize.width,
                bbox.top / preProcessOutput.imageSize.height,
                bbox.right / preProcessOutput.imageSize.width,
                bbox.bottom / preProcessOutput.imageSize.height
                
            )
            
        } else {
            
            if(input.deviceOrientation == "landscapeLeft") {
                
                RectF(
                    
                    bbox.top / preProcessOutput.imageSize.height,
                    1 - bbox.right / preProcessOutput.imageSize.width,
                    bbox.bottom / preProcessOutput.imageSize.height,
                    1 - bbox.left / preProcessOutput.imageSize.width
                    
                )
                
            } else if(input.deviceOrientation == "landscapeRight") {
                
                RectF(
                    
                    1 - bbox.top / preProcessOutput.imageSize.height,
                    bbox.left / preProcessOutput.imageSize.width,
                    1 - bbox.bottom / preProcessOutput.imageSize.height,
                    bbox.right / preProcessOutput.imageSize.width
                    
                )
                
            } else {
                
                RectF(
                    
                    1 - bbox.left / preProcessOutput.imageSize.width,
                    1 - bbox.top / preProcessOutput.imageSize.height,
                    1 - bbox.right / preProcessOutput.imageSize.width,
                    1 - bbox.bottom / preProcessOutput.imageSize.height,
                    
                )
                
            }
            
        }
        
        // Reports the short side as width and the long side as height, swapped for either
        // landscape string: a 720x1280 bitmap in landscape gives 1280x720.
        val width = min(originImageWidth, originImageHeight).toFloat()
        val height = max(originImageWidth, originImageHeight).toFloat()
        
        val imageSize = if(input.deviceOrientation == "landscapeRight" || input.deviceOrientation == "landscapeLeft") {
            
            SizeF(
                height,
                width
            )
            
        }
        else {
            
            SizeF(
                width,
                height
            )
            
        }
        
        // The three step timings come straight from the steps' outputs.
        return PoseEstimateResult(
            
            keyPoints = result,
            bbox = bbox,
            originalImageSize = imageSize,
            preProcessTime = preProcessTime,
            inferenceTime = aiProcessTime,
            postProcessTime = postProcessTime
        )
        
    }
    
}
