/*
 * Describes a cover image whose thumbnails are picked from its origin URLs and which can travel
 * through a Parcel. The two thumbnail methods scan the same three URLs in different orders of
 * preference and return null when all of them are null or blank. The priority map is written as a
 * count followed by key/value pairs, and the origin follows behind a 1/0 presence flag. Creator
 * reads them back in exactly that order.
 */
package com.brivivel.android.app.model.media

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonTypeName

import java.util.LinkedHashMap

@JsonTypeName("cover-image")
data class CoverImage(
    override val id: String,
    override val type: String,
    override val priority: Map<String, Double> = emptyMap(),
    val origin: Origin?,
) : CoverMedia() {

    // First candidate that is neither null nor blank
    override fun thumbnailUrl(): String? {
        // The small resized thumb comes first, so if it is empty and cropUrl is set, cropUrl is
        // returned.
        return arrayOf(origin?.cropResizeUrls?.thumb, origin?.cropUrl, origin?.originUrl)
            .firstOrNull { !it.isNullOrBlank() }
    }

    override fun thumbnailHiResUrl(): String? {
        // The crop or the original image wins here, and the resized thumb is used only as a last
        // resort.
        return arrayOf(origin?.cropUrl, origin?.originUrl, origin?.cropResizeUrls?.thumb)
            .firstOrNull { !it.isNullOrBlank() }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeInt(priority.size)
        for ((key, value) in priority) {
            parcel.writeString(key)
            parcel.writeDouble(value)
        }
        if (origin != null) {
            parcel.writeInt(1)
            origin.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<CoverImage> {
        override fun createFromParcel(parcel: Parcel): CoverImage {
            val id = parcel.readString()!!
            val type = parcel.readString()!!
            var size = parcel.readInt()
            val priority = LinkedHashMap<String, Double>(size)
            while (size != 0) {
                priority[parcel.readString()!!] = parcel.readDouble()
                size--
            }
            val origin = if (parcel.readInt() != 0) Origin.CREATOR.createFromParcel(parcel) else null
            return CoverImage(id, type, priority, origin)
        }

        override fun newArray(size: Int): Array<CoverImage?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoverImage> = Creator()
    }
}
