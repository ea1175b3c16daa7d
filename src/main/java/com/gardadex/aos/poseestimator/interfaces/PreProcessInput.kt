/*
 * Supplies a bitmap, its dimensions and orientation strings, together with a previous bounding box
 * and padding taken as input.
 */
package com.gardadex.aos.poseestimator.interfaces

import android.graphics.Bitmap
import android.graphics.RectF
import android.util.SizeF

data class PreProcessInput(
    val deviceOrientation: String,
    val cameraLensDirection: String,
    val imageWidth: Int,
    val imageHeight: Int,
    val prevBBOX: RectF,
    val padding: SizeF,
    val bitmap: Bitmap,
)
