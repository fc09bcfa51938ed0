/*
 * Sponsor variant of the shared organization presenter. It supplies the lookup of the sponsor in a
 * fresh config, its related ids and its ads flow, and it builds the sponsor's detail rows from the
 * latest snapshot. The remaining SponsorPresenter calls, among them openRating and download, are
 * met by the base class's methods of the same name.
 */
package com.brivivel.android.app.mvp.sponsors

import android.content.Context
import com.brivivel.android.app.adapters.guide.details.DetailsItem
import com.brivivel.android.app.adapters.guide.details.SponsorDetailsComposer
import com.brivivel.android.app.analytics.keen.KeenHelper
import com.brivivel.android.app.model.config.ConfigDetails
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.Product
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.providers.datasets.AdsProvider
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.providers.datasets.RatingsProvider
import com.brivivel.android.app.providers.datasets.RelatedContentProvider
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider
import com.brivivel.android.app.ui.navigation.params.ProductParams
import com.brivivel.android.app.utils.file.FileDownloader

class SponsorPresenterImpl(
        private val context: Context,
        appConfigsProvider: AppConfigsProvider,
        relatedContentProvider: RelatedContentProvider,
        private val adsProvider: AdsProvider,
        keenHelper: KeenHelper,
        fileDownloader: FileDownloader,
        private val userAttendeeProvider: UserAttendeeProvider,
        ratingsProvider: RatingsProvider
) : OrganizationPresenterImpl<SponsorPresenter.View, Sponsor>(appConfigsProvider, relatedContentProvider, keenHelper, fileDownloader, ratingsProvider),
        SponsorPresenter {
    /**
     * Set by the screen and replaced by each load. current reads it, so it must be set before the
     * first config arrives.
     */
    override lateinit var sponsor: Sponsor

    override val current: Sponsor
        get() = sponsor

    /**
     * Matches by id inside the sponsors feature named by the current sponsor's featureId. It
     * returns null when the feature or the sponsor is missing, and that config is skipped.
     */
    override fun find(config: ConfigDetails) =
            config.getFeatureById<SponsorsFeature>(current.featureId())?.sponsors()?.firstOrNull { it.id() == current.id() }

    override fun relatedIds(organization: Sponsor) = organization.relatedIds()

    override fun adsFlow(organization: Sponsor) = adsProvider.sponsorAdsFlow(organization)

    override fun onLoaded(view: SponsorPresenter.View, loaded: Loaded<Sponsor>) {
        // The copy from the config replaces the one the screen set, so later rows and reports use
        // fresh data.
        sponsor = loaded.organization
        view.onDetailsUpdated(current)
        view.onInvalidateSponsorDetails()
    }

    override fun updateSponsorDetails(items: List<DetailsItem>) {
        // Does nothing before the first load, because the composer needs the loaded config,
        // related content, ads and rating.
        val loaded = loaded ?: return
        val composer = SponsorDetailsComposer(context, loaded.config).apply {
            files = current.files.orEmpty()
            members = current.representatives()
            relatedContentList = loaded.related
            me = userAttendeeProvider.attendee()
            hasSponsoredAds = loaded.ads.isNotEmpty()
            ratingItemCreator = loaded.rating
            isShowBookmarkForSessions = true
        }
        // The composer builds the rows for the current sponsor, and diff compares them with the
        // rows shown, keeping an opened description open.
        withView { onSponsorDetailsUpdated(diff(items, composer.compose(current))) }
    }

    override fun openProduct(product: Product) {
        // Opening a product is first reported as a contact action of type product, then the view
        // navigates.
        reportContactAction("product")
        withView { onOpenProduct(ProductParams.create(product, current)) }
    }

    override fun openRelatedExhibitor(exhibitor: Exhibitor) = withView { onOpenRelatedExhibitor(exhibitor) }

    override fun openSponsorActionUrl(url: String) {
        // Reported against the shown sponsor before the view opens the URL.
        reportContactAction("action-button")
        withView { onOpenSponsorActionUrl(url) }
    }

    override fun reportSponsorScreenLeave() = reportContactAction("screen-leave")
}
