/*
 * Contract for point comparisons that validate into PointCompareRenderInfo, exposing both points,
 * an optional failure audio file and its priority.
 */
package com.gardadex.aos.core.validation.point

import com.gardadex.aos.core.entity.point.TransformableBodyPoint
import com.gardadex.aos.core.validation.Validatable

interface PointCompareModel : Validatable<PointCompareRenderInfo> {
    val targetPoint: TransformableBodyPoint
    val comparingPoint: TransformableBodyPoint
    val wrongAudioFile: String?
    val audioPriority: Int
}
