/*
 * Supplies product rows inflated from the product item layout and forwards two kinds of taps to
 * optional listeners: a tap on the whole row and a tap on the action button.
 */
package com.brivivel.android.app.adapters.products

import android.view.LayoutInflater
import android.view.ViewGroup
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.AbstractAdapterKt
import com.brivivel.android.app.adapters.base.BaseViewHolderKt

class ProductsAdapter : AbstractAdapterKt<ProductListItem, BaseViewHolderKt<out ProductListItem>>() {

    var itemClickListener: ((ProductListItem) -> Unit)? = null
    var productActionClickListener: ((String, String) -> Unit)? = null

    override fun onBindViewHolder(holder: BaseViewHolderKt<out ProductListItem>,
                                  position: Int) {
        val item = items[position]
        // The cast relies on onCreateViewHolder returning only ProductViewHolder, so adding
        // another holder type would make it throw.
        val productHolder = holder as ProductViewHolder
        productHolder.onBind(item)
        // The lambda reads productActionClickListener when the click happens, so a listener
        // assigned after binding still receives it.
        productHolder.onProductActionClicked(item) { buttonUrl, productId ->
            productActionClickListener?.invoke(buttonUrl, productId)
        }
        // Replaced on every bind, so a recycled row reports the item it currently shows.
        productHolder.itemView.setOnClickListener { itemClickListener?.invoke(item) }
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): BaseViewHolderKt<out ProductListItem> {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_item_product, parent, false)
        return ProductViewHolder(view)
    }
}
