package com.gardadex.aos.core.validation

import com.gardadex.aos.core.entity.angle.AngleRenderInfo
import com.gardadex.aos.core.entity.area.AreaRenderInfo
import java.util.UUID

/**
 * 검증 결과
 * @property criticalConditions 필수 적합 조건들
 * @property forgivableConditions 선택 적합 조건들
 * @property angleRenderInfo 각도 렌더정보
 * @property areaRenderInfo 영역 렌더정보
 * */
data class ValidateResult(
    val angleRenderInfo: Array<AngleRenderInfo>,
    val areaRenderInfo: Array<AreaRenderInfo>,
    val criticalConditions: Map<UUID, Boolean>,
    val forgivableConditions: Map<UUID, Boolean>,
)
