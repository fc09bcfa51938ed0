/*
 * Shows the product list of one sponsor or exhibitor and keeps it updated whenever the app config
 * changes. setFeatureInfo must run before the view attaches, because loading and both open actions
 * read the ids it stores. On attach, a config flow is narrowed to the feature, then the
 * organization, then its products as list items. A separate Rx subscription forwards the
 * provider's loading state to the view until detach.
 */
package com.brivivel.android.app.mvp.products

import com.brivivel.android.app.adapters.products.ProductListItem
import com.brivivel.android.app.analytics.keen.KeenHelper
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature
import com.brivivel.android.app.model.features.items.Product
import com.brivivel.android.app.mvp.BasePresenterKt
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.ui.navigation.params.ProductParams
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import rx.Subscription

class AllProductsPresenterImpl(
    private val appConfigsProvider: AppConfigsProvider,
    private val keenHelper: KeenHelper
) : BasePresenterKt<AllProductsPresenter.View>(), AllProductsPresenter {

    /**
     * Assigned only by setFeatureInfo; reading any of these three earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var featureId: String
    private lateinit var organizationType: String
    private lateinit var organizationId: String

    /**
     * Holds the loading-state subscription from onViewAttached so detachView can cancel it.
     */
    private var reloading: Subscription? = null

    override fun setFeatureInfo(featureId: String, organizationType: String, organizationId: String) {
        this.featureId = featureId
        this.organizationType = organizationType
        this.organizationId = organizationId
    }

    private fun loadProducts() {
        // Each filterNotNull drops an update that has no config, no feature with this id, or no
        // matching organization or products, so the view is never sent an empty placeholder. Any
        // feature other than sponsors or exhibitors throws inside the flow.
        launchWithView(
            appConfigsProvider.appConfigUpdatesFlow()
                .map { it.appConfig() }
                .map { it?.data()?.getFeatureById(featureId) }
                .filterNotNull()
                .map { feature ->
                    // Products belong to the sponsor or exhibitor matching the organization id
                    when (feature) {
                        is SponsorsFeature -> feature.sponsors()?.firstOrNull { it.id() == organizationId }?.products()
                        is ExhibitorsFeature -> feature.exhibitors()?.firstOrNull { it.id() == organizationId }?.products()
                        else -> throw IllegalArgumentException("Unsupported feature type ${feature.javaClass}")
                    }
                }
                .filterNotNull()
                .map { it.map { product -> ProductListItem(product) } }
        ) { products -> onProductsUpdated(products) }
    }

    override fun onViewAttached() {
        loadProducts()
        // Each attach replaces this reference, so the previous subscription must already be
        // cancelled by detachView.
        reloading = appConfigsProvider.viewState()
            .map { it.loading() }
            .subscribe { isReloading -> withView { onReloading(isReloading) } }
    }

    override fun detachView() {
        reloading?.unsubscribe()
        super.detachView()
    }

    override fun openProduct(product: Product) = withView {
        // The view event is reported before navigating.
        keenHelper.reportObjectDetails(product.type, product.id, organizationId, "products")
        onOpenProduct(ProductParams(product, featureId, organizationId, organizationType))
    }

    override fun openProductActionUrl(url: String, productId: String) = withView {
        keenHelper.reportObjectDetailsItemClick(featureId, organizationType, organizationId, "product-cta", productId)
        onOpenProductActionUrl(url)
    }

    /**
     * Results come back through the config flow and the loading subscription, not through a return
     * value.
     */
    override fun reload() = appConfigsProvider.reload()
}
