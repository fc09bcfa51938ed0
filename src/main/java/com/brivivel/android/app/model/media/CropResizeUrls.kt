/*
 * Holds up to three resized image URLs, mapped from the JSON keys "M", "S" and "thumb". They are
 * parcelled as three nullable strings in the order medium, small, thumb.
 */
package com.brivivel.android.app.model.media

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonProperty

data class CropResizeUrls(
        @JsonProperty("M") val medium: String? = null,
        @JsonProperty("S") val small: String? = null,
        @JsonProperty("thumb") val thumb: String? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(medium)
        parcel.writeString(small)
        parcel.writeString(thumb)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<CropResizeUrls> {

            // Reads the strings back in the same medium, small, thumb order the writer used. Null
            // values round-trip as null.
            override fun createFromParcel(source: Parcel): CropResizeUrls {
                val medium = source.readString()
                val small = source.readString()
                val thumb = source.readString()
                return CropResizeUrls(
                        medium = medium,
                        small = small,
                        thumb = thumb
                )
            }

            override fun newArray(size: Int): Array<CropResizeUrls?> = arrayOfNulls(size)
        }
    }
}
