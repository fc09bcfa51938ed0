/*
 * Shows a refreshable vertical list of products for the feature and organization named in the
 * fragment's arguments, opened in modal mode. onViewCreated wires the toolbar, list and
 * swipe-to-refresh, then hands three ids to the presenter. The presenter is attached only while
 * the fragment is started. Item taps and action-button taps go to the presenter. Navigation
 * happens in the View callbacks onOpenProduct and onOpenProductActionUrl rather than in the click
 * handlers themselves.
 */
package com.brivivel.android.app.fragments.guide

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivivel.android.app.navigation.extensions.fragmentParams
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.products.ProductListItem
import com.brivivel.android.app.adapters.products.ProductsAdapter
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.mvp.products.AllProductsPresenter
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.AllProductsParams
import com.brivivel.android.app.ui.navigation.params.ProductParams
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.BrowserUtils
import com.brivivel.android.app.utils.Utils
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.widget.decorators.BetweenItemsDecoration
import com.yheriatovych.reductor.Cursor
import javax.inject.Inject

class AllProductsFragment : BaseAppFragmentKt(), AppStageInjectable,
        ParametrizedFragment, AllProductsPresenter.View {

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val recyclerView: RecyclerView by bindView(R.id.recycler_view)
    private val swipeRefreshLayout: SwipeRefreshLayout by bindView(R.id.swipe_layout)

    private val productsAdapter = ProductsAdapter()

    @Inject lateinit var colorsCursor: Cursor<AppearanceSettings.Colors>
    @Inject lateinit var presenter: AllProductsPresenter

    override fun getLayoutResource() = R.layout.fragment_all_products

    override fun hideSystemToolbar(): Boolean {
        return true
    }

    override fun startInModalMode() = true

    override fun getScreenName() = "feature-products"

    override fun getParams(): ContentParams = fragmentParams(this)

    override fun injectMembers(component: AppStageComponent) {
        component.inject(this)
    }

    override fun onOpenProduct(productParams: ProductParams) {
        // runCatching swallows any exception from contentSwitcher or switchContent, so a failed
        // navigation does nothing and reports nothing.
        runCatching {
            contentSwitcher().switchContent(
                SwitcherParams.create<ProductParams>(ContentTypes.PRODUCT, productParams)
            )
        }
    }

    override fun onOpenProductActionUrl(url: String) {
        // Reads the current background color at call time, whereas the toolbar keeps the colors it
        // read at setup.
        BrowserUtils.openBrowser(requireActivity(), colorsCursor.state.background(), url)
    }

    override fun onReloading(reloading: Boolean) {
        // Only clears the spinner. A true value needs no action, because the layout shows the
        // spinner itself when the user pulls.
        if (!reloading) swipeRefreshLayout.isRefreshing = false
    }

    override fun onProductsUpdated(products: List<ProductListItem>) {
        productsAdapter.swap(products, true)
    }

    override fun onStart() {
        super.onStart()
        // Attached after super.onStart and detached before super.onStop, mirroring the media
        // screen.
        presenter.attachView(this)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupRecyclerView()

        val fragmentArguments = arguments ?: throw IllegalStateException("Fragment arguments is empty")
        val params = (fragmentArguments.getParcelable<ContentParams>("content_params")
            ?: throw IllegalStateException("Parameters not found")) as AllProductsParams
        // Unlike the media screen, organizationType is passed along with the two ids.
        presenter.setFeatureInfo(params.featureId, params.organizationType, params.organizationId)
    }

    /**
     * Only the wrapped product goes to the presenter, not the list item.
     */
    private fun onItemClicked(item: ProductListItem) = presenter.openProduct(item.product)

    private fun setupRecyclerView() {
        // A pull calls reload; the spinner stays until onReloading(false) arrives.
        swipeRefreshLayout.setOnRefreshListener { presenter.reload() }

        // A bound reference to the presenter's method, so action clicks go straight to it with
        // their url.
        productsAdapter.productActionClickListener = presenter::openProductActionUrl
        productsAdapter.itemClickListener = { onItemClicked(it) }

        recyclerView.adapter = productsAdapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        // Vertical spacing between rows comes from margin_small, converted to whole pixels.
        val betweenPadding = recyclerView.context.resources.getDimensionPixelSize(R.dimen.margin_small)
        recyclerView.addItemDecoration(BetweenItemsDecoration(betweenPadding))
    }

    private fun setupToolbar() {
        val colors = colorsCursor.state

        toolbar.setTitle(R.string.products)
        toolbar.setBackgroundColor(colors.background())
        toolbar.setTitleTextColor(colors.text())
        toolbar.navigationIcon = Utils.tintedDrawable(
            toolbar.context,
            R.drawable.ic_arrow_back,
            colors.foreground()
        )
        toolbar.setNavigationOnClickListener(
            ProductsToolbarCloseListener(
                colors,
                this
            )
        )
    }
}
