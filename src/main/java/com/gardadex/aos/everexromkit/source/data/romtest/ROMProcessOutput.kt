/*
 * Immutable result holding the target angle, the rendered angles, a body group, progress and total
 * durations, and a validity flag.
 */
package com.gardadex.aos.everexromkit.source.data.romtest

import com.gardadex.aos.core.entity.angle.AngleRenderInfo
import com.gardadex.aos.core.entity.warnable.BodyGroup
import kotlin.time.Duration

data class ROMProcessOutput(
    val targetAngle: AngleRenderInfo,
    val angleRenderInfo: List<AngleRenderInfo>,
    val progressTime: Duration,
    val bodyGroup: BodyGroup,
    val totalTime: Duration,
    val validity: Boolean
)
