/*
 * Pairs one shoulder test with its predefined range-of-motion input. On every read, funcTestData
 * maps the wrapped ShoulderMeasure to one of six values from the lina data set.
 */
package com.gardadex.aos.base.data

import com.gardadex.aos.everexromkit.source.data.lina.leftArmSpread
import com.gardadex.aos.everexromkit.source.data.lina.rightArmSpread
import com.gardadex.aos.everexromkit.source.data.lina.rightArmBent
import com.gardadex.aos.everexromkit.source.data.lina.rightArmUnfold
import com.gardadex.aos.everexromkit.source.data.lina.leftArmBent
import com.gardadex.aos.everexromkit.source.data.lina.leftArmUnfold
import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestInputDTO

data class WrappedShoulderMeasure(
    override val test: ShoulderMeasure
) : ROMWrappedMeasurable<ShoulderMeasure>{
    override val funcTestData: ROMTestInputDTO get() {
        return test.run {
            // With no else branch, a new ShoulderMeasure constant must be mapped before the code
            // compiles.
            when(this) {
                // LATERAL tests map to the arm-spread inputs, BENT tests to the bent inputs and
                // LOOSE tests to the unfold inputs.
                ShoulderMeasure.LEFT_SIDE_LATERAL -> leftArmSpread
                ShoulderMeasure.RIGHT_SIDE_LATERAL -> rightArmSpread
                ShoulderMeasure.RIGHT_ARM_BENT -> rightArmBent
                ShoulderMeasure.RIGHT_ARM_LOOSE -> rightArmUnfold
                ShoulderMeasure.LEFT_ARM_BENT -> leftArmBent
                ShoulderMeasure.LEFT_ARM_LOOSE -> leftArmUnfold
            }
        }
    }
}
