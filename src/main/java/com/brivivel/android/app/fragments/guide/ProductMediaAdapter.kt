/*
 * Turns each media item into a full-page, center-cropped ImageView filled with its high-resolution
 * thumbnail through Picasso. Taps go to a listener the host sets. The views are built in code, so
 * all holders share one view type.
 */
package com.brivivel.android.app.fragments.guide

import android.view.ViewGroup
import android.widget.ImageView
import com.brivivel.android.app.adapters.base.AbstractAdapterKt
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.model.media.MediaItem
import com.brivivel.android.app.utils.images.PicassoProvider

/** A product's media, one page each; a tap reports the item. */
class ProductMediaAdapter : AbstractAdapterKt<MediaItem, BaseViewHolderKt<MediaItem>>() {
    private var itemClickListener: ((MediaItem) -> Unit)? = null

    fun setItemClickListener(listener: (MediaItem) -> Unit) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolderKt<MediaItem> {
        val image = ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return object : BaseViewHolderKt<MediaItem>(image) {
            override fun onBind(data: MediaItem) {
                // fit() waits until the view is measured, so the image is scaled to the page
                // instead of being decoded at full size.
                PicassoProvider.get().load(data.thumbnailHiResUrl()).fit().centerCrop().into(image)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolderKt<MediaItem>, position: Int) {
        val item = items[position]
        holder.onBind(item)
        // A tap does nothing until a listener is set.
        holder.itemView.setOnClickListener { itemClickListener?.invoke(item) }
    }
}
