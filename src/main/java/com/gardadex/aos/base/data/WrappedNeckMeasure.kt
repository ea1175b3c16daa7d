/*
 * Pairs one neck test with its predefined range-of-motion input from the salus data set, chosen by
 * funcTestData from the wrapped NeckMeasure.
 */
package com.gardadex.aos.base.data

import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestInputDTO
import com.gardadex.aos.everexromkit.source.data.salus.bentNeckToLeft
import com.gardadex.aos.everexromkit.source.data.salus.bentNeckToRight

data class WrappedNeckMeasure(
    override val test: NeckMeasure
) : ROMWrappedMeasurable<NeckMeasure>{
    override val funcTestData: ROMTestInputDTO get() {
        return test.run {
            // The when is exhaustive without else, so each NeckMeasure constant needs its own
            // line.
            when(this){
                NeckMeasure.BENT_NECK_TO_LEFT -> bentNeckToLeft
                NeckMeasure.BENT_NECK_TO_RIGHT -> bentNeckToRight
            }
        }
    }
}
