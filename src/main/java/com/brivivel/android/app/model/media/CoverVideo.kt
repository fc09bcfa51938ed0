/*
 * Describes a cover video that Jackson deserializes under the type name "cover-video", and derives
 * from it a display aspect ratio and a preferred thumbnail URL. Every field is also copied through
 * an Android Parcel. writeToParcel and CREATOR.createFromParcel walk the fields in one fixed
 * order, so the two must be changed together. The priority map is stored as a count followed by
 * its key/value pairs.
 */
package com.brivivel.android.app.model.media

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonTypeName
import java.util.LinkedHashMap

@JsonTypeName("cover-video")
data class CoverVideo(
        override val id: String,
        override val type: String,
        override val priority: Map<String, Double> = mapOf(),
        val caption: String = "",
        val customWidth: Int = 0,
        val customHeight: Int = 0,
        val thumbnailCustom: String? = null,
        val videoType: String = "",
        val width: Int = 0,
        val height: Int = 0,
        val duration: Int = 0,
        val thumbnail: String? = null,
        val thumbnailHiRes: String? = null,
        val ratio: Double = 0.0,
        val playButton: String? = null,
        val url: String? = null,
        val videoId: String? = null
) : CoverMedia() {

    /**
     * An explicit ratio wins. Otherwise customWidth/customHeight is used, so 1280 and 720 give
     * 1.777…. If either custom size is 0, say 640 and 0, the 16:9 estimate is returned, which also
     * avoids dividing by zero. The width and height fields are not consulted here.
     */
    fun aspectRatio(): Double {
        if (ratio != 0.0) {
            return ratio
        }

        if (customWidth == 0 || customHeight == 0) {
            return ESTIMATED_RATIO
        }

        return customWidth.toDouble() / customHeight
    }

    /**
     * Picks the first entry that is non-null and not blank, trying thumbnail before
     * thumbnailHiRes. A blank thumbnail with hi-res "x" yields "x". If both are null or blank, the
     * result is null.
     */
    override fun thumbnailUrl() =
            arrayOf(thumbnail, thumbnailHiRes)
                    .firstOrNull { it?.isNotBlank() ?: false }

    /**
     * Same rule as thumbnailUrl, but the hi-res URL is tried first and the plain thumbnail is the
     * fallback.
     */
    override fun thumbnailHiResUrl() =
            arrayOf(thumbnailHiRes, thumbnail)
                    .firstOrNull { it?.isNotBlank() ?: false }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        // Priority map is written as its size followed by key/value pairs
        parcel.writeInt(priority.size)
        // Pairs are written in the map's iteration order, and the reader rebuilds them into a
        // LinkedHashMap that keeps that order.
        for ((key, value) in priority) {
            parcel.writeString(key)
            parcel.writeDouble(value)
        }
        parcel.writeString(caption)
        parcel.writeInt(customWidth)
        parcel.writeInt(customHeight)
        parcel.writeString(thumbnailCustom)
        parcel.writeString(videoType)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(duration)
        parcel.writeString(thumbnail)
        parcel.writeString(thumbnailHiRes)
        parcel.writeDouble(ratio)
        parcel.writeString(playButton)
        parcel.writeString(url)
        parcel.writeString(videoId)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<CoverVideo> {

            // Reads each value in exactly the sequence writeToParcel wrote it. Skipping or
            // reordering one read shifts every later field.
            override fun createFromParcel(source: Parcel): CoverVideo {
                val id = source.readString()
                val type = source.readString()
                val size = source.readInt()
                // The written count sets the initial capacity, and insertion order keeps the
                // priorities in their written sequence.
                val priorityMap = LinkedHashMap<String, Double>(size)
                // Each iteration consumes a key and then its double, matching the writer's
                // per-entry layout.
                repeat(size) { priorityMap[source.readString()] = source.readDouble() }
                val caption = source.readString()
                val customWidth = source.readInt()
                val customHeight = source.readInt()
                val thumbnailCustom = source.readString()
                val videoType = source.readString()
                val width = source.readInt()
                val height = source.readInt()
                val duration = source.readInt()
                val thumbnail = source.readString()
                val thumbnailHiRes = source.readString()
                val ratio = source.readDouble()
                val playButton = source.readString()
                val url = source.readString()
                val videoId = source.readString()
                // Named arguments make the argument order here irrelevant; only the read order
                // above matters.
                return CoverVideo(
                        id = id,
                        type = type,
                        caption = caption,
                        width = width,
                        height = height,
                        priority = priorityMap,
                        thumbnailCustom = thumbnailCustom,
                        videoType = videoType,
                        customWidth = customWidth,
                        customHeight = customHeight,
                        duration = duration,
                        thumbnail = thumbnail,
                        thumbnailHiRes = thumbnailHiRes,
                        ratio = ratio,
                        playButton = playButton,
                        url = url,
                        videoId = videoId)
            }

            override fun newArray(size: Int): Array<CoverVideo?> = arrayOfNulls(size)
        }

        /**
         * Fallback of about 1.778, used when there is no explicit ratio and the custom dimensions
         * are incomplete.
         */
        private const val ESTIMATED_RATIO = 16.0 / 9.0
    }
}
