/*
 * Pairs one knee test with its predefined range-of-motion input. Each read of funcTestData maps
 * the wrapped KneeMeasure to a value from the lina data set.
 */
package com.gardadex.aos.base.data

import com.gardadex.aos.everexromkit.source.data.lina.leftKneeBent
import com.gardadex.aos.everexromkit.source.data.lina.leftKneeUnfold
import com.gardadex.aos.everexromkit.source.data.lina.rightKneeBent
import com.gardadex.aos.everexromkit.source.data.lina.rightKneeUnfold
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestInputDTO

data class WrappedKneeMeasure(
    override val test: KneeMeasure
): ROMWrappedMeasurable<KneeMeasure>{
    override val funcTestData: ROMTestInputDTO get() {
        return test.run {
            when (this) {
                KneeMeasure.LEFT_KNEE_BENT -> leftKneeBent
                // LOOSE constants map to the Unfold inputs. Because there is no else branch, any
                // new KneeMeasure constant must also get a line here.
                KneeMeasure.LEFT_KNEE_LOOSE -> leftKneeUnfold
                KneeMeasure.RIGHT_KNEE_BENT -> rightKneeBent
                KneeMeasure.RIGHT_KNEE_LOOSE -> rightKneeUnfold
            }
        }
    }
}
