/*
 * Pairs one spine or trunk test with its predefined range-of-motion input. funcTestData picks the
 * value from the lina data set each time it is read from the wrapped SpineMeasure.
 */
package com.gardadex.aos.base.data

import com.gardadex.aos.everexromkit.source.data.lina.trunkBentFowardFromRight
import com.gardadex.aos.everexromkit.source.data.lina.trunkBentBackwardFromRight
import com.gardadex.aos.everexromkit.source.data.lina.bentBodyToLeftSide
import com.gardadex.aos.everexromkit.source.data.lina.bentBodyToRighttSide
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestInputDTO

data class WrappedSpineMeasure(
    override val test: SpineMeasure
) : ROMWrappedMeasurable<SpineMeasure>{
    override val funcTestData: ROMTestInputDTO get() {
        return test.run {
            when(this) {
                // The forward and backward trunk tests both use the FromRight inputs, while the
                // sideways bends use the left or right body inputs.
                SpineMeasure.TRUNK_BENT_TO_FORWARD -> trunkBentFowardFromRight
                SpineMeasure.TRUNK_BENT_TO_BACKWARD -> trunkBentBackwardFromRight
                SpineMeasure.SPINE_BENT_TO_LEFT -> bentBodyToLeftSide
                SpineMeasure.SPINE_BENT_TO_RIGHT -> bentBodyToRighttSide
            }
        }
    }
}
