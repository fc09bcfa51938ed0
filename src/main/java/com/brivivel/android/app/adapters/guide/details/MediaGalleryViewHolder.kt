/*
 * Shows media items as a horizontal strip in which the item view is itself the RecyclerView.
 * BetweenItemsDecoration adds margin_small spacing between the items.
 */
package com.brivivel.android.app.adapters.guide.details

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.adapters.base.swap
import com.brivivel.android.app.adapters.media.MediaAdapter
import com.brivivel.android.app.model.media.MediaItem
import com.brivivel.android.app.widget.decorators.BetweenItemsDecoration

class MediaGalleryViewHolder(itemView: View) : BaseViewHolderKt<DetailsItem.MediaGalleryItem>(itemView) {

    private val mediaAdapter = MediaAdapter(false)

    private val space: Int = context.resources.getDimensionPixelOffset(R.dimen.margin_small)

    init {
        (itemView as RecyclerView).apply {
            adapter = mediaAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager
                    .HORIZONTAL, false)
            addItemDecoration(BetweenItemsDecoration(space))
        }
    }

    /**
     * Both listeners are stored on the adapter, not the holder, and onBind only swaps the data, so
     * they stay in place across binds.
     */
    fun onMediaClick(listener: ((MediaItem) -> Unit)?) {
        mediaAdapter.mediaListener = listener
    }

    fun onSeeAllClick(listener: (() -> Unit)?) {
        mediaAdapter.seeAllListener = listener
    }

    override fun onBind(data: DetailsItem.MediaGalleryItem) {
        mediaAdapter.swap(data.media)
    }
}
