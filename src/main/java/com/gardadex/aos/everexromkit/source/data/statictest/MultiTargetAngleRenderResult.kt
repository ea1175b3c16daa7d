/*
 * Carries two render-info lists side by side: general angle renders and target angle renders.
 */
package com.gardadex.aos.everexromkit.source.data.statictest

import com.gardadex.aos.core.entity.angle.AngleRenderInfo

data class MultiTargetAngleRenderResult(
    val renderInfo: List<AngleRenderInfo>,
    val targetAngleRenderInfo: List<AngleRenderInfo>
)
