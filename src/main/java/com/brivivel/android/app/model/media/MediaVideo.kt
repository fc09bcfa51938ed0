/*
 * Holds one video media entry and carries it between Android components through a Parcel.
 * writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order. The
 * priority map is written as a count followed by key/value pairs. A new field therefore has to be
 * added at the same position on both sides. aspectRatio and the two thumbnail methods derive
 * display values from fields that may be zero, null or blank.
 */
package com.brivivel.android.app.model.media

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonTypeName

/**
 * Gives the logical name Jackson uses for this subtype when resolving a polymorphic type.
 */
@JsonTypeName("media-video")
data class MediaVideo(
        override val id: String,
        override val type: String,
        override val priority: Map<String, Double> = mapOf(),
        val caption: String = "",
        val videoType: String? = null,
        val width: Int = 0,
        val height: Int = 0,
        val duration: Int = 0,
        val thumbnail: String? = null,
        val thumbnailHiRes: String? = null,
        val ratio: Double = 0.0,
        val url: String? = null,
        val videoId: String? = null

) : MediaItem(), Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<MediaVideo> = object : Parcelable.Creator<MediaVideo> {
            override fun createFromParcel(source: Parcel): MediaVideo {
                val id = source.readString()
                val type = source.readString()
                val priority = mutableMapOf<String, Double>()

                // The count is read once to build the range, and each iteration then consumes one
                // string key and one double, matching the loop in writeToParcel.
                for (i in 0 until source.readInt()) {
                    priority.put(source.readString(), source.readDouble())
                }

                // From here on each read must follow the order of the writes after the priority
                // entries in writeToParcel.
                val caption = source.readString()
                val videoType = source.readString()
                val width = source.readInt()
                val height = source.readInt()
                val duration = source.readInt()
                val thumbnail = source.readString()
                val thumbnailHiRes = source.readString()
                val ratio = source.readDouble()
                val url = source.readString()
                val videoId = source.readString()

                return MediaVideo(id,
                        type,
                        priority,
                        caption,
                        videoType,
                        width,
                        height,
                        duration,
                        thumbnail,
                        thumbnailHiRes,
                        ratio,
                        url,
                        videoId)
            }

            override fun newArray(size: Int): Array<MediaVideo?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Explicit ratio first, then width/height, otherwise 16:9
    fun aspectRatio(): Double {
        if (ratio != 0.0) {
            return ratio
        }
        if (width != 0 && height != 0) {
            // For example, 1280 by 720 gives about 1.778, which equals the fallback below; a zero
            // in either dimension skips this branch, so the result is never zero or infinite from
            // here.
            return width.toDouble() / height
        }
        return 16.0 / 9.0
    }

    override fun thumbnailHiResUrl(): String? {
        // Prefers the high resolution image and falls back to the normal one; blank strings count
        // as missing, so null comes back only when both are null or blank.
        return arrayOf(thumbnailHiRes, thumbnail).firstOrNull { !it.isNullOrBlank() }
    }

    override fun thumbnailUrl(): String? {
        // Same lookup in the opposite order, so the normal thumbnail wins over the high resolution
        // one.
        return arrayOf(thumbnail, thumbnailHiRes).firstOrNull { !it.isNullOrBlank() }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(type)
        // The count goes first so createFromParcel knows how many key/value pairs follow.
        dest.writeInt(priority.size)
        priority.forEach {
            dest.writeString(it.key)
            dest.writeDouble(it.value)
        }
        dest.writeString(caption)
        dest.writeString(videoType)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeInt(duration)
        dest.writeString(thumbnail)
        dest.writeString(thumbnailHiRes)
        dest.writeDouble(ratio)
        dest.writeString(url)
        dest.writeString(videoId)
    }
}
