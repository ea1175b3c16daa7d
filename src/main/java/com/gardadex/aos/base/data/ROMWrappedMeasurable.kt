/*
 * Pairs a range-of-motion test constant with the input data it is run with.
 */
package com.gardadex.aos.base.data

import com.gardadex.aos.everexromkit.source.data.romtest.ROMTestInputDTO

interface ROMWrappedMeasurable<T: ROMMeasurable> {
    val test: T
    val funcTestData: ROMTestInputDTO
}
