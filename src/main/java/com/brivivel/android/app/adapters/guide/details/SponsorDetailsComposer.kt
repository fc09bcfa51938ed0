/*
 * Builds the ordered list of detail rows for one sponsor's details screen, mostly through a
 * DetailsComposeHelper made from the same ConfigDetails. Callers set the mutable properties
 * (rating creator, current attendee, files, members, ads flag, bookmark flag, related content)
 * before calling compose, which reads them at call time. Sections show in a fixed order, and each
 * group header is added only when its section has content. Long lists are cut to a preview size,
 * and the header records the full count and whether to offer "see all".
 */
package com.brivivel.android.app.adapters.guide.details

import android.content.Context

import com.brivivel.android.app.R
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.attendee.OrganizationRepresentative
import com.brivivel.android.app.model.config.ConfigDetails
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature
import com.brivivel.android.app.model.features.items.FileItem
import com.brivivel.android.app.model.features.items.RelatedContent
import com.brivivel.android.app.model.features.items.Sponsor

class SponsorDetailsComposer(
    private val context: Context,
    private val configDetails: ConfigDetails
) {
    /**
     * Optional: if this is null or create() returns null, no rating row is added.
     */
    var ratingItemCreator: RatingItemCreator? = null
    /**
     * Passed unchanged to createMeetNowList together with the visible members.
     */
    var me: Attendee? = null
    var files = emptyList<FileItem>()
    var members = emptyList<OrganizationRepresentative>()
    var hasSponsoredAds = false
    var isShowBookmarkForSessions = false
    var relatedContentList = emptyList<RelatedContent>()

    private val detailsComposeHelper = DetailsComposeHelper(configDetails)

    /**
     * Row order is social, get-started button, rating, sponsored posts, About, Meet now, Media,
     * Products, Documents, booth locations, then related content; the result is empty if none of
     * these applies.
     */
    fun compose(sponsor: Sponsor): List<DetailsItem> {

        val items = mutableListOf<DetailsItem>()

        detailsComposeHelper.createSocialItem(sponsor)?.let { items.add(it) }

        // The button row needs all three: showButton true and a non-empty label and link.
        if (sponsor.showButton() && !sponsor.buttonLabel().isNullOrEmpty() &&
            !sponsor.buttonLink().isNullOrEmpty()) {
            items.add(DetailsItem.GetStartedItem(sponsor.buttonLabel(), sponsor.buttonLink()))
        }

        ratingItemCreator?.create()?.let { items.add(it) }

        if (hasSponsoredAds) {
            items.add(DetailsItem.SponsoredPostsItem)
        }

        // The booth list is built here but added near the end, after documents.
        val boothList = detailsComposeHelper.createBoothList(sponsor.id())
        val aboutSection = mutableListOf<DetailsItem>()

        val profileItem = sponsor.profile()?.let {
            detailsComposeHelper.createDescriptionItem(it)
        }
        profileItem?.let { aboutSection.add(it) }

        // takeIf turns an empty level string into null, so no LevelItem is added for it.
        val level = sponsor.processedLevel().takeIf (String::isNotEmpty)
        level?.let { aboutSection.add(DetailsItem.LevelItem(it)) }

        (configDetails.getFeatureById(sponsor.featureId()) as SponsorsFeature?)?.let { feature ->
            detailsComposeHelper.createLocationsItem(
                feature.locationsList(), sponsor.locationIds(), sponsor.worldwide())?.let { aboutSection.add(it) }
            // These rows come from the feature that featureId resolves to; if that lookup gives
            // null, the location, industry and tag rows are all skipped.
            detailsComposeHelper.createIndustriesItem(
                feature.industriesList(), sponsor.industryIds())?.let { aboutSection.add(it) }
            detailsComposeHelper.createTagsItem(feature.tagsList(), sponsor.tagIds())?.let { aboutSection.add(it) }
        }


        // The About header is added only when at least one about row exists, so an empty header
        // never shows.
        if (aboutSection.isNotEmpty()) {
            items.add(DetailsItem.GroupItem(context.getString(R.string.about)))
            items.addAll(aboutSection)
        }

        if (members.isNotEmpty()) {
            // For example, 7 members give a header with count 7 and showAll true, but only the
            // first 5 go into the Meet now row.
            val showAll = members.size > MAX_VISIBLE_ITEMS
            items.add(DetailsItem.GroupItem(
                    context.getString(R.string.meet_now),
                    members.size,
                    showAll,
                    DetailsItem.GroupItem.SeeAllItemType.MEET_NOW
            ))
            items.add(
                    DetailsItem.MeetNowItem(
                            detailsComposeHelper.createMeetNowList(
                                    me, members.take(MAX_VISIBLE_ITEMS), showAll
                            )
                    )
            )
        }

        val media = sponsor.media()

        if (media.isNotEmpty()) {
            // Same cap as members: 6 media items give count 6, showAll true and 5 in the gallery.
            val showAll = media.size > MAX_VISIBLE_ITEMS

            items.add(
                    DetailsItem.GroupItem(
                            context.getString(R.string.media),
                            media.size,
                            showAll,
                            DetailsItem.GroupItem.SeeAllItemType.MEDIA
                    )
            )
            items.add(
                    DetailsItem.MediaGalleryItem(
                            detailsComposeHelper.createMediaList(
                                    media.take(MAX_VISIBLE_ITEMS), showAll
                            )
                    )
            )
        }

        val products = sponsor.products()

        if (products.isNotEmpty()) {
            // Products use a smaller cap of 3, and each product becomes its own row through addAll
            // rather than one wrapped item; 4 products give count 4, see-all flagged and 3 rows.
            items.add(DetailsItem.GroupItem(
                    context.getString(R.string.products),
                    products.size,
                    products.size > MAX_VISIBLE_ITEMS_PRODUCTS,
                    DetailsItem.GroupItem.SeeAllItemType.PRODUCTS
            ))

            items.addAll(
                    detailsComposeHelper.createProductList(
                            products.take(MAX_VISIBLE_ITEMS_PRODUCTS)
                    )
            )
        }

        if (files.isNotEmpty()) {
            // Uses the same cap of 5 as members and media, so 5 files exactly give showAll false.
            val showAll = files.size > MAX_VISIBLE_ITEMS

            items.add(DetailsItem.GroupItem(
                    context.getString(R.string.documents),
                    files.size,
                    showAll,
                    DetailsItem.GroupItem.SeeAllItemType.DOCUMENTS
            ))

            items.add(
                    DetailsItem.DocumentItem(
                            detailsComposeHelper.createDocumentList(files.take(MAX_VISIBLE_ITEMS), showAll)
                    )
            )
        }

        if (boothList.isNotEmpty()) {
            items.add(DetailsItem.GroupItem(context.getString(R.string.sponsor_locations_title)))
            items.addAll(boothList)
        }

        if (relatedContentList.isNotEmpty()) {
            items.add(DetailsItem.GroupItem(context.getString(R.string.sponsor_related_content_title)))

            // Each related entry becomes its own row, and one bookmark flag applies to all of
            // them.
            for (relatedContent in relatedContentList) {
                val relatedContentItem =
                    detailsComposeHelper.createRelatedItem(relatedContent, isShowBookmarkForSessions)
                items.add(relatedContentItem)
            }
        }

        return items
    }


    companion object {
        /**
         * Preview limits: above these counts the header's see-all flag is set.
         */
        private const val MAX_VISIBLE_ITEMS = 5
        private const val MAX_VISIBLE_ITEMS_PRODUCTS = 3
    }
}
