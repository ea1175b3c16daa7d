/*
 * Two camera choices, CAMERA_1 and CAMERA_2, that carry no extra data.
 */
package com.prisavio.dm_data.utils

enum class CameraType {
    CAMERA_1,
    CAMERA_2
}
