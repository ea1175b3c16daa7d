/*
 * Reflects one body part through another, which acts as the center, and scales the mirrored
 * position to the area. Its Parcel form is the two part names, reflected part first.
 */
package com.gardadex.aos.core.entity.point

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import android.util.SizeF
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.entity.warnable.BodyPart

data class SymmetricBodyPoint(
    val bodyPart: BodyPart,
    val standardBodyPart: BodyPart
) : TransformableBodyPoint() {
    override val type = PointType.SYMMETRIC

    override fun transformToPoint(normalizedBody: BodyGroup, size: SizeF): PointF {
        val bodyPartPoint = normalizedBody[bodyPart].coordinate
        val standardBodyPartPoint = normalizedBody[standardBodyPart].coordinate

        val pointX = bodyPartPoint.x
        val pointY = bodyPartPoint.y
        val standardX = standardBodyPartPoint.x
        val standardY = standardBodyPartPoint.y

        // Each axis uses 2 × standard − point; e.g. standard x 0.5 and point x 0.3 give 0.7, which
        // is 140 in an area 200 wide. A standard near an edge can push the result past the area,
        // as 2 × 0.9 − 0.5 = 1.3.
        return PointF(size.width * (standardX * 2 - pointX), size.height * (standardY * 2 - pointY))
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(bodyPart.name)
            writeString(standardBodyPart.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<SymmetricBodyPoint> {
        override fun createFromParcel(parcel: Parcel): SymmetricBodyPoint {
            return SymmetricBodyPoint(
                BodyPart.valueOf(parcel.readString()!!), BodyPart.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<SymmetricBodyPoint?> {
            return arrayOfNulls(size)
        }
    }
}
