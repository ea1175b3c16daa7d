/*
 * Pins another TransformableBodyPoint to an edge or corner of the area. The wrapped point is
 * transformed first, then one or both of its coordinates are replaced by 0 or the area size. The
 * wrapped point may itself be an axis point, so these can nest.
 */
package com.gardadex.aos.core.entity.point

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import android.util.SizeF
import com.gardadex.aos.core.entity.warnable.BodyGroup

data class AxisTransformableBodyPoint(
    val axisPointType : AxisPointType,
    val point: TransformableBodyPoint
) : TransformableBodyPoint() {
    override val type = PointType.AXIS

    override fun transformToPoint(normalizedBody: BodyGroup, size: SizeF): PointF {
        // The wrapped point is transformed even for corner cases, whose result does not use it;
        // e.g. TOP on a wrapped (30, 80) gives (30, 0).
        val transformed = point.transformToPoint(normalizedBody, size)
        return when (axisPointType) {
            AxisPointType.LEFT -> PointF(0f, transformed.y)
            AxisPointType.RIGHT -> PointF(size.width, transformed.y)
            AxisPointType.TOP -> PointF(transformed.x, 0f)
            AxisPointType.BOTTOM -> PointF(transformed.x, size.height)
            AxisPointType.LEFT_TOP -> PointF(0f, 0f)
            AxisPointType.LEFT_BOTTOM -> PointF(0f, size.height)
            AxisPointType.RIGHT_TOP -> PointF(size.width, 0f)
            AxisPointType.RIGHT_BOTTOM -> PointF(size.width, size.height)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(axisPointType.name)
            writeParcelable(point, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<AxisTransformableBodyPoint> {
        override fun createFromParcel(parcel: Parcel): AxisTransformableBodyPoint {
            // writeParcelable records the wrapped point's own class, so any subclass comes back; a
            // null result fails on !!.
            return AxisTransformableBodyPoint(
                AxisPointType.valueOf(parcel.readString()!!),
                parcel.readParcelable(this::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<AxisTransformableBodyPoint?> {
            return arrayOfNulls(size)
        }
    }
}
