package com.gardadex.aos.core.ready

import com.gardadex.aos.core.entity.angle.AngleRenderInfo
import com.gardadex.aos.core.entity.area.AreaRenderInfo
import com.gardadex.aos.core.entity.warnable.BodyGroup
import kotlin.time.Duration

/**
 * One frame of the ready stage: the time left to hold the pose (null while it is not held), whether
 * the pose is valid, the body it was judged on and the areas and angles to draw.
 */
data class ReadyInfo(
    val remainTime: Duration?,
    val validity: Boolean,
    val bodyGroup: BodyGroup,
    val areaInfo: Array<AreaRenderInfo>,
    val angleInfo: Array<AngleRenderInfo>
)
