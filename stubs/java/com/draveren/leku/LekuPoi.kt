// Stand-in for the map place picker's LekuPoi (com.draveren.leku; the map is not rebuilt): a
// point of interest as the picker would return it under "leku_poi".
package com.draveren.leku

import android.os.Parcel
import android.os.Parcelable

data class LekuPoi(val id: String, val title: String, val latitude: Double, val longitude: Double) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readDouble(),
        parcel.readDouble()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LekuPoi> {
        override fun createFromParcel(parcel: Parcel): LekuPoi = LekuPoi(parcel)

        override fun newArray(size: Int): Array<LekuPoi?> = arrayOfNulls(size)
    }
}
