/*
 * Holds a web session stream with its pixel width and height, aspect ratio and duration, and
 * flattens it to an Android Parcel and back. writeToParcel and Creator.createFromParcel must visit
 * the same fields in the same order, with the nested Web settings read and written in the middle.
 * CREATOR is the static field Android reads to rebuild instances.
 */
package com.brivivel.android.app.model.features.items

import android.os.Parcel
import android.os.Parcelable

data class WebStream(
    override val id: String = "",
    override val url: String,
    override val type: String,
    override val settings: SessionStreamSettings.Web = SessionStreamSettings.Web(),
    val width: Int = 0,
    val height: Int = 0,
    val ratio: Float = 0f,
    val duration: Long = 0,
) : SessionStream() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(url)
        parcel.writeString(type)
        settings.writeToParcel(parcel, 0)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeFloat(ratio)
        parcel.writeLong(duration)
    }

    override fun describeContents() = 0

    class Creator : Parcelable.Creator<WebStream> {
        override fun createFromParcel(parcel: Parcel): WebStream {
            // The arguments are positional, so the constructor defaults never apply here, and each
            // !! throws if a string slot was written as null.
            return WebStream(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                SessionStreamSettings.Web.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readLong(),
            )
        }

        override fun newArray(size: Int): Array<WebStream?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WebStream> = Creator()
    }
}
