/*
 * Binds each elbow test to its predefined input data from the lina package. funcTestData is
 * recomputed on every read by matching the wrapped constant, so the wrapper stores nothing but the
 * test.
 */
package com.gardadex.aos.base.data

import com.gardadex.aos.everexromkit.source.data.lina.leftElbowBent
import com.gardadex.aos.everexromkit.source.data.lina.leftElbowUnfold
import com.gardadex.aos.everexromkit.source.data.lina.rightElbowBent
import com.gardadex.aos.everexromkit.source.data.lina.rightElbowUnfold
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestInputDTO

data class WrappedElbowMeasure(
    override val test: ElbowMeasure,
): ROMWrappedMeasurable<ElbowMeasure> {
    override val funcTestData: ROMTestInputDTO
        get() = when(test) {
            ElbowMeasure.LEFT_ELBOW_BENT -> leftElbowBent
            ElbowMeasure.LEFT_ELBOW_LOOSE -> leftElbowUnfold
            ElbowMeasure.RIGHT_ELBOW_BENT -> rightElbowBent
            ElbowMeasure.RIGHT_ELBOW_LOOSE -> rightElbowUnfold
        }
}
