/*
 * Adapts a CoverVideo to the gallery's GalleryViewableVideo interface. It forwards each property
 * and turns missing URLs and ids into empty strings. Its parcel form is just the wrapped video.
 */
package com.brivivel.android.app.model.media

import android.os.Parcel
import android.os.Parcelable
import com.brivivel.android.app.fragments.gallery.GalleryViewableVideo

data class CoverVideoViewable(
        val video: CoverVideo
) : GalleryViewableVideo {

    override val aspectRatio: Double get() = video.aspectRatio()

    override val caption: String get() = video.caption

    override val duration: Int get() = video.duration

    /**
     * Prefers the hi-res thumbnail, then the plain one, and falls back to "" when neither is
     * usable.
     */
    override val previewUrl: String get() = video.thumbnailHiResUrl() ?: ""

    override val videoId: String get() = video.videoId ?: ""

    override val videoType: String get() = video.videoType

    override val videoUrl: String get() = video.url ?: ""

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nothing of its own is written, so the reader can hand the parcel straight to
        // CoverVideo.CREATOR.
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
