package com.ck.health.ktx.ui.camera

/**
 * 센서 버퍼를 뷰 컨테이너에서 채우는 방식입니다.
 */
enum class PreviewFill {
    /**
     * 센서 비율을 유지하며 컨테이너를 채웁니다.
     */
    KEEP_RATIO,

    /**
     * 컨테이너를 꽉 채우기 위해 확대하고 넘친 장축은 잘라냅니다.
     */
    FILL,
}
