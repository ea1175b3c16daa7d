/*
 * Maps the model's key points from crop-relative fractions back into full-image coordinates. It
 * then hands them to the bounding-box calculator, which returns the box and padding for the next
 * frame's crop, and times the whole step.
 */
package com.gardadex.aos.poseestimator.implement

import android.graphics.PointF

import com.gardadex.aos.poseestimator.entity.KeyPoint
import com.gardadex.aos.poseestimator.interfaces.AIPostProcessor
import com.gardadex.aos.poseestimator.interfaces.BBOXCalcInput
import com.gardadex.aos.poseestimator.interfaces.BBOXCalcProcessor
import com.gardadex.aos.poseestimator.interfaces.PaddingCalcProcessor
import com.gardadex.aos.poseestimator.interfaces.PostProcessInput
import com.gardadex.aos.poseestimator.interfaces.PostProcessOutput

class AIPostProcessorImp : AIPostProcessor() {
    /**
     * Built before bboxCalcProcessor because that processor takes it in its constructor and reuses
     * it for every padding calculation.
     */
    private val paddingCalcProcessor : PaddingCalcProcessor = PaddingCalcProcessorImp()

    private val bboxCalcProcessor : BBOXCalcProcessor = BBOXCalcProcessorImp(paddingCalcProcessor)

    override fun run(input: PostProcessInput): PostProcessOutput {
        val inferenceStartTime = System.currentTimeMillis()

        // Only points at or above confThreshold are mapped, and weaker ones pass through
        // unchanged. Example: crop (80,50,320,450) and point (0.5,0.25) give x = 0.5*240+80 = 200
        // and y = 0.25*400+50 = 150.
        val transformedKeyPoints = input.normalizedKeyPoints.map {
            if (it.confidence < input.confThreshold) {
                it
            } else {
                val x =  (it.point.x * input.paddedCroppedRect.width()) + input.paddedCroppedRect.left
                val y =  (it.point.y * input.paddedCroppedRect.height()) + input.paddedCroppedRect.top
                KeyPoint(PointF(x, y), it.confidence)
            }
        }.toTypedArray()

        // 0.25f is the sacle value, so the box around the mapped points is enlarged by a factor of
        // 1.25.
        val bbox = bboxCalcProcessor.run(BBOXCalcInput(
            input.aiImageSize,
            input.imageSize,
            transformedKeyPoints,
            0.25f,
            input.confThreshold
        ))

        val inferenceLatency = System.currentTimeMillis() - inferenceStartTime

        return PostProcessOutput(transformedKeyPoints, bbox.padding, bbox.bbox, inferenceLatency)
    }
}
