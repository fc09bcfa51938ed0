/*
 * Wraps a MediaVideo so the gallery can show it through GalleryViewableVideo properties. Null
 * video fields become empty strings, and the preview image and aspect ratio come from the video's
 * fallback methods. The parcel holds only the wrapped video's fields, so CREATOR rebuilds the
 * wrapper by delegating to MediaVideo.CREATOR.
 */
package com.brivivel.android.app.model.media

import android.os.Parcel
import android.os.Parcelable

import com.brivivel.android.app.fragments.gallery.GalleryViewableVideo

data class MediaVideoViewable(val video: MediaVideo) : GalleryViewableVideo, Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<MediaVideoViewable> = object : Parcelable.Creator<MediaVideoViewable> {
            override fun createFromParcel(source: Parcel): MediaVideoViewable {
                return MediaVideoViewable(MediaVideo.CREATOR.createFromParcel(source))
            }

            override fun newArray(size: Int): Array<MediaVideoViewable?> {
                return arrayOfNulls(size)
            }
        }
    }

    override val previewUrl: String
        get() = video.thumbnailHiResUrl() ?: ""

    override val aspectRatio: Double
        get() = video.aspectRatio()

    override val duration: Int
        get() = video.duration

    override val caption: String
        get() = video.caption

    override val videoUrl: String
        get() = video.url ?: ""

    override val videoType: String
        get() = video.videoType ?: ""

    override val videoId: String
        get() = video.videoId ?: ""


    override fun describeContents() = 0

    /**
     * Writes exactly what MediaVideo.CREATOR reads back in createFromParcel above, with nothing
     * added for the wrapper itself.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = video.writeToParcel(dest, 0)
}
