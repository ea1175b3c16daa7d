/*
 * Pairs each rotation constant with its angle in degrees as a Float, from 0 to 270 in 90-degree
 * steps.
 */
package com.prisavio.dm_data.utils

enum class RotationType(val degree: Float) {
    ROTATION_0(0f),
    ROTATION_90(90f),
    ROTATION_180(180f),
    ROTATION_270(270f)
}
