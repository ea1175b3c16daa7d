package com.gardadex.aos.everexromkit.source.data.statictest

import com.gardadex.aos.core.entity.angle.AngleRenderInfo
import com.gardadex.aos.core.entity.warnable.BodyGroup

/**
 * 정적 자세 Process 시 내부 Process 결과를 받아서 UI 에 반영하기 위한 DTO
 */
data class StaticProcessOutput(
    val angleRenderInfo: List<AngleRenderInfo>,
    val progressTime: Long,

    /**
     * 이 섹션의 Body Group
     */
    val bodyGroup: BodyGroup,

    /**
     * 이 섹션의 제한 시간
     */
    val totalTime: Long,

    /**
     * 현재 Logic 이 이 섹션 기준에 만족하면서 흘러가고 있는가?
     */
    val validity: Boolean
)
