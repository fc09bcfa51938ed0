/*
 * Builds the ordered list of DetailsItem rows for an exhibitor details screen.
 * DetailsComposeHelper creates most of the rows, and ConfigDetails is used to look up the
 * exhibitor's feature. Callers set the public properties (files, members, related content, the
 * current attendee, the rating creator and the flags) before calling compose, which reads them at
 * call time. A section appears only when it has content: a header GroupItem followed by its rows.
 * Long lists are trimmed to a preview, and a see-all flag is set on the header.
 */
package com.brivivel.android.app.adapters.guide.details

import android.content.Context

import com.brivivel.android.app.R
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.attendee.OrganizationRepresentative
import com.brivivel.android.app.model.config.ConfigDetails
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.FileItem
import com.brivivel.android.app.model.features.items.Product
import com.brivivel.android.app.model.features.items.RelatedContent

class ExhibitorDetailsComposer(
    private val context: Context,
    private val configDetails: ConfigDetails
) {

    /**
     * Passed to every related-content row as it is created; compose reads it at call time, so a
     * change affects only the next call.
     */
    var isShowBookmarkForSessions: Boolean = false
    private val detailsComposeHelper = DetailsComposeHelper(configDetails)

    /**
     * These lists come from outside the exhibitor, and an empty list drops its whole section.
     */
    var files: List<FileItem> = emptyList()
    var members: List<OrganizationRepresentative> = emptyList()
    var relatedContentList: List<RelatedContent> = emptyList()
    /**
     * The current attendee, handed to the meet-now row builder together with the visible members.
     */
    var me: Attendee? = null
    var hasSponsoredAds: Boolean = false
    /**
     * No rating row is added when this is null or when create returns null.
     */
    var ratingItemCreator: RatingItemCreator? = null

    /**
     * Returns a new list on each call, and rows appear in the order of the appends below.
     */
    fun compose(exhibitor: Exhibitor): List<DetailsItem> {
        val items = mutableListOf<DetailsItem>()

        // First Section
        detailsComposeHelper.createSocialItem(exhibitor)?.apply(items::add)

        // The button is added only when the show flag is set and both the label and the link are
        // non-empty.
        if (exhibitor.showButton() && !exhibitor.buttonLabel().isNullOrEmpty() && !exhibitor.buttonLink().isNullOrEmpty()) {
            items += DetailsItem.GetStartedItem(exhibitor.buttonLabel(), exhibitor.buttonLink())
        }

        ratingItemCreator?.create()?.apply(items::add)

        if (hasSponsoredAds) items += DetailsItem.SponsoredPostsItem

        // Computed here but appended only in the fifth section, after products and documents.
        val boothList = detailsComposeHelper.createBoothList(exhibitor.id())

        // Second Section
        val aboutItems = mutableListOf<DetailsItem>()
        exhibitor.profile()?.let {
            detailsComposeHelper.createDescriptionItem(it)?.apply(aboutItems::add)
        }

        exhibitor.groupName().takeIf(String::isNotEmpty)?.let {
            aboutItems += DetailsItem.LevelItem(it)
        }

        // Locations, industries and tags are resolved against the matching feature's lists; if no
        // ExhibitorsFeature matches the id, none of these three rows is added.
        val exhibitorsFeature = configDetails.getFeatureById<ExhibitorsFeature>(exhibitor.featureId())
        exhibitorsFeature?.let { feature ->
            detailsComposeHelper.createLocationsItem(feature.locationsList(), exhibitor.locationIds(), exhibitor.worldwide())?.apply(aboutItems::add)
            detailsComposeHelper.createIndustriesItem(feature.industriesList(), exhibitor.industryIds())?.apply(aboutItems::add)
            detailsComposeHelper.createTagsItem(feature.tagsList(), exhibitor.tagIds())?.apply(aboutItems::add)
        }

        // The About header is added only when at least one about row exists, so no empty header
        // appears.
        if (aboutItems.isNotEmpty()) {
            items += DetailsItem.GroupItem(context.getString(R.string.about))
            items += aboutItems
        }

        // Third Section
        if (members.isNotEmpty()) {
            // The header carries the full count while only the first five members are shown. For
            // example, 7 members give a count of 7, see-all true and five entries.
            val isShowSeeAll = members.size > MAX_VISIBLE_ITEMS
            items += DetailsItem.GroupItem(
                context.getString(R.string.meet_now),
                members.size, isShowSeeAll, DetailsItem.GroupItem.SeeAllItemType.MEET_NOW
            )
            detailsComposeHelper.createMeetNowList(me, members.take(MAX_VISIBLE_ITEMS), isShowSeeAll)
                .let(DetailsItem::MeetNowItem)
                .apply(items::add)
        }

        // Fourth Section
        if (exhibitor.media().isNotEmpty()) {
            val isShowSeeAll = exhibitor.media().size > MAX_VISIBLE_ITEMS
            items += DetailsItem.GroupItem(
                context.getString(R.string.media),
                exhibitor.media().size, isShowSeeAll, DetailsItem.GroupItem.SeeAllItemType.MEDIA
            )
            detailsComposeHelper.createMediaList(exhibitor.media().take(MAX_VISIBLE_ITEMS), isShowSeeAll)
                .let(DetailsItem::MediaGalleryItem)
                .apply(items::add)
        }

        // Products use a lower limit of three and are appended as separate rows instead of one
        // wrapping row. For example, 4 products give a count of 4, see-all true and three rows.
        exhibitor.products().takeIf(List<Product>::isNotEmpty)?.let { products ->
            items += DetailsItem.GroupItem(
                context.getString(R.string.products),
                products.size, products.size > MAX_VISIBLE_ITEMS_PRODUCTS,
                DetailsItem.GroupItem.SeeAllItemType.PRODUCTS
            )
            items += detailsComposeHelper.createProductList(products.take(MAX_VISIBLE_ITEMS_PRODUCTS))
        }

        if (files.isNotEmpty()) {
            val isShowSeeAll = files.size > MAX_VISIBLE_ITEMS
            items += DetailsItem.GroupItem(
                context.getString(R.string.documents),
                files.size, isShowSeeAll, DetailsItem.GroupItem.SeeAllItemType.DOCUMENTS
            )
            detailsComposeHelper.createDocumentList(files.take(MAX_VISIBLE_ITEMS), isShowSeeAll)
                .let(DetailsItem::DocumentItem)
                .apply(items::add)
        }

        // Fifth Section
        boothList.takeIf(List<DetailsItem.BoothItem>::isNotEmpty)?.let { list ->
            items += DetailsItem.GroupItem(context.getString(R.string.sponsor_locations_title))
            list.forEach(items::add)
        }

        if (relatedContentList.isNotEmpty()) {
            items += DetailsItem.GroupItem(context.getString(R.string.sponsor_related_content_title))
            items += relatedContentList.map { item ->
                detailsComposeHelper.createRelatedItem(item, isShowBookmarkForSessions)
            }
        }

        return items
    }

    companion object {
        private const val MAX_VISIBLE_ITEMS_PRODUCTS = 3
        private const val MAX_VISIBLE_ITEMS = 5
    }
}
