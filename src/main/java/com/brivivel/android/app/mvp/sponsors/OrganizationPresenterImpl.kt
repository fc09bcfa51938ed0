/*
 * Shared presenter for organization profiles. When the view attaches, it follows the event config
 * and uses the subclass's find to locate the organization in each config. For each match it
 * combines related content, ads and the rating row into a Loaded snapshot, stores it in loaded and
 * hands it to the subclass's onLoaded. The navigation and report methods act on current and route
 * either to the view or to keenHelper.
 */
package com.brivivel.android.app.mvp.sponsors

import android.os.Parcelable
import com.brivivel.android.app.adapters.guide.details.DetailsDiffEvaluator
import com.brivivel.android.app.adapters.guide.details.DetailsItem
import com.brivivel.android.app.adapters.guide.details.RatingItemCreator
import com.brivivel.android.app.analytics.keen.KeenHelper
import com.brivivel.android.app.model.ads.Advertisement
import com.brivivel.android.app.model.config.ConfigDetails
import com.brivivel.android.app.model.features.items.Booth
import com.brivivel.android.app.model.features.items.FileItem
import com.brivivel.android.app.model.features.items.InteractiveMap
import com.brivivel.android.app.model.features.items.Organization
import com.brivivel.android.app.model.features.items.RelatedContent
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.Speaker
import com.brivivel.android.app.mvp.BasePresenterKt
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.providers.datasets.RatingsProvider
import com.brivivel.android.app.providers.datasets.RelatedContentProvider
import com.brivivel.android.app.ui.navigation.params.InteractiveMapParams
import com.brivivel.android.app.ui.navigation.params.ProductParams
import com.brivivel.android.app.ui.navigation.params.RateReviewParams
import com.brivivel.android.app.utils.file.FileDownloader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapNotNull

/**
 * What both organization profiles load: the organization fresh from the event's config, the content it
 * lists as related, its sponsored posts and its rating row. Each load asks the view for its rows to diff against.
 */
abstract class OrganizationPresenterImpl<V : OrganizationView<O>, O>(
        private val appConfigsProvider: AppConfigsProvider,
        private val relatedContentProvider: RelatedContentProvider,
        protected val keenHelper: KeenHelper,
        private val fileDownloader: FileDownloader,
        private val ratingsProvider: RatingsProvider
) : BasePresenterKt<V>() where O : Organization, O : Parcelable {
    /**
     * All five values come from one emission of the combined flows; rating may be null.
     */
    class Loaded<O>(val config: ConfigDetails, val organization: O, val related: List<RelatedContent>, val ads: List<Advertisement>,
                    val rating: RatingItemCreator?)

    /**
     * Null until the first snapshot arrives; subclasses read it to build detail rows and return
     * early while it is null.
     */
    protected var loaded: Loaded<O>? = null
    /**
     * Only onDescriptionExpanded sets this, to true, and nothing here clears it, so it holds for
     * the presenter's lifetime.
     */
    private var descriptionExpanded = false

    /** The organization shown. */
    protected abstract val current: O

    /**
     * Returns this config's copy of the shown organization, or null to skip that config.
     */
    protected abstract fun find(config: ConfigDetails): O?

    protected abstract fun relatedIds(organization: O): List<String>

    /**
     * Its emissions feed the ads value of each snapshot.
     */
    protected abstract fun adsFlow(organization: O): Flow<List<Advertisement>>

    /**
     * Called on every new snapshot, after loaded has been assigned.
     */
    protected abstract fun onLoaded(view: V, loaded: Loaded<O>)

    /**
     * Configs without data are dropped, and so are configs in which find returns null.
     * flatMapLatest cancels the previous config's related, ads and rating flows. combine emits
     * only once all three flows have emitted, then again whenever any one of them changes.
     */
    override fun onViewAttached() {
        appConfigsProvider.appConfigUpdatesFlow()
                .mapNotNull { it.appConfig()?.data() }
                .mapNotNull { config -> find(config)?.let { config to it } }
                .flatMapLatest { (config, organization) ->
                    combine(relatedContentProvider.getRelatedContents(relatedIds(organization)), adsFlow(organization),
                            ratingsProvider.ratingRowFlow(config, ratingItem(organization))) { related, ads, rating ->
                        Loaded(config, organization, related, ads, rating)
                    }
                }
                .launchWithView { view, loaded ->
                    this.loaded = loaded
                    // loaded is assigned first so that onLoaded, and anything it triggers such as
                    // a details update, sees the new snapshot.
                    onLoaded(view, loaded)
                }
    }

    /** From the rows shown to [newItems]; the description stays open once opened. */
    protected fun diff(items: List<DetailsItem>, newItems: List<DetailsItem>) = DetailsDiffEvaluator(items, newItems.map {
        // Only description rows are altered. For example, after onDescriptionExpanded a new
        // description row with expanded false is copied with expanded true, so a reload does not
        // collapse it.
        if (it is DetailsItem.DescriptionItem && descriptionExpanded) it.copy(expanded = true) else it
    })

    fun onDescriptionExpanded() {
        descriptionExpanded = true
    }

    /** The organization as the item its users rate. */
    private fun ratingItem(organization: O) = RateReviewParams(organization.featureId(), organization.id(), organization.type())

    fun openRating() = withView { onOpenRating(ratingItem(current)) }

    fun openLocation(map: InteractiveMap, booth: Booth) = withView { onOpenLocation(InteractiveMapParams(map, booth, current)) }

    fun openAllMedia() = withView { onOpenAllMedia() }

    fun openAllProducts() = withView { onOpenAllProducts() }

    fun openRelatedSession(session: Session) = withView { onOpenRelatedSession(session) }

    fun openRelatedSpeaker(speaker: Speaker) = withView { onOpenRelatedSpeaker(speaker) }

    fun openProductActionUrl(url: String, productId: String) {
        // Product buttons are reported under the shown organization's feature but with type
        // product and the product's id.
        keenHelper.reportObjectDetailsItemClick(current.featureId(), "product", productId, "product-button")
        withView { onOpenProductActionUrl(url) }
    }

    /**
     * Records a click on the shown organization, identified by its feature, type and id;
     * targetType names what was clicked.
     */
    fun reportContactAction(targetType: String) =
            keenHelper.reportObjectDetailsItemClick(current.featureId(), current.type(), current.id(), targetType)

    fun download(file: FileItem) {
        // The file view is reported before the download starts.
        keenHelper.reportFileView(file.id)
        fileDownloader.downloadFile(file)
    }
}

/** What both organization profiles open. */
interface OrganizationView<O : Parcelable> {
    fun onOpenRating(params: RateReviewParams)

    fun onOpenLocation(params: InteractiveMapParams<O>)

    fun onOpenProduct(productParams: ProductParams)

    fun onOpenAllMedia()

    fun onOpenAllProducts()

    fun onOpenRelatedSession(session: Session)

    fun onOpenRelatedSpeaker(speaker: Speaker)

    fun onOpenProductActionUrl(url: String)
}
