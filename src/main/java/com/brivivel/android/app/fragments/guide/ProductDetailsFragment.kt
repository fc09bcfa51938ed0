/*
 * Shows one product: a horizontally snapping media pager, a title, an HTML description and a
 * bottom bar with price and call-to-action button. onViewCreated casts the fragment params to
 * ProductParams, then fills the toolbar, header and pager, loads the description, sets up the
 * bottom bar and wires the button. MotionLayout transition callbacks, a posted first pass and
 * layout changes all call onTransitionChange, which fades the toolbar and shows or hides its title
 * from where the large title sits. Tapping media opens a fullscreen gallery, and tapping the
 * button reports an analytics event and opens the product link. Theme colors are read from
 * colorsCursor's state each time they are needed.
 */
package com.brivivel.android.app.fragments.guide

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import core.app.ui.navigation.fragment.params.fragmentParams
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.FullscreenOrientationControlActivity
import com.brivivel.android.app.adapters.base.swap
import com.brivivel.android.app.analytics.keen.KeenHelper
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.fragments.gallery.FullScreenGalleryFragment
import com.brivivel.android.app.fragments.gallery.FullScreenGalleryParams
import com.brivivel.android.app.model.features.items.Product
import com.brivivel.android.app.model.media.MediaImage
import com.brivivel.android.app.model.media.MediaImageViewable
import com.brivivel.android.app.model.media.MediaItem
import com.brivivel.android.app.model.media.MediaVideo
import com.brivivel.android.app.model.media.MediaVideoViewable
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentSwitcherCompat
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.params.ProductParams
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.utils.html.HtmlText
import com.brivivel.android.app.utils.BrowserUtils
import com.brivivel.android.app.widget.FrameWebView
import com.brivivel.android.app.widget.ProductActionButton
import com.brivivel.android.app.widget.RecyclerViewDotsIndicator
import com.yheriatovych.reductor.Cursor
import androidx.recyclerview.widget.PagerSnapHelper
import javax.inject.Inject

/**
 * Product detail screen, injected through AppStageInjectable and opened with ProductParams, which
 * both onViewCreated and onMediaItemClicked cast to without a check.
 */
class ProductDetailsFragment :
        BaseAppFragmentKt(), AppStageInjectable, ParametrizedFragment {

    override fun getParams(): ContentParams = fragmentParams

    /**
     * Read through state at each use, so every color call gets the colors current at that moment.
     */
    @Inject
    lateinit var colorsCursor: Cursor<AppearanceSettings.Colors>
    /**
     * Only ProductCtaClickListener uses this, reaching it through its fragment reference.
     */
    @Inject
    lateinit var keenHelper: KeenHelper

    /**
     * Fills the lateinit fields above; it has to run before onViewCreated, since setupToolbar
     * reads colorsCursor there.
     */
    override fun injectMembers(component: AppStageComponent) {
        component.inject(this)
    }

    override fun getScreenName(): String = "feature-item-product"

    override fun getLayoutResource(): Int = R.layout.fragment_product_details

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val motionLayout: MotionLayout by bindView(R.id.motion_layout)
    private val productMediaPager: RecyclerView by bindView(R.id.product_media_pager)
    private val productMediaPagerIndicator: RecyclerViewDotsIndicator by bindView(R.id.product_media_pager_dots_indicator)
    private val titleTextView: TextView by bindView(R.id.title_text_view)
    private val descriptionView: FrameWebView by bindView(R.id.description_view)
    private val bottomBar: View by bindView(R.id.bottom_bar)
    private val productActionButton: ProductActionButton by bindView(R.id.product_action_button)
    /**
     * Created once per fragment instance; updateHeader gives it the filtered media list through
     * swap.
     */
    private val productMediaAdapter = ProductMediaAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The toolbar is styled before the listeners are added, because onTransitionChange
        // overwrites its alpha and title color.
        setupToolbar()

        setupMotionLayoutListeners()

        val params = getParams() as ProductParams

        updateHeader(params.product)
        // The description is trimmed of leading and trailing spaces and rendered as HTML in the
        // web view.
        descriptionView.loadHtml(
                HtmlText(params.product.description)
                        .trimmingLeadingAndTrailingSpaces()
                        .htmlString)
        updateBottomBar(params.product)

        // The listener is attached whether or not updateBottomBar gave the button any text.
        initProductActionButtonClick(params)
    }

    private fun initProductActionButtonClick(productParams: ProductParams) {
        productActionButton.setActionOnClickListener(ProductCtaClickListener(productParams, this))
    }

    /**
     * The index is looked up in the full product.media list, not in the filtered list the pager
     * shows, so it matches the items list sent to the gallery. With media [A without hi-res
     * thumbnail, B, C], the pager shows B and C; tapping C gives index 2 into [A, B, C].
     */
    private fun onMediaItemClicked(item: MediaItem) {
        val params = getParams() as ProductParams
        val index = params.product.media.indexOf(item)
        // The when has no else branch, so it compiles only while MediaImage and MediaVideo are the
        // only subtypes of MediaItem.
        val items = params.product.media.map {
            when (it) {
                is MediaImage -> MediaImageViewable(it)
                is MediaVideo -> MediaVideoViewable(it)
            }
        }
        // The gallery runs as a fragment inside FullscreenOrientationControlActivity, tagged with
        // the product id and source type "object".
        startActivity(
                FullscreenOrientationControlActivity.intent(
                        baseActivity,
                        ContentSwitcherCompat.asFragment(
                                FullScreenGalleryParams(
                                        items,
                                        index,
                                        sourceId = params.product.id,
                                        sourceType = "object"
                                ),
                                FullScreenGalleryFragment::class.java
                        )
                )
        )
    }

    /**
     * Compares toolbar edges with the large title's top edge minus its top margin, or 0 when the
     * layout params carry no margins. With toolbar 0 to 56, title 300 to 340 and margin 16, 56 <
     * 284 makes the toolbar transparent. Once the title top is at 60, 56 < 44 fails and the
     * toolbar turns opaque.
     */
    private fun onTransitionChange() {
        if (toolbar.bottom < titleTextView.top - ((titleTextView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)) {
            toolbar.alpha = 0f
        } else {
            toolbar.alpha = 1f
        }

        // The toolbar title stays transparent while the large title's bottom is still below the
        // toolbar. With title 60 to 100 and margin 16, 0 < 44 and 56 < 100 hide it, and it takes
        // the theme text color once the title bottom reaches 56.
        if (toolbar.top < titleTextView.top - ((titleTextView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) &&
                toolbar.bottom < titleTextView.bottom
        ) {
            toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.transparent))
        } else {
            toolbar.setTitleTextColor(colorsCursor.state.text())
        }
    }

    /**
     * Update toolbar alpha and title color based on views position.
     */
    private fun setupMotionLayoutListeners() {
        // Three listeners are registered, for transition change, start and completion in turn, and
        // each one recomputes the toolbar state.
        motionLayout.addTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionTrigger(motionLayout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) {}
            override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {}
            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {}

            override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {
                onTransitionChange()
            }
        })

        motionLayout.addTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionTrigger(motionLayout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) {}
            override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {}
            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {}

            override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {
                onTransitionChange()
            }
        })

        motionLayout.addTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionTrigger(motionLayout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) {}
            override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {}
            override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {}

            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                onTransitionChange()
            }
        })

        // Posted so the first pass runs after layout, when the view edges it compares are set.
        motionLayout.post {
            onTransitionChange()
        }

        motionLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
            ) {
                // Takes the larger of the pager and toolbar heights, so the toolbar's height is
                // counted as used even when the pager is shorter than it.
                val productPagerHeight = Math.max(productMediaPager.measuredHeight, toolbar.measuredHeight)

                // Whether title and description do not fit into the space below the media pager
                val isVerticalScrollRequired = descriptionView.measuredHeight + titleTextView.measuredHeight >
                        bottom - top - productPagerHeight

                // For example, with a layout of 800, a pager of 400, a title of 60 and a
                // description of 300, 360 is not more than 400. Scrolling is then not required and
                // the transition is disabled.
                val transition = motionLayout.getTransition(R.id.main_transition)
                // While disabled, the main transition does not run, so the header neither
                // collapses nor scrolls.
                transition.setEnable(isVerticalScrollRequired)
            }
        })
    }

    private fun setupToolbar() {
        // The back arrow is tinted and the background and title colored from the current theme
        // colors; back closes this fragment.
        toolbar.setNavigationIcon(colorsCursor.state.drawableTinted(context, R.drawable.ic_arrow_back))
        toolbar.setBackgroundColor(colorsCursor.state.background())
        toolbar.setTitleTextColor(colorsCursor.state.text())
        toolbar.setNavigationOnClickListener {
            this.closeFragment()
        }
    }

    /**
     * The label is used only when showButton is set and both label and link are non-empty. With
     * showButton true, label "Buy" and an empty link, the text is empty, and the whole bar is gone
     * if the price is empty too.
     */
    private fun updateBottomBar(product: Product) {
        val buttonText = if (product.showButton && product.buttonLabel.isNotEmpty() && product.buttonLink.isNotEmpty()) {
            product.buttonLabel
        } else {
            ""
        }

        productActionButton.show(buttonText = buttonText, price = product.price)

        bottomBar.visibility = if (buttonText.isEmpty() && product.price.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun updateHeader(product: Product) {
        toolbar.title = product.title
        titleTextView.text = product.title

        // Media without a hi-res thumbnail URL is left out of the pager, though not out of the
        // gallery list in onMediaItemClicked.
        val media = product.media.filter { !it.thumbnailHiResUrl().isNullOrEmpty() }
        val snapHelper: SnapHelper = PagerSnapHelper()
        // The PagerSnapHelper makes the horizontal list stop on one item at a time, and the dots
        // indicator tracks that same helper.
        snapHelper.attachToRecyclerView(productMediaPager)
        productMediaPager.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        // The click listener is set before swap, so every item bound from this list gets it.
        productMediaAdapter.setItemClickListener(this::onMediaItemClicked)
        productMediaAdapter.swap(media)

        productMediaPager.adapter = productMediaAdapter

        productMediaPagerIndicator.attachToSnapHelper(
                snapHelper,
                productMediaPager,
                productMediaAdapter
        )
        // Dots show only for two or more items. With one item there is nothing to page, and with
        // none the block below also hides the pager.
        productMediaPagerIndicator.visibility = if (media.size <= 1) View.GONE else View.VISIBLE

        if (media.isEmpty()) {
            productMediaPager.visibility = View.GONE
            productMediaPagerIndicator.visibility = View.GONE
        }
    }

    /**
     * Returns true because the layout supplies its own toolbar.
     */
    override fun hideSystemToolbar(): Boolean = true

    /**
     * A nested class, not an inner one, so it holds the fragment explicitly and reads keenHelper
     * and colorsCursor from it when clicked.
     */
    class ProductCtaClickListener(
            private val params: ProductParams,
            private val fragment: ProductDetailsFragment
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // The click is reported as content type "product-cta" with the product id before the
            // browser opens.
            fragment.keenHelper.reportObjectDetailsItemClick(
                    eventId = params.featureId,
                    objectType = params.organizationType,
                    organizationId = params.organizationId,
                    contentType = "product-cta",
                    contentId = params.product.id
            )
            // Opens buttonLink, passing the theme background color from the current state.
            BrowserUtils.openBrowser(
                    fragment.requireActivity(),
                    fragment.colorsCursor.state.background(),
                    params.product.buttonLink
            )
        }
    }
}
