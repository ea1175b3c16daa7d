/*
 * Parcelable enum that writes a constant to a parcel as its name and reads it back with valueOf.
 */
package com.gardadex.aos.everexromkit.common

import android.os.Parcel
import android.os.Parcelable

enum class AngleRecordType : Parcelable {
    MAX, MIN;

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<AngleRecordType> {
        /**
         * A null string fails at !!, and an unknown name makes valueOf throw.
         */
        override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<AngleRecordType>(size)
    }

}
