/*
 * Carries a TensorFlow Lite TensorImage with elapsed time, image size, the padded crop rectangle
 * and a portrait flag.
 */
package com.gardadex.aos.poseestimator.interfaces

import android.graphics.RectF
import android.util.SizeF
import org.tensorflow.lite.support.image.TensorImage

data class PreProcessOutput(
    val processTime: Long,
    val tensorImage: TensorImage,
    val imageSize: SizeF,
    val paddedCroppedRectF: RectF,
    val isPortrait: Boolean,
)
