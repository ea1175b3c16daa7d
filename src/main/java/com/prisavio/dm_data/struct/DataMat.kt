/*
 * Bundles an OpenCV frame with its capture timestamp, a mirror flag and an optional colour copy.
 */
package com.prisavio.dm_data.struct

import org.opencv.core.Mat

data class DataMat(
    val mat: Mat,
    val timestamp: Long,
    val fliplr: Boolean = false,
    val rgb: Mat? = null,
)
