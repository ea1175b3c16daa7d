package com.gardadex.aos.core.section

/**
 * 기울기 준비 단계의 진행 상태
 */
enum class TiltReadyStatus {
    /**
     * Declaration order fixes ordinal values, so reordering these constants changes any
     * ordinal-based logic.
     */
    READY,
    PROGRESS,
    DONE
}
