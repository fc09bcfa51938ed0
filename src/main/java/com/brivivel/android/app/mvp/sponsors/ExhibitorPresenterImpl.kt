/*
 * Exhibitor variant of the shared organization presenter. It tells the base class how to find the
 * exhibitor again in a fresh config, which ids count as related and which ads flow to follow, and
 * it builds the exhibitor's detail rows from the latest snapshot. The exhibitor must be set
 * through setExhibitor before the first config arrives, because find reads current, which is
 * lateinit. The remaining ExhibitorPresenter calls, such as openRating and openLocation, are met
 * by the base class's methods of the same name.
 */
package com.brivivel.android.app.mvp.sponsors

import android.content.Context
import com.brivivel.android.app.adapters.guide.details.DetailsItem
import com.brivivel.android.app.adapters.guide.details.ExhibitorDetailsComposer
import com.brivivel.android.app.analytics.keen.KeenHelper
import com.brivivel.android.app.model.config.ConfigDetails
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.FileItem
import com.brivivel.android.app.model.features.items.Product
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.providers.datasets.AdsProvider
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.providers.datasets.RatingsProvider
import com.brivivel.android.app.providers.datasets.RelatedContentProvider
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider
import com.brivivel.android.app.ui.navigation.params.ProductParams
import com.brivivel.android.app.utils.file.FileDownloader

class ExhibitorPresenterImpl(
        private val context: Context,
        appConfigsProvider: AppConfigsProvider,
        relatedContentProvider: RelatedContentProvider,
        private val adsProvider: AdsProvider,
        keenHelper: KeenHelper,
        fileDownloader: FileDownloader,
        private val userAttendeeProvider: UserAttendeeProvider,
        ratingsProvider: RatingsProvider
) : OrganizationPresenterImpl<ExhibitorPresenter.View, Exhibitor>(appConfigsProvider, relatedContentProvider, keenHelper, fileDownloader, ratingsProvider),
        ExhibitorPresenter {
    /**
     * Backs both exhibitor and current. Each load replaces it, so it holds the copy from the
     * latest config.
     */
    override lateinit var current: Exhibitor

    override val exhibitor: Exhibitor
        get() = current

    override fun setExhibitor(exhibitor: Exhibitor) {
        current = exhibitor
    }

    /**
     * Matches by id inside the exhibitors feature named by the current exhibitor's featureId. It
     * returns null when the feature or the exhibitor is missing from the config, and the base flow
     * then skips that config.
     */
    override fun find(config: ConfigDetails) =
            config.getFeatureById<ExhibitorsFeature>(current.featureId())?.exhibitors()?.firstOrNull { it.id() == current.id() }

    override fun relatedIds(organization: Exhibitor) = organization.relatedIds()

    override fun adsFlow(organization: Exhibitor) = adsProvider.exhibitorAdsFlow(organization)

    override fun onLoaded(view: ExhibitorPresenter.View, loaded: Loaded<Exhibitor>) {
        // The copy from the config replaces the one given to setExhibitor, so later rows, reports
        // and navigation use fresh data.
        current = loaded.organization
        view.onDetailsUpdated(current)
        view.onInvalidateExhibitorDetails()
    }

    override fun updateExhibitorDetails(items: List<DetailsItem>) {
        // Does nothing before the first load, because the composer needs the loaded config,
        // related content, ads and rating.
        val loaded = loaded ?: return
        val composer = ExhibitorDetailsComposer(context, loaded.config).apply {
            files = current.files.orEmpty()
            members = current.representatives()
            relatedContentList = loaded.related
            me = userAttendeeProvider.attendee()
            hasSponsoredAds = loaded.ads.isNotEmpty()
            ratingItemCreator = loaded.rating
            isShowBookmarkForSessions = true
        }
        // The composer builds the rows for the current exhibitor, and diff compares them with the
        // rows shown, keeping an opened description open.
        withView { onExhibitorDetailsUpdated(diff(items, composer.compose(current))) }
    }

    override fun openProduct(product: Product) {
        // Opening a product is first reported as a contact action of type product, then the view
        // navigates.
        reportContactAction("product")
        withView { onOpenProduct(ProductParams.create(product, current)) }
    }

    override fun openRelatedSponsor(sponsor: Sponsor) = withView { onOpenRelatedSponsor(sponsor) }

    override fun openExhibitorActionUrl(url: String) {
        // Reported against the shown exhibitor before the view opens the URL.
        reportContactAction("action-button")
        withView { onOpenExhibitorActionUrl(url) }
    }

    override fun reportExhibitorScreenLeave() = reportContactAction("screen-leave")

    /**
     * Delegates to the base download, which reports the file view before it downloads.
     */
    override fun downloadFile(file: FileItem) = download(file)
}
