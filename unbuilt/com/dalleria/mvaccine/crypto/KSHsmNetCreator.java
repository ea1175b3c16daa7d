/*
 * Lets Android rebuild KSHsmNet from a parcel: each unparcel returns the shared KSHsmNet.instance
 * without reading the parcel.
 */
package com.dalleria.mvaccine.crypto;

import android.os.Parcel;
import android.os.Parcelable;

final class KSHsmNetCreator implements Parcelable.Creator<KSHsmNet>
{
	@Override
    public KSHsmNet createFromParcel(Parcel parcel)
    {
        return KSHsmNet.instance;
    }
	
	@Override
    public KSHsmNet[] newArray(int size)
    {
        return new KSHsmNet[size];
    }
}
