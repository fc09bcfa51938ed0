/*
 * Wraps an image whose displayable URL is derived from its optional Origin. In the parcel, the
 * origin is preceded by an int presence flag so that a null origin can be restored.
 */
package com.brivivel.android.app.model.media

import android.os.Parcel
import android.os.Parcelable

data class Image(
        val id: String? = null,
        val type: String? = null,
        val origin: Origin?) : Parcelable {

    /**
     * With no origin the result is null. With cropResizeUrls present, thumb is used unless it is
     * null or blank, in which case cropUrl is used. The inner return exits the whole function.
     * Without cropResizeUrls, cropUrl is used.
     */
    private fun getBestUrl(): String? {
        return origin?.let {
            it.cropResizeUrls?.let { urls ->
                return if (urls.thumb.isNullOrBlank()) origin.cropUrl else urls.thumb
            }

            origin.cropUrl
        }
    }

    fun getURL(): String? {
        // Normalises a blank best URL to null, so a thumb of " " with a cropUrl of "" returns
        // null.
        return if (getBestUrl().isNullOrBlank()) null else getBestUrl()
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.apply {
            // Writes 1 and then the origin, or only 0, so the reader knows whether origin bytes
            // follow.
            if (origin != null) {
                writeInt(1)
                origin.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Image> {

            override fun createFromParcel(source: Parcel): Image {
                val id = source.readString()
                val type = source.readString()
                // Any nonzero flag means an Origin follows, and it is read with Origin.CREATOR.
                val hasOrigin = source.readInt() != 0
                return Image(
                        id = id,
                        type = type,
                        origin = if (hasOrigin) Origin.CREATOR.createFromParcel(source) else null
                )
            }

            override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)
        }
    }
}
