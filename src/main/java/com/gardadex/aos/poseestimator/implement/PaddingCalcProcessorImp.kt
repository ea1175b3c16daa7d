/*
 * Returns half the width or height a box must gain to match the model's height-to-width ratio.
 */
package com.gardadex.aos.poseestimator.implement

import android.util.SizeF

import com.gardadex.aos.poseestimator.interfaces.PaddingCalcInput
import com.gardadex.aos.poseestimator.interfaces.PaddingCalcProcessor

class PaddingCalcProcessorImp : PaddingCalcProcessor() {
    override fun run(input: PaddingCalcInput): SizeF {
        val boxRatio = input.aiImageSize.height / input.aiImageSize.width
        val bboxRatio = input.bbox.height() / input.bbox.width()
        // Example: a ratio of 1.25 and a 100x200 box give 200/1.25 - 100 = 60, returned as (30,
        // 0).
        return if(bboxRatio == boxRatio) {
            SizeF(0F, 0F)
        } else if (bboxRatio > boxRatio) {
            // bbox 가 좌,우로 padding 이 필요한 경우
            val padding = (input.bbox.height()/boxRatio - input.bbox.width())
            SizeF(padding/2, 0f)
        } else {
            val padding = (input.bbox.width()*boxRatio - input.bbox.height())
            SizeF(0f, padding/2)
        }
    }
}
