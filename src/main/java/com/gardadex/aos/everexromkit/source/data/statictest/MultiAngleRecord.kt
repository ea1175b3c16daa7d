/*
 * Holds a list of angle-sampling recorders together as one record.
 */
package com.gardadex.aos.everexromkit.source.data.statictest

internal data class MultiAngleRecord(
    val angleRecord: List<AngleCalcSamplingRequired>
)
