/*
 * Places a point on an edge or corner of an area, using one body part's position. An AxisPointType
 * picks the edge, and the body part's coordinate, scaled by the area size, supplies the free axis.
 * In a Parcel the point is stored as the two enum names.
 */
package com.gardadex.aos.core.entity.point

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import android.util.SizeF
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.entity.warnable.BodyPart

data class AxisBodyPoint(
    val axisPointType : AxisPointType,
    val bodyPart: BodyPart
) : TransformableBodyPoint() {
    override val type = PointType.AXIS

    /**
     * Edge cases keep one scaled coordinate of the body part and pin the other to 0 or the full
     * size; e.g. LEFT with y 0.25 and height 400 gives (0, 100). Corner cases ignore the
     * coordinate.
     */
    override fun transformToPoint(normalizedBody: BodyGroup, size: SizeF): PointF {
        val coordinate = normalizedBody[bodyPart].coordinate
        return when (axisPointType) {
            AxisPointType.LEFT -> PointF(0f, coordinate.y * size.height)
            AxisPointType.RIGHT ->
                PointF(size.width, coordinate.y * size.height)
            AxisPointType.TOP -> PointF(coordinate.x * size.width, 0f)
            AxisPointType.BOTTOM ->
                PointF(coordinate.x * size.width, size.height)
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
            writeString(bodyPart.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<AxisBodyPoint> {
        /**
         * Reads the names in the order writeToParcel wrote them; a null string fails on !! and an
         * unknown name makes valueOf throw.
         */
        override fun createFromParcel(parcel: Parcel): AxisBodyPoint {
            return AxisBodyPoint(
                AxisPointType.valueOf(parcel.readString()!!), BodyPart.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<AxisBodyPoint?> {
            return arrayOfNulls(size)
        }
    }
}
