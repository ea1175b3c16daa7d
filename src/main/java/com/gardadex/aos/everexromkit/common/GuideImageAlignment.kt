/*
 * Parcelable enum for a guide image corner. It is written as the constant's name and rebuilt from
 * that name with valueOf.
 */
package com.gardadex.aos.everexromkit.common

import android.os.Parcel
import android.os.Parcelable

enum class GuideImageAlignment : Parcelable {
    BOTTOM_LEFT, BOTTOM_RIGHT;

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<GuideImageAlignment> {
        /**
         * A missing string throws at !!, and a name with no matching constant throws in valueOf.
         */
        override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<GuideImageAlignment>(size)
    }
}
