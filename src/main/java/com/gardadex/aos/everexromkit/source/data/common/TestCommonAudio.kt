/*
 * Bundles two required audio file names with an optional alignment one that defaults to null.
 */
package com.gardadex.aos.everexromkit.source.data.common

data class TestCommonAudio(
    val detectBodyAudioFile: String,
    val endAudioFile: String,
    val alignmentAudioFile: String? = null
)
