/*
 * Shows media thumbnails (images and videos) plus a see-all entry in a RecyclerView.
 * getItemViewType picks a view type for each MediaAdapterListItem subtype, onCreateViewHolder
 * inflates the layout for that type, and onBindViewHolder binds the item and wires taps, so the
 * three must stay in step. A tap on media passes the wrapped MediaItem to mediaListener, and the
 * see-all button calls seeAllListener.
 */
package com.brivivel.android.app.adapters.media

import android.view.LayoutInflater
import android.view.ViewGroup

import c.a.a.a.a.i0.MediaImageViewHolder
import c.a.a.a.a.i0.MediaVideoViewHolder
import c.a.a.a.a.i0.SeeAllViewHolder

import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.AbstractAdapterKt
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.model.media.MediaItem

/**
 * useUnlimitedItems is fixed at construction and selects the _unlimited image and video layouts;
 * the see-all layout is the same either way.
 */
class MediaAdapter(
        private val useUnlimitedItems: Boolean
) : AbstractAdapterKt<MediaAdapterListItem, BaseViewHolderKt<out MediaAdapterListItem>>() {

    /**
     * Both listeners are looked up when tapped, so a null listener ignores the tap and changes
     * made after binding still apply.
     */
    var mediaListener: ((MediaItem) -> Unit)? = null
    var seeAllListener: (() -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is MediaAdapterListItem.MediaImageAdapterItem -> TYPE_MEDIA_IMAGE
            is MediaAdapterListItem.MediaVideoAdapterItem -> TYPE_MEDIA_VIDEO
            is MediaAdapterListItem.SeeAllItem -> TYPE_SEE_ALL
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolderKt<out MediaAdapterListItem>, position: Int) {
        val item = items[position]
        when (item) {
            is MediaAdapterListItem.MediaImageAdapterItem -> {
                val imageHolder = holder as MediaImageViewHolder
                imageHolder.onBind(item)
                // The listener is set again on every bind so a recycled view reports the media of
                // its current item.
                imageHolder.itemView.setOnClickListener { mediaListener?.invoke(item.media) }
            }

            is MediaAdapterListItem.MediaVideoAdapterItem -> {
                val videoHolder = holder as MediaVideoViewHolder
                videoHolder.onBind(item)
                videoHolder.itemView.setOnClickListener { mediaListener?.invoke(item.media) }
            }

            is MediaAdapterListItem.SeeAllItem -> {
                // This bare cast smart-casts holder for the next two lines. Only seeAllButton, not
                // the whole row, reacts to taps.
                holder as SeeAllViewHolder
                holder.onBind(item)
                holder.seeAllButton.setOnClickListener { seeAllListener?.invoke() }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolderKt<out MediaAdapterListItem> {
        return when (viewType) {
            TYPE_MEDIA_IMAGE -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(if(useUnlimitedItems) R.layout.adapter_item_media_image_unlimited else R.layout.adapter_item_media_image, parent, false)
                MediaImageViewHolder(view)
            }
            TYPE_MEDIA_VIDEO -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(if(useUnlimitedItems) R.layout.adapter_item_media_video_unlimited else R.layout.adapter_item_media_video, parent, false)
                MediaVideoViewHolder(view)
            }
            TYPE_SEE_ALL -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.adapter_item_arrow_all, parent, false)
                SeeAllViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown view type")
        }
    }

    companion object {
        private const val TYPE_MEDIA_IMAGE = 1
        private const val TYPE_MEDIA_VIDEO = 2
        private const val TYPE_SEE_ALL = 3
    }
}
