package com.brivivel.android.app.fragments.gallery

import android.os.Parcel
import android.os.Parcelable
import com.brivivel.android.app.ui.navigation.ContentParams

/**
 * @param items list of [GalleryViewable]'s to display in the full screen gallery
 * @param startIndex current page of the gallery to display. Defaults to the first item.
 * @param showViewableIndexForOneItem set the behavior for showing the index label of the current
 *        page even when there is only one item
 * @param autoplay whether or not the media should play automatically
 * @param showMediaTitle whether or not the caption should be shown
 * @param sourceId id of the gallery source
 * @param sourceType type of the gallery source
 */
data class FullScreenGalleryParams(
    val items: List<GalleryViewable>,
    val startIndex: Int = 0,
    val showViewableIndexForOneItem: Boolean = true,
    val autoplay: Boolean = true,
    val showMediaTitle: Boolean = true,
    val sourceId: String,
    val sourceType: String
): ContentParams {

    override fun describeContents() = 0

    /**
     * Fields are written in the same order createFromParcel reads them, and booleans go out as 1
     * or 0 ints, so any change here needs the same change there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The count goes first so the reader knows how many parcelables follow; an empty list
        // writes only 0.
        dest.writeInt(items.size)
        for (item in items) {
            dest.writeParcelable(item, flags)
        }
        dest.writeInt(startIndex)
        dest.writeInt(if (showViewableIndexForOneItem) 1 else 0)
        dest.writeInt(if (autoplay) 1 else 0)
        dest.writeInt(if (showMediaTitle) 1 else 0)
        dest.writeString(sourceId)
        dest.writeString(sourceType)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<FullScreenGalleryParams> = object: Parcelable.Creator<FullScreenGalleryParams> {
            override fun createFromParcel(source: Parcel): FullScreenGalleryParams {
                val itemCount = source.readInt()
                val items = ArrayList<GalleryViewable>(itemCount)
                repeat(itemCount) {
                    // Items are read with this class's loader, and a null item throws on the !!
                    // instead of being kept in the list.
                    items.add(source.readParcelable(FullScreenGalleryParams::class.java.classLoader)!!)
                }
                val startIndex = source.readInt()
                // Any nonzero int reads back as true.
                val showViewableIndexForOneItem = source.readInt() != 0
                val autoplay = source.readInt() != 0
                val showMediaTitle = source.readInt() != 0
                // sourceId and sourceType are non-null, so a null string read throws here.
                val sourceId = source.readString()!!
                val sourceType = source.readString()!!
                return FullScreenGalleryParams(items, startIndex, showViewableIndexForOneItem,
                    autoplay, showMediaTitle, sourceId, sourceType
                )
            }

            override fun newArray(size: Int): Array<FullScreenGalleryParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
