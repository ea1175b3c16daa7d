package com.gardadex.aos.everexromkit.source.data.statictest

/**
 * Target Body Direction 종류
 */
enum class StaticDirection {
    FRONT,
    LEFT,
    RIGHT
}
