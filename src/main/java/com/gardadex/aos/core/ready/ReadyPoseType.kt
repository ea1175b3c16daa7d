package com.gardadex.aos.core.ready

/** The pose that the ready stage asks for. */
enum class ReadyPoseType {
    FRONT, LEFT, RIGHT, LANDSCAPE
}
