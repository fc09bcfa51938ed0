/*
 * Represents an image gallery item with a caption and a URL that can travel in a Parcel.
 * writeToParcel writes the caption and then the URL, and CREATOR reads them back in that same
 * order. Both fields are non-null Strings, which keeps the !! reads valid.
 */
package com.brivivel.android.app.fragments.gallery

import android.os.Parcel
import android.os.Parcelable

data class SimpleGalleryViewableImage(
    override val caption: String,
    override val url: String
): GalleryViewableImage {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(caption)
        dest.writeString(url)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SimpleGalleryViewableImage> = object: Parcelable.Creator<SimpleGalleryViewableImage> {
            override fun createFromParcel(source: Parcel): SimpleGalleryViewableImage {
                // Kotlin evaluates the arguments left to right, so the first read fills caption
                // and the second fills url, matching the write order.
                return SimpleGalleryViewableImage(source.readString()!!, source.readString()!!)
            }

            override fun newArray(size: Int): Array<SimpleGalleryViewableImage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
