/*
 * Keypoints from inference, passed on as normalizedKeyPoints, plus the step's time.
 */
package com.gardadex.aos.poseestimator.interfaces

import com.gardadex.aos.poseestimator.entity.KeyPoint

data class InferenceOutput(
    val keyPoint: Array<KeyPoint>,
    val processTime: Long
)
