/*
 * Describes a rectangle fixed in normalized coordinates that does not depend on the body pose, and
 * lets it travel between Android components as a Parcelable. writeToParcel stores the center first
 * and then the size, and the CREATOR reads them back in that same order.
 */
package com.gardadex.aos.core.entity.area

import android.graphics.PointF
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import android.util.SizeF
import com.gardadex.aos.core.entity.warnable.BodyGroup

data class FixedArea(
    val normalizedCenter: PointF,
    val normalizedSize: SizeF
) : ScalableArea, Parcelable {

    override val buffer: SizeF = SizeF(0f, 0f)

    override var extendType: ExtendOriginType = ExtendOriginType.CENTER

    /**
     * Scales the normalized edges to the target size and ignores bodyGroup: center (0.5, 0.5) and
     * size (0.2, 0.4) on 100x200 give 40, 60, 60, 140.
     */
    override fun calculate(bodyGroup: BodyGroup, size: SizeF): RectF =
        RectF(
            (normalizedCenter.x - (normalizedSize.width / 2)) * size.width,
            (normalizedCenter.y - (normalizedSize.height / 2)) * size.height,
            (normalizedCenter.x + (normalizedSize.width / 2)) * size.width,
            (normalizedCenter.y + (normalizedSize.height / 2)) * size.height,
        )

    companion object CREATOR : Parcelable.Creator<FixedArea> {
        override fun createFromParcel(parcel: Parcel): FixedArea {
            return FixedArea(
                parcel.readParcelable(FixedArea::class.java.classLoader)!!,
                parcel.readSizeF()!!,
            )
        }

        override fun newArray(size: Int): Array<FixedArea?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(normalizedCenter, flags)
        parcel.writeSizeF(normalizedSize)
    }
}
