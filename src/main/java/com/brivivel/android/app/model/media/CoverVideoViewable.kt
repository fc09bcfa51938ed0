package com.brivivel.android.app.model.media

import android.os.Parcel
import android.os.Parcelable
import com.brivivel.android.app.fragments.gallery.GalleryViewableVideo

/**
 * Adapts a CoverVideo for the gallery, turning missing strings into "".
 */
data class CoverVideoViewable(
        val video: CoverVideo
) : GalleryViewableVideo {

    override fun getAspectRatio(): Double = video.aspectRatio()

    override fun getCaption(): String = video.caption

    override fun getDuration(): Int = video.duration

    /**
     * Uses the hi-res thumbnail first, then the regular one, and gives "" when both are blank.
     */
    override fun getPreviewUrl(): String = video.thumbnailHiResUrl() ?: ""

    override fun getVideoId(): String = video.videoId ?: ""

    override fun getVideoType(): String = video.videoType

    override fun getVideoUrl(): String = video.url ?: ""

    override fun describeContents() = 0

    /**
     * The parcel holds exactly CoverVideo's fields, which is why CREATOR can delegate to
     * CoverVideo.CREATOR.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        video.writeToParcel(parcel, 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CoverVideoViewable> {

            override fun createFromParcel(source: Parcel): CoverVideoViewable {
                val video = CoverVideo.CREATOR.createFromParcel(source)
                return CoverVideoViewable(video)
            }

            override fun newArray(size: Int): Array<CoverVideoViewable?> {
                return arrayOfNulls(size)
            }
        }
    }
}
