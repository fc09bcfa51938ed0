/*
 * Binds the media grid's rows. Image and video items both show their media's thumbnail through one
 * shared helper. The see-all row only exposes its button for the caller to wire.
 */
package c.a.a.a.a.i0

import android.view.View
import android.widget.ImageView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.adapters.media.MediaAdapterListItem
import com.brivivel.android.app.model.media.MediaItem
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.utils.images.PicassoProvider

/** A media item's thumbnail. */
private fun ImageView.showThumbnail(media: MediaItem) {
    // With no thumbnail URL the drawable is cleared, so a recycled view does not keep the last
    // item's picture.
    val url = media.thumbnailUrl()
    // fit() resizes the image to the view's measured size, and centerCrop() fills the view and
    // crops the overflow.
    if (url == null) setImageDrawable(null) else PicassoProvider.get().load(url).fit().centerCrop().into(this)
}

class MediaImageViewHolder(itemView: View) : BaseViewHolderKt<MediaAdapterListItem.MediaImageAdapterItem>(itemView) {
    private val icon: ImageView by bindView(R.id.icon)

    override fun onBind(data: MediaAdapterListItem.MediaImageAdapterItem) = icon.showThumbnail(data.media)
}

class MediaVideoViewHolder(itemView: View) : BaseViewHolderKt<MediaAdapterListItem.MediaVideoAdapterItem>(itemView) {
    private val icon: ImageView by bindView(R.id.icon)

    override fun onBind(data: MediaAdapterListItem.MediaVideoAdapterItem) = icon.showThumbnail(data.media)
}

class SeeAllViewHolder(itemView: View) : BaseViewHolderKt<MediaAdapterListItem.SeeAllItem>(itemView) {
    val seeAllButton: View by bindView(R.id.fab_show_all)
}
