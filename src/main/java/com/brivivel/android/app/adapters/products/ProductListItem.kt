/*
 * Pairs a product with the description text that its list row displays.
 */
package com.brivivel.android.app.adapters.products

import com.brivivel.android.app.model.features.items.Product
import com.brivivel.android.app.utils.html.HtmlText

data class ProductListItem(val product: Product) {

    /**
     * Built once for each item: spaces are trimmed, images dropped and headers replaced before any
     * bind.
     */
    val description = HtmlText(product.description)
            .trimmingLeadingAndTrailingSpaces()
            .strippingImages()
            .replacingHeaders()
}
