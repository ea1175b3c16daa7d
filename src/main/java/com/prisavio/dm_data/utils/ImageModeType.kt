/*
 * Lists four image modes as plain constants, with no fields or behavior.
 */
package com.prisavio.dm_data.utils

enum class ImageModeType {
    RAW_IMAGE,
    NORMAL_IMAGE,
    RAW_FIX_IMAGE,
    NORMAL_FACE_FIX_IMAGE
}
