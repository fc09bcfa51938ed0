/*
 * Binds a product row: title, an optional subtitle, a thumbnail loaded with Picasso and an action
 * button that shows a label, a price or both. Each field is shown or hidden from the product's
 * data on every bind, so a recycled view keeps nothing from its last product. The button's click
 * is wired apart from binding, through ActionClickListener, which holds the item it was given.
 */
package com.brivivel.android.app.adapters.guide.details

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.utils.images.PicassoProvider
import com.brivivel.android.app.widget.ProductActionButton

/**
 * View holder for product items.
 */
class ProductViewHolder(itemView: View) : BaseViewHolderKt<DetailsItem.ProductItem>(itemView) {

    private val iconView by bindView<ImageView>(R.id.icon)
    private val titleTextView by bindView<TextView>(R.id.title_text_view)
    private val subtitleTextView by bindView<TextView>(R.id.subtitle_text_view)
    private val productButton by bindView<ProductActionButton>(R.id.product_action_button)

    /**
     * Keeps the given item, so call this again whenever the row is bound to a different product.
     */
    fun onProductActionClicked(data: DetailsItem.ProductItem,
                               listener: ((String, String) -> Unit)?) {
        productButton.setActionOnClickListener(ActionClickListener(listener, data))
    }

    override fun onBind(data: DetailsItem.ProductItem) {
        titleTextView.text = data.product.title

        // The text comes from the item's description, but whether it shows depends on the
        // product's own description.
        subtitleTextView.text = data.description.asSpanned()
        subtitleTextView.visibility = if (data.product.description?.isNotBlank() == true) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Takes the first non-empty thumbnail URL across all media; with no media, or only empty
        // URLs, the result is null.
        val thumbnail = data.product.media.map { it.thumbnailUrl() }
                .firstOrNull { it.isNullOrEmpty().not() }

        if (thumbnail.isNullOrEmpty().not()) {
            iconView.visibility = View.VISIBLE
            val creator = PicassoProvider.get().load(thumbnail)
            creator.fit()
            creator.centerCrop()
            creator.noFade()
            creator.into(iconView, null)
        } else {
            iconView.visibility = View.GONE
            // Cancels any load still pending for this recycled view, so an image for an earlier
            // product cannot arrive after it was hidden.
            PicassoProvider.get().cancelRequest(iconView)
        }

        // A label needs all three: the flag, a label and a link. For example, flag true, label
        // "Buy" and an empty link give an empty label.
        val showButton = data.product.showButton &&
                data.product.buttonLabel.isNotEmpty() &&
                data.product.buttonLink.isNotEmpty()
        val buttonLabel = if (showButton) {
            data.product.buttonLabel
        } else {
            ""
        }
        val price = data.product.price
        productButton.show(buttonLabel, price)
        // With an empty label and price "10", the button still shows, with the price alone; with
        // both empty it is hidden.
        productButton.visibility = if (buttonLabel.isNotEmpty() || price.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Reports the button link and the product id of the item captured when it was built. With a
     * null listener a click does nothing.
     */
    class ActionClickListener(
            private val listener: ((String, String) -> Unit)?,
            private val item: DetailsItem.ProductItem
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            listener?.invoke(item.product.buttonLink, item.product.id)
        }
    }
}
