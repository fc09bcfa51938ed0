/*
 * Fills one product row with a title, an HTML subtitle, the first available thumbnail, and a
 * button that combines an action label with a price. onBind sets all the views.
 * onProductActionClicked is a separate call that attaches the button's click handler, which
 * reports the product's button link and id.
 */
package com.brivivel.android.app.adapters.products

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.model.media.MediaItem
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.utils.images.PicassoProvider
import com.brivivel.android.app.widget.ProductActionButton

class ProductViewHolder(itemView: View) : BaseViewHolderKt<ProductListItem>(itemView) {

    private val iconView: ImageView by bindView(R.id.icon)
    private val titleTextView: TextView by bindView(R.id.title_text_view)
    private val subtitleTextView: TextView by bindView(R.id.subtitle_text_view)
    private val productButton: ProductActionButton by bindView(R.id.product_action_button)

    override fun onBind(data: ProductListItem) {
        titleTextView.text = data.product.title

        subtitleTextView.text = data.description.asSpanned()
        // Visibility follows the raw description, so a null or whitespace-only description hides
        // the subtitle.
        subtitleTextView.visibility = if (!data.product.description.isNullOrBlank()) VISIBLE else GONE

        // Picks the first media item whose thumbnail URL is not empty; for example, [null, "",
        // "a.jpg"] gives "a.jpg".
        val avatarUrl = data.product.media
                .map(MediaItem::thumbnailUrl)
                .firstOrNull { !it.isNullOrEmpty() }
        if (avatarUrl != null) {
            iconView.visibility = VISIBLE
            PicassoProvider.get()
                    .load(avatarUrl)
                    .centerCrop()
                    .fit()
                    .noFade()
                    .into(iconView, null)
        } else {
            // Cancelling matters for recycled rows, because a load still pending from an earlier
            // bind could otherwise fill the hidden icon.
            iconView.visibility = GONE
            PicassoProvider.get()
                    .cancelRequest(iconView)
        }

        // The label is used only when the button is enabled and both a label and a link are
        // present; otherwise it is empty.
        val actionLabel = if (data.product.showButton && data.product.buttonLabel.isNotEmpty() && data.product.buttonLink.isNotEmpty()) {
            data.product.buttonLabel
        } else {
            ""
        }

        val price = data.product.price

        productButton.show(actionLabel, price)
        // The button is hidden only when both the label and the price are empty.
        productButton.visibility = if (actionLabel.isNotEmpty() || price.isNotEmpty()) VISIBLE else GONE
    }

    fun onProductActionClicked(data: ProductListItem, listener: ((String, String) -> Unit)?) {
        productButton.setActionOnClickListener(ProductActionClickListener(listener, data))
    }

    /**
     * Holds the item it was created with, so a click reports that item's link first and then its
     * id.
     */
    class ProductActionClickListener(private val listener: ((String, String) -> Unit)?,
                                     private val item: ProductListItem) : View.OnClickListener {

        override fun onClick(view: View) {
            listener?.invoke(item.product.buttonLink, item.product.id)
        }
    }
}
