/*
 * Maps one body part's coordinate onto the area by scaling x by the width and y by the height.
 * Only the part's name is stored in a Parcel.
 */
package com.gardadex.aos.core.entity.point

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import android.util.SizeF
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.entity.warnable.BodyPart

data class NormalBodyPoint(
    val bodyPart: BodyPart
) : TransformableBodyPoint() {
    override val type = PointType.NORMAL

    override fun transformToPoint(normalizedBody: BodyGroup, size: SizeF): PointF {
        // E.g. a coordinate of (0.5, 0.25) in a 200 by 400 area becomes (100, 100).
        return PointF(
            normalizedBody[bodyPart].coordinate.x * size.width,
            normalizedBody[bodyPart].coordinate.y * size.height
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(bodyPart.name)
    }

    companion object CREATOR : Parcelable.Creator<NormalBodyPoint> {
        override fun createFromParcel(parcel: Parcel): NormalBodyPoint {
            // A null string fails on !! and an unknown name fails in valueOf.
            return NormalBodyPoint(BodyPart.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<NormalBodyPoint?> {
            return arrayOfNulls(size)
        }
    }
}
