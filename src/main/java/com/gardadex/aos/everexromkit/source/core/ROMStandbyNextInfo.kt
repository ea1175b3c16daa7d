/*
 * Bundles nextFTIndex with a remaining Duration and a total Duration.
 */
package com.gardadex.aos.everexromkit.source.core

import kotlin.time.Duration

data class ROMStandbyNextInfo(
    val nextFTIndex: Int,
    val leftTime: Duration,
    val totalTime: Duration
)
