/*
 * Tags each TransformableBodyPoint with its kind and writes that tag to a Parcel by enum name.
 * Both axis classes report AXIS, so the tag alone does not tell them apart.
 */
package com.gardadex.aos.core.entity.point

import android.os.Parcel
import android.os.Parcelable

enum class PointType : Parcelable {
    NORMAL, CENTER, SYMMETRIC, AXIS;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<PointType> {
        override fun createFromParcel(parcel: Parcel): PointType {
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PointType?> {
            return arrayOfNulls(size)
        }
    }
}
