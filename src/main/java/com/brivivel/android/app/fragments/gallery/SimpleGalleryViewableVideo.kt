/*
 * Carries one gallery video's caption, timing, aspect ratio, ids and URLs, and lets Android move
 * it between components as a Parcel by writing seven fields that the nested Creator reads back in
 * the same order.
 */
package com.brivivel.android.app.fragments.gallery

import android.os.Parcel
import android.os.Parcelable

data class SimpleGalleryViewableVideo(
        override val caption: String,
        override val duration: Int,
        override val aspectRatio: Double,
        override val videoType: String,
        override val videoId: String,
        override val previewUrl: String,
        override val videoUrl: String
) : GalleryViewableVideo, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order must match the read order in createFromParcel; changing either side alone
     * shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(caption)
            writeInt(duration)
            writeDouble(aspectRatio)
            writeString(videoType)
            writeString(videoId)
            writeString(previewUrl)
            writeString(videoUrl)
        }
    }

    class Creator : Parcelable.Creator<SimpleGalleryViewableVideo> {
        override fun createFromParcel(source: Parcel): SimpleGalleryViewableVideo {
            source.run {
                // Each string is asserted non-null, so a parcel holding a null string throws here
                // instead of building an object.
                return SimpleGalleryViewableVideo(readString()!!, readInt(), readDouble(), readString()!!, readString()!!, readString()!!, readString()!!)
            }
        }

        override fun newArray(size: Int): Array<out SimpleGalleryViewableVideo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SimpleGalleryViewableVideo> = Creator()
    }
}
