/*
 * Wraps media into list rows for MediaAdapter, with one shared see-all row.
 */
package com.brivivel.android.app.adapters.media

import com.brivivel.android.app.model.media.MediaImage
import com.brivivel.android.app.model.media.MediaItem
import com.brivivel.android.app.model.media.MediaVideo

sealed class MediaAdapterListItem {

    object SeeAllItem : MediaAdapterListItem()

    data class MediaImageAdapterItem(val media: MediaImage) : MediaAdapterListItem()

    data class MediaVideoAdapterItem(val media: MediaVideo) : MediaAdapterListItem()

    companion object {

        /**
         * Picks the row class from the media's runtime type. The when has no else branch, so the
         * compiler requires these two cases to cover every MediaItem.
         */
        fun create(media: MediaItem): MediaAdapterListItem = when (media) {
            is MediaImage -> MediaImageAdapterItem(media)
            is MediaVideo -> MediaVideoAdapterItem(media)
        }

    }

}
