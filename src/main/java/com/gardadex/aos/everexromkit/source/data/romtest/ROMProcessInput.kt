/*
 * Bundles ROM test sections with shared test audio; standByDuration is 5000 unless the caller
 * gives another value.
 */
package com.gardadex.aos.everexromkit.source.data.romtest

import com.gardadex.aos.everexromkit.source.data.common.TestCommonAudio

data class ROMProcessInput(
    val romData: List<ROMTestSection>,
    val commonAudio: TestCommonAudio,
    val standByDuration: Long = 5000
)
