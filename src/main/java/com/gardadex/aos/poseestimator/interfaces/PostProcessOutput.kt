/*
 * Returns transformed keypoints, padding, a bounding box and elapsed time; the Array field makes
 * the generated equals compare by reference.
 */
package com.gardadex.aos.poseestimator.interfaces

import android.graphics.RectF
import android.util.SizeF
import com.gardadex.aos.poseestimator.entity.KeyPoint

data class PostProcessOutput(
    val transformedKeyPoints: Array<KeyPoint>,
    val padding: SizeF,
    val bbox: RectF,
    val processTime: Long,
)
