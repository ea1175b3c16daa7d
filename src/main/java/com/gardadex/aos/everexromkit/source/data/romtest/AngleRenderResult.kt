/*
 * Pairs a list of angle render records with one separate target record.
 */
package com.gardadex.aos.everexromkit.source.data.romtest

import com.gardadex.aos.core.entity.angle.AngleRenderInfo

data class AngleRenderResult(
    val renderInfo: List<AngleRenderInfo>,
    val targetAngleRenderInfo: AngleRenderInfo
)
