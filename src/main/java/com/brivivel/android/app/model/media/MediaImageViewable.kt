/*
 * Adapts a media image to the gallery's viewable-image interface by exposing its high-resolution
 * thumbnail URL and its caption. Parceling delegates entirely to the wrapped image, so the CREATOR
 * rebuilds it through MediaImage.CREATOR and reads no extra fields.
 */
package com.brivivel.android.app.model.media

import android.os.Parcel
import android.os.Parcelable

import com.brivivel.android.app.fragments.gallery.GalleryViewableImage

/**
 * Wrapper to use media image as gallery view items
 */
data class MediaImageViewable(
    val image: MediaImage
) : GalleryViewableImage {
    /**
     * An empty string replaces a missing URL because this property is non-null.
     */
    override val url: String get() = image.thumbnailHiResUrl() ?: ""
    override val caption: String get() = image.caption

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        image.writeToParcel(dest, 0)
    }

    companion object {
        @JvmField @Suppress("unused")
        final val CREATOR : Parcelable.Creator<MediaImageViewable> = object : Parcelable.Creator<MediaImageViewable>{
            override fun createFromParcel(source: Parcel): MediaImageViewable = MediaImageViewable(MediaImage.CREATOR.createFromParcel(source))
            override fun newArray(size: Int): Array<out MediaImageViewable?>? = arrayOfNulls(size)
        }
    }
}
