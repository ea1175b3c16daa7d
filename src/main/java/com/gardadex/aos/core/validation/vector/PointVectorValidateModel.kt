/*
 * Contract for validations that measure a target point against a scalable vector and give a
 * VectorValidateResult. The vector can be replaced.
 */
package com.gardadex.aos.core.validation.vector

import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.entity.vector.ScalableVector
import com.gardadex.aos.core.validation.Validatable

interface PointVectorValidateModel<VectorType : ScalableVector> : Validatable<VectorValidateResult> {
    var vector: VectorType
    val targetPoint: TransformableBodyPoint
}
