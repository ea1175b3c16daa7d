/*
 * Defines two overlay modes as bare constants, without fields or logic.
 */
package com.prisavio.dm_data.utils

enum class OverlayModeEnum {
    FACE_LAND_MARK,
    FACE_RECT_BOUND
}
