/*
 * Computes the midpoint of two body parts and scales it to the area size. Its Parcel form is the
 * two part names, A first.
 */
package com.gardadex.aos.core.entity.point

import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import android.util.SizeF
import com.gardadex.aos.core.entity.warnable.BodyGroup
import com.gardadex.aos.core.entity.warnable.BodyPart

data class CenterBodyPoint(
    val bodyPartA: BodyPart,
    val bodyPartB: BodyPart
) : TransformableBodyPoint() {
    override val type = PointType.CENTER

    override fun transformToPoint(normalizedBody: BodyGroup, size: SizeF): PointF {
        val bodyPartPointA = normalizedBody[bodyPartA].coordinate
        val bodyPartPointB = normalizedBody[bodyPartB].coordinate

        val pointXA = bodyPartPointA.x
        val pointYA = bodyPartPointA.y
        val pointXB = bodyPartPointB.x
        val pointYB = bodyPartPointB.y

        // Averages, then scales; e.g. parts at (0.2, 0.4) and (0.6, 0.8) in a 100 by 50 area give
        // (40, 30). Passing the same part twice yields that part's own point.
        return PointF(size.width * (pointXA + pointXB) / 2f, size.height * (pointYA + pointYB) / 2f)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(bodyPartA.name)
            writeString(bodyPartB.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<CenterBodyPoint> {
        /**
         * Reads the names in the order writeToParcel wrote them; an unknown name makes valueOf
         * throw.
         */
        override fun createFromParcel(parcel: Parcel): CenterBodyPoint {
            return CenterBodyPoint(
                BodyPart.valueOf(parcel.readString()!!), BodyPart.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<CenterBodyPoint?> {
            return arrayOfNulls(size)
        }
    }

}
