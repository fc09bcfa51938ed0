/*
 * Builds detail item lists with ExhibitorDetailsComposer and SponsorDetailsComposer from hand-made
 * model objects and checks their order, caps and content. Each composer takes a context and a
 * ConfigDetails holding the item's feature. Its extra inputs, such as files, members, the user,
 * sponsored ads and rating options, are set on it before compose runs. labels turns the result
 * into short strings so a whole list can be compared in one assertion.
 */
package com.brivivel.android.app.adapters.guide.details

import androidx.test.core.app.ApplicationProvider
import com.brivivel.android.app.adapters.documents.DocumentListItem
import com.brivivel.android.app.adapters.meetnow.MeetNowListItem
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.attendee.OrganizationRepresentative
import com.brivivel.android.app.model.config.ConfigDetails
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.FileItem
import com.brivivel.android.app.model.features.items.Location
import com.brivivel.android.app.model.features.items.Product
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.model.features.items.Tag
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComposersTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    private fun List<DetailsItem>.labels() = map {
        // A group becomes "title total", plus " +" when it shows See all, e.g. seven
        // representatives give "Meet now 7 +"; every other item becomes its class's simple name.
        if (it is DetailsItem.GroupItem) "${it.title} ${it.total}${if (it.showSeeAll) " +" else ""}" else it::class.java.simpleName
    }

    @Test
    fun sectionsAreCappedWithSeeAllAndEmptySectionsLeftOut() {
        // Four products and seven representatives are more than the sections show; the button has
        // a label but no link.
        val exhibitor = Exhibitor("x9", "f-x", buttonLabel = "Demo",
                products = (1..4).map { Product("p$it") }, representatives = (1..7).map { OrganizationRepresentative("a$it", "Rep $it") })
        val composer = ExhibitorDetailsComposer(context, ConfigDetails("Event", listOf(ExhibitorsFeature("f-x", "Exhibitors", "exhibitors")))).apply {
            // Six files, so the documents section gets a See all.
            files = (1..6).map { FileItem("d$it", "file$it.pdf") }
            members = exhibitor.representatives()
            // Only a2 among the representatives is the user.
            me = Attendee("a2")
            hasSponsoredAds = true
            // With the review on and the rating off, a ReviewItem appears ahead of the sponsored
            // posts.
            ratingItemCreator = RatingItemCreator(showReview = true, showRating = false, showAverageRating = false)
        }

        // Four products give three ProductItem rows under "Products 4 +".
        val items = composer.compose(exhibitor)

        // No contacts, no link for the button, nothing about it: no social row, no button, no "About".
        assertEquals(listOf("ReviewItem", "SponsoredPostsItem", "Meet now 7 +", "MeetNowItem", "Products 4 +", "ProductItem", "ProductItem",
                "ProductItem", "Documents 6 +", "DocumentItem"), items.labels())
        val members = items.filterIsInstance<DetailsItem.MeetNowItem>().single().members
        // Five of the seven representatives get rows, and a2, the second, is the only one marked
        // as the user.
        assertEquals(listOf(false, true, false, false, false), members.filterIsInstance<MeetNowListItem.RepresentativeItem>().map { it.isMe })
        // The See all row closes the member list.
        assertEquals(MeetNowListItem.SeeAllItem, members.last())
        // Six documents are five files plus the See all row checked next.
        assertEquals(6, items.filterIsInstance<DetailsItem.DocumentItem>().single().documents.size)
        assertEquals(DocumentListItem.SeeAllItem, items.filterIsInstance<DetailsItem.DocumentItem>().single().documents.last())
    }

    @Test
    fun aboutHoldsTheSponsorsOwnTagsAndARatingWinsOverAReview() {
        // The feature defines two tags and one location; the sponsor picks only t2.
        val feature = SponsorsFeature("f-s", "Sponsors", "sponsors", locations = listOf(Location("l1", "Europe")),
                tags = listOf(Tag("t1", "Cloud"), Tag("t2", "AI")))
        // Unlike the exhibitor, this sponsor has a website, a shown button with a link and a
        // description, and the list gains SocialItem, GetStartedItem and the About section.
        val sponsor = Sponsor("s9", "f-s", level = "Gold", description = "<p>Hi</p>", website = "https://s9.example",
                showButton = true, buttonLabel = "Try", buttonLink = "https://s9.example/try", tagIds = listOf("t2"), worldwide = true,
                products = listOf(Product("p1")))
        val composer = SponsorDetailsComposer(context, ConfigDetails("Event", listOf(feature))).apply {
            // With rating and review both on, only a RatingItem appears.
            ratingItemCreator = RatingItemCreator(showReview = true, showRating = true, showAverageRating = true)
        }

        val items = composer.compose(sponsor)

        // About has a total of 0 and no " +"; one product gets no " +" either.
        assertEquals(listOf("SocialItem", "GetStartedItem", "RatingItem", "About 0", "DescriptionItem", "LevelItem", "LocationsItem",
                "TagsItem", "Products 1", "ProductItem"), items.labels())
        // Only the sponsor's own tag t2 is shown, under the name the feature gives it.
        assertEquals(listOf("AI"), items.filterIsInstance<DetailsItem.TagsItem>().single().tags.map { it.name })
        // worldwide passes through to the locations item.
        assertEquals(true, items.filterIsInstance<DetailsItem.LocationsItem>().single().worldwide)
    }
}
