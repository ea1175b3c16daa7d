/*
 * Derives the crop box for the next frame from the confident key points. It encloses them,
 * enlarges the box, matches the model's aspect ratio and clamps the box to the image, then asks
 * the padding processor how much to add. When too few points pass, or the box is degenerate or
 * tiny, it falls back to the whole image.
 */
package com.gardadex.aos.poseestimator.implement

import android.graphics.PointF
import android.graphics.RectF

import com.gardadex.aos.poseestimator.interfaces.BBOXCalcInput
import com.gardadex.aos.poseestimator.interfaces.BBOXCalcOutput
import com.gardadex.aos.poseestimator.interfaces.BBOXCalcProcessor
import com.gardadex.aos.poseestimator.interfaces.PaddingCalcInput
import com.gardadex.aos.poseestimator.interfaces.PaddingCalcProcessor

import kotlin.math.max
import kotlin.math.min

class BBOXCalcProcessorImp(private val calcProcessor : PaddingCalcProcessor) : BBOXCalcProcessor() {
    override fun run(input: BBOXCalcInput): BBOXCalcOutput {
        val transformedKeyPoints = input.transformedKeyPoints.filter {
            it.confidence >= input.confThreshold
        }.toTypedArray()
        val screenBBox = RectF(0F, 0F, input.originalImageSize.width, input.originalImageSize.height)
        val defaultPadding = calcProcessor.run(PaddingCalcInput(input.aiImageSize, screenBBox))

        // Six or more confident points are needed to build a box.
        if(transformedKeyPoints.size <= 5){
            return BBOXCalcOutput(screenBBox, defaultPadding)
        }

        var minX = 10000.0F
        var maxX = 0.0F
        var minY = 10000.0F
        var maxY = 0.0F
        for (kp in transformedKeyPoints) {
            minX = min(kp.point.x, minX)
            maxX = max(kp.point.x, maxX)
            minY = min(kp.point.y, minY)
            maxY = max(kp.point.y, maxY)
        }

        // Rejects spreads with no width or height, such as all points lying in one column or row.
        if(maxX <= 0.0f || maxX <= minX || maxY <= 0.0f || maxY <= minY){
            return BBOXCalcOutput(screenBBox, defaultPadding)
        }

        val centerPoint = PointF((maxX + minX)/2F, (maxY + minY)/2F)
        var width = maxX - minX
        var height = maxY - minY
        // A spread under 100 square pixels, such as 9x10, falls back to the full image.
        if(width*height < 100){
            return BBOXCalcOutput(screenBBox, defaultPadding)
        }
        width *= (input.sacle + 1f)
        height *= (input.sacle + 1f)
        // The box only ever grows to reach this ratio. Example: a 200x300 spread with sacle 0.25
        // becomes 250x375; with a ratio of 1.25, 375/250 = 1.5 is not below it, so width becomes
        // 300.
        val nearestRatio = input.aiImageSize.height/input.aiImageSize.width
        if((height/width) < nearestRatio){
            height = width * nearestRatio
        }else{
            width = height / nearestRatio
        }
        // Clamping can shrink a side, so the final box may lose the ratio; padding is therefore
        // recomputed for the clamped box.
        val newMinX = max(0F, centerPoint.x - width/2F)
        val newMinY = max(0F, centerPoint.y - height/2F)
        val newMaxX = min(centerPoint.x + width/2F, input.originalImageSize.width)
        val newMaxY = min(centerPoint.y + height/2F, input.originalImageSize.height)
        val bbox = RectF(newMinX, newMinY, newMaxX, newMaxY)
        val padding = calcProcessor.run(PaddingCalcInput(input.aiImageSize, bbox))

        return BBOXCalcOutput(bbox, padding)
    }
}
