package com.gardadex.aos.everexromkit.source.data.statictest

/**
 * Target Body Direction 종류
 */
internal enum class StaticDirection {
    FRONT,
    LEFT,
    RIGHT
}
