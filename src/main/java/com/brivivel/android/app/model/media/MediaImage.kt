/*
 * Models a media image read from JSON under the type name media-image, picks thumbnail URLs from
 * its origin's crop data, and parcels itself field by field. The CREATOR must read in exactly the
 * order writeToParcel writes: id, type, priority count and entries, caption, then an origin
 * presence flag followed by the origin.
 */
package com.brivivel.android.app.model.media

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonTypeName

/**
 * JSON object model of a media image
 */
@JsonTypeName("media-image")
data class MediaImage(
    override val id: String,
    override val type: String,
    override val priority: Map<String, Double> = emptyMap(),
    val caption: String = "",
    val origin: Origin?
) : MediaItem() {

    /**
     * Prefers the full crop URL and falls back to the thumb resize. Null or blank candidates are
     * skipped, so null is returned only when both are missing or blank.
     */
    override fun thumbnailHiResUrl(): String? = listOf(
        origin?.cropUrl,
        origin?.cropResizeUrls?.thumb
    ).firstOrNull { !it.isNullOrBlank() }

    /**
     * Uses the same candidates in reverse order, preferring the thumb resize.
     */
    override fun thumbnailUrl(): String? = listOf(
        origin?.cropResizeUrls?.thumb,
        origin?.cropUrl
    ).firstOrNull { !it.isNullOrBlank() }

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(type)
        // The count goes first so the reader knows how many key/value pairs follow.
        dest.writeInt(priority.size)
        priority.forEach {
            dest.writeString(it.key)
            dest.writeDouble(it.value)
        }
        dest.writeString(caption)
        // The 1 or 0 flag records whether an origin is present, because the origin's fields are
        // written inline with no null marker of their own.
        if (origin != null) {
            dest.writeInt(1)
            origin.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField @Suppress("unused")
        final val CREATOR : Parcelable.Creator<MediaImage> = object : Parcelable.Creator<MediaImage>{
            override fun createFromParcel(source: Parcel): MediaImage = MediaImage(
                source.readString(),
                source.readString(),
                (0 until source.readInt()).associateBy({source.readString()}, {source.readDouble()}),
                source.readString(),
                if (source.readInt() != 0) Origin.CREATOR.createFromParcel(source) else null
            )
            override fun newArray(size: Int): Array<out MediaImage?>? = arrayOfNulls(size)
        }

    }
}
