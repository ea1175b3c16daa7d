package com.gardadex.aos.everexromkit.source.core

import com.gardadex.aos.core.ready.ReadyPoseType

/**
 * @description 사용자에게 측정 자세 설명을 위한 String 값 가져오기
 */
internal fun ReadyPoseType.getGuideString() = when (this) {
    // The when has no else branch, so every ReadyPoseType needs a string or compilation fails.
    ReadyPoseType.LANDSCAPE -> "플랭크 자세로 취해서\n왼쪽을 보고 서주세요"
    ReadyPoseType.FRONT -> "양 발이 네모 안에\n들어오도록\n정면으로 서주세요"
    ReadyPoseType.LEFT -> "왼쪽발이 네모 안에\n들어오도록 오른쪽을\n보고 서주세요"
    ReadyPoseType.RIGHT -> "오른쪽발이 네모 안에\n들어오도록 왼쪽을\n보고 서주세요"
}
