/*
 * Declares the contract between an organization's product list and its view: setFeatureInfo names
 * the feature and organization to show, and reload asks for the list again. The view receives
 * product items, the reloading state, and the product parameters or the URL to open.
 */
package com.brivivel.android.app.mvp.products

import com.brivivel.android.app.adapters.products.ProductListItem
import com.brivivel.android.app.model.features.items.Product
import com.brivivel.android.app.mvp.Presenter
import com.brivivel.android.app.ui.navigation.params.ProductParams

/** An organization's products. */
interface AllProductsPresenter : Presenter<AllProductsPresenter.View> {
    fun setFeatureInfo(featureId: String, organizationType: String, organizationId: String)

    fun openProduct(product: Product)

    fun openProductActionUrl(url: String, productId: String)

    fun reload()

    interface View {
        fun onProductsUpdated(products: List<ProductListItem>)

        fun onReloading(reloading: Boolean)

        fun onOpenProduct(productParams: ProductParams)

        fun onOpenProductActionUrl(url: String)
    }
}
