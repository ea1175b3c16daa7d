/*
 * Pairs a static test with its input data; T is bounded by the StaticMeasure enum itself.
 */
package com.gardadex.aos.base.data

import com.gardadex.aos.everexromkit.source.data.statictest.StaticTestInputDTO

interface StaticWrappedMeasurable<T: StaticMeasure> {
    val test: T
    val funcTestData: StaticTestInputDTO
}
