/*
 * Common base for body points that turn a body pose and an area size into a point in that area.
 */
package com.gardadex.aos.core.entity.point

import android.graphics.PointF
import android.os.Parcelable
import android.util.SizeF
import com.gardadex.aos.core.entity.warnable.BodyGroup

sealed class TransformableBodyPoint : Parcelable {
    abstract val type: PointType

    abstract fun transformToPoint(normalizedBody: BodyGroup, size: SizeF): PointF
}
