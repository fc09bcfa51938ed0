/*
 * Turns an organization's data into the rows of its details page: social links, booths found on
 * the event's interactive maps, description, locations, industries, tags, representatives, media,
 * products, documents and related content. Several builders return null when nothing applies, and
 * the list builders add a see-all row last only when asked.
 */
package com.brivivel.android.app.adapters.guide.details

import com.brivivel.android.app.adapters.documents.DocumentListItem
import com.brivivel.android.app.adapters.media.MediaAdapterListItem
import com.brivivel.android.app.adapters.meetnow.MeetNowListItem
import com.brivivel.android.app.data.SocialItem
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.attendee.OrganizationRepresentative
import com.brivivel.android.app.model.config.ConfigDetails
import com.brivivel.android.app.model.features.guide.InteractiveMapFeature
import com.brivivel.android.app.model.features.items.FileItem
import com.brivivel.android.app.model.features.items.Industry
import com.brivivel.android.app.model.features.items.Location
import com.brivivel.android.app.model.features.items.Product
import com.brivivel.android.app.model.features.items.RelatedContent
import com.brivivel.android.app.model.features.items.Tag
import com.brivivel.android.app.model.media.MediaItem
import com.brivivel.android.app.utils.html.HtmlText
import com.brivivel.android.app.widget.ExpandablePanel

/** The rows of an organization's page that both composers build alike. */
class DetailsComposeHelper(private val configDetails: ConfigDetails) {

    /** Null when the organization gives no contact at all. */
    fun createSocialItem(organization: SocialItem): DetailsItem.SocialItem? = with(organization) {
        // Blank means empty or whitespace only. When any field has text, the four social links
        // turn blank into null while website, phone and email pass unchanged; with only an email
        // set, the item holds four nulls, two blank strings and the email.
        if (listOf(linkedIn, facebook, twitter, instagram, website, phone, email).all(String::isBlank)) null
        else DetailsItem.SocialItem(linkedIn.ifBlank { null }, facebook.ifBlank { null }, twitter.ifBlank { null },
                instagram.ifBlank { null }, website, phone, email)
    }

    /** The organization's booths on the event's maps. */
    fun createBoothList(organizationId: String): List<DetailsItem.BoothItem> =
            configDetails.getFeaturesByClass(InteractiveMapFeature::class.java).flatMap { it.maps() }.flatMap { map ->
                map.booths.filter { it.organizationId == organizationId }.map { DetailsItem.BoothItem(map, it) }
            }

    /** Null for a blank description; a long one opens in its own screen. */
    fun createDescriptionItem(html: String): DetailsItem.DescriptionItem? {
        // The blank check and the length check below both run on the trimmed HTML.
        val description = HtmlText(html).trimmingLeadingAndTrailingSpaces()
        if (description.htmlString.isBlank()) return null
        // The length counts markup too, so 3001 characters of HTML, tags included, open in a new
        // window even when less text shows.
        return DetailsItem.DescriptionItem(description, description.htmlString.length > NEW_WINDOW_LENGTH,
                ExpandablePanel.ShowMoreMode.whenExpandable, ExpandablePanel.ShowMoreMode.whenExpandable, false)
    }

    /**
     * Worldwide ignores the lists and carries no locations. Otherwise the result keeps the order
     * of locations, not of ids, a repeated id adds nothing, and no match gives null.
     */
    fun createLocationsItem(locations: List<Location>, ids: List<String>, worldwide: Boolean): DetailsItem.LocationsItem? =
            if (worldwide) DetailsItem.LocationsItem(emptyList(), true)
            else locations.filter { it.id in ids }.takeIf(List<Location>::isNotEmpty)?.let { DetailsItem.LocationsItem(it, false) }

    /**
     * Same filtering as locations: order from industries, null when nothing matches.
     */
    fun createIndustriesItem(industries: List<Industry>, ids: List<String>): DetailsItem.IndustriesItem? =
            industries.filter { it.id in ids }.takeIf(List<Industry>::isNotEmpty)?.let(DetailsItem::IndustriesItem)

    fun createTagsItem(tags: List<Tag>, ids: List<String>): DetailsItem.TagsItem? =
            tags.filter { it.id in ids }.takeIf(List<Tag>::isNotEmpty)?.let(DetailsItem::TagsItem)

    /**
     * A representative is flagged as the user when its id equals me's id; with me null, me?.id is
     * null and no representative with an id is flagged.
     */
    fun createMeetNowList(me: Attendee?, members: List<OrganizationRepresentative>, showSeeAll: Boolean): List<MeetNowListItem> =
            members.map { MeetNowListItem.RepresentativeItem(it, it.id == me?.id) } + listOfNotNull(MeetNowListItem.SeeAllItem.takeIf { showSeeAll })

    fun createMediaList(media: List<MediaItem>, showSeeAll: Boolean): List<MediaAdapterListItem> =
            media.map(MediaAdapterListItem::create) + listOfNotNull(MediaAdapterListItem.SeeAllItem.takeIf { showSeeAll })

    fun createProductList(products: List<Product>): List<DetailsItem> = products.map(DetailsItem::ProductItem)

    fun createDocumentList(files: List<FileItem>, showSeeAll: Boolean): List<DocumentListItem> =
            files.map { DocumentListItem.DocumentItem(it, getType(it)) } + listOfNotNull(DocumentListItem.SeeAllItem.takeIf { showSeeAll })

    /**
     * The when is an expression, so it must cover every RelatedContent type; only sessions carry a
     * time zone and the bookmark flag.
     */
    fun createRelatedItem(content: RelatedContent, showBookmarks: Boolean): DetailsItem = when (content) {
        is RelatedContent.Sessions -> DetailsItem.ScheduleItem(content.title, content.sessions, content.zoneId, showBookmarks)
        is RelatedContent.Speakers -> DetailsItem.SpeakerItem(content.title, content.speakers)
        is RelatedContent.Sponsors -> DetailsItem.SponsorItem(content.title, content.sponsors)
        is RelatedContent.Exhibitors -> DetailsItem.ExhibitorItem(content.title, content.exhibitors)
    }

    private companion object {
        /**
         * Counted in characters of the HTML string, not of the shown text.
         */
        const val NEW_WINDOW_LENGTH = 3000
    }
}
