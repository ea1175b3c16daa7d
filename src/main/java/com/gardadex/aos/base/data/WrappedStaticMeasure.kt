/*
 * Pairs one static test view with its predefined static test input. funcTestData maps the wrapped
 * StaticMeasure to a StaticTestInputDTO from the salus data set, not to a ROM input.
 */
package com.gardadex.aos.base.data

import com.gardadex.aos.everexromkit.source.data.salus.frontAvg
import com.gardadex.aos.everexromkit.source.data.salus.leftAvg
import com.gardadex.aos.everexromkit.source.data.salus.rightAvg
import com.gardadex.aos.everexromkit.source.data.statictest.StaticTestInputDTO

data class WrappedStaticMeasure(
    override val test: StaticMeasure
) : StaticWrappedMeasurable<StaticMeasure>{
    override val funcTestData: StaticTestInputDTO get() {
        return test.run {
            // The when is exhaustive without else, so each new StaticMeasure constant needs a
            // mapping.
            when(this){
                StaticMeasure.FRONT -> frontAvg
                StaticMeasure.LEFT -> leftAvg
                StaticMeasure.RIGHT -> rightAvg
            }
        }
    }
}
