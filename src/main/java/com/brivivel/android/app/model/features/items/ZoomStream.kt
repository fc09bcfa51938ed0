/*
 * Parcels a Zoom session stream the same way, carrying only id, url, type and the Zoom settings,
 * which are read back in the order they were written.
 */
package com.brivivel.android.app.model.features.items

import android.os.Parcel
import android.os.Parcelable

data class ZoomStream(
    override val id: String = "",
    override val url: String,
    override val type: String = "zoom",
    override val settings: SessionStreamSettings.Zoom = SessionStreamSettings.Zoom(),
) : SessionStream() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
        // type is written even though it defaults to zoom, so a parcel keeps whatever type the
        // instance held.
        parcel.writeString(type)
        settings.writeToParcel(parcel, 0)
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<ZoomStream> {
        override fun createFromParcel(parcel: Parcel): ZoomStream {
            return ZoomStream(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                SessionStreamSettings.Zoom.CREATOR.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<ZoomStream?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ZoomStream> = Creator()
    }
}
