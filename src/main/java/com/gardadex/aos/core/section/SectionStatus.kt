package com.gardadex.aos.core.section

/**
 *  SectionStatus
 *  준비단계 진행 상황을 의미하는 열거형 클래스
 */
enum class SectionStatus {
    /**
     * Declaration order fixes ordinal values, so reordering these constants changes any
     * ordinal-based logic.
     */
    READY,
    PROGRESS,
    DONE,
    FAILED,
    NONE,
    STAND_BT_NEXT
}
