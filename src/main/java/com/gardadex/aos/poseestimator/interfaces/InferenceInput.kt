/*
 * Carries the pre-processed TensorImage that the inference step consumes.
 */
package com.gardadex.aos.poseestimator.interfaces

import org.tensorflow.lite.support.image.TensorImage

data class InferenceInput(
    val tensorImage: TensorImage
)
