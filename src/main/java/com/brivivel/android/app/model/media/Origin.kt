/*
 * Describes a media item's source image and its crop settings, and carries them through a Parcel.
 * The arguments in createFromParcel are read in exactly the order writeToParcel writes them. This
 * includes an int presence flag written before the nested CropResizeUrls, so both sides must
 * change together.
 */
package com.brivivel.android.app.model.media

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonProperty

data class Origin(
        @JsonProperty("originId") val id: String? = null,
        val cropSizeActual: String? = null,
        val cropPosY: Double = 0.0,
        val cropPosX: Double = 0.0,
        val cropZoom: Double = 0.0,
        val cropResizeUrls: CropResizeUrls? = null,
        val cropUrl: String? = null,
        val originFileName: String? = null,
        val originUrl: String? = null
) : Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Origin> = object : Parcelable.Creator<Origin> {
            override fun createFromParcel(source: Parcel): Origin {
                return Origin(
                        source.readString(),
                        source.readString(),
                        source.readDouble(),
                        source.readDouble(),
                        source.readDouble(),
                        if (source.readInt() != 0) CropResizeUrls.CREATOR.createFromParcel(source) else null,
                        source.readString(),
                        source.readString(),
                        source.readString()
                )
            }

            override fun newArray(size: Int): Array<Origin?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(cropSizeActual)
        dest.writeDouble(cropPosY)
        dest.writeDouble(cropPosX)
        dest.writeDouble(cropZoom)
        // Writes 1 or 0 because nothing else is written for a null CropResizeUrls, and the reader
        // needs the flag to know whether nested fields follow.
        dest.writeInt(if (cropResizeUrls != null) 1 else 0)
        cropResizeUrls?.writeToParcel(dest, 0)
        dest.writeString(cropUrl)
        dest.writeString(originFileName)
        dest.writeString(originUrl)
    }
}
