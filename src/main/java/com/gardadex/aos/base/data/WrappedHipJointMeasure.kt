/*
 * Pairs one hip joint test with its predefined range-of-motion input. Each read of funcTestData
 * looks up the wrapped HipJointMeasure against values from the salus data set.
 */
package com.gardadex.aos.base.data

import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestInputDTO
import com.gardadex.aos.everexromkit.source.data.salus.bentLeftHip
import com.gardadex.aos.everexromkit.source.data.salus.looseLeftHip
import com.gardadex.aos.everexromkit.source.data.salus.bentRightHip
import com.gardadex.aos.everexromkit.source.data.salus.looseRightHip

data class WrappedHipJointMeasure(
    override val test: HipJointMeasure
) : ROMWrappedMeasurable<HipJointMeasure>{
    override val funcTestData: ROMTestInputDTO get() {
        return test.run {
            // The when has no else branch, so a new HipJointMeasure constant fails to compile
            // until it is mapped here.
            when(this) {
                HipJointMeasure.BENT_LEFT_HIP -> bentLeftHip
                HipJointMeasure.LOOSE_LEFT_HIP -> looseLeftHip
                HipJointMeasure.BENT_RIGHT_HIP -> bentRightHip
                HipJointMeasure.LOOSE_RIGHT_HIP -> looseRightHip
            }
        }
    }
}
