/*
 * Sealed models for the rows of a details screen: each subclass holds the data for one kind of
 * row, and code that renders them can branch with an exhaustive when over DetailsItem. Most
 * subclasses only carry values, while ProductItem also derives a cleaned HTML description from its
 * product when it is built.
 */
package com.brivivel.android.app.adapters.guide.details

import com.brivivel.android.app.adapters.documents.DocumentListItem
import com.brivivel.android.app.adapters.media.MediaAdapterListItem
import com.brivivel.android.app.adapters.meetnow.MeetNowListItem
import com.brivivel.android.app.model.features.items.Booth
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.Industry
import com.brivivel.android.app.model.features.items.InteractiveMap
import com.brivivel.android.app.model.features.items.Location
import com.brivivel.android.app.model.features.items.Product
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.Speaker
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.model.features.items.Tag
import com.brivivel.android.app.utils.html.HtmlText
import com.brivivel.android.app.widget.ExpandablePanel
import org.threeten.bp.ZoneId

/**
 * Subclasses may only be declared in this package and module, so a when over every case needs no
 * else branch.
 */
sealed class DetailsItem {
    /**
     * A singleton carrying no data, so every reference is the same instance and compares equal.
     */
    object SponsoredPostsItem : DetailsItem()

    /**
     * With all defaults, the result is a plain header with only a title: total 0, no see-all link,
     * type NONE.
     */
    data class GroupItem(val title: String,
                         val total: Int = 0,
                         val showSeeAll: Boolean = false,
                         val seeAllItemType: SeeAllItemType = SeeAllItemType.NONE)
        : DetailsItem() {
        enum class SeeAllItemType {
            MEET_NOW, DOCUMENTS, PRODUCTS, MEDIA, NONE
        }
    }

    data class GetStartedItem(val label: String, val link: String) : DetailsItem()

    /**
     * No ranges are enforced here, so counts and ratings pass through exactly as given.
     */
    data class RatingItem(val ratesCount: Int,
                          val averageRating: Float,
                          val userRating: Int,
                          val showAverage: Boolean)
        : DetailsItem()

    data class LevelItem(val level: String) : DetailsItem()
    data class TagsItem(val tags: List<Tag>) : DetailsItem()
    data class LocationsItem(val locations: List<Location>, val worldwide: Boolean) : DetailsItem()
    data class IndustriesItem(val industries: List<Industry>) : DetailsItem()
    data class ReviewItem(val hasReview: Boolean) : DetailsItem()

    /**
     * Only the four social URLs may be null; website, phone and email are always non-null strings,
     * possibly empty.
     */
    data class SocialItem(val linkedInUrl: String?,
                          val facebookUrl: String?,
                          val twitterUrl: String?,
                          val instagramUrl: String?,
                          val websiteUrl: String,
                          val phone: String,
                          val email: String) : DetailsItem() {
        /**
         * Each constant except FULL_CONTACT has a matching field in SocialItem.
         */
        enum class Type {
            WEBSITE, PHONE, EMAIL,
            TWITTER, INSTAGRAM, LINKEDIN, FACEBOOK,
            /**
             * FULL_CONTACT has no matching field in SocialItem.
             */
            FULL_CONTACT
        }
    }

    data class ProductItem(val product: Product) : DetailsItem() {
        /**
         * Built once in the constructor and declared in the body, so it is left out of equals,
         * hashCode, copy and toString. The three cleanup steps run in the order written: trim
         * spaces, then strip images, then replace headers.
         */
        val description = HtmlText(product.description)
                .trimmingLeadingAndTrailingSpaces()
                .strippingImages()
                .replacingHeaders()
    }

    /**
     * shadowMode and showMoreMode share a type but are set independently.
     */
    data class DescriptionItem(val description: HtmlText,
                               val shouldOpenInNewWindow: Boolean,
                               val shadowMode: ExpandablePanel.ShowMoreMode,
                               val showMoreMode: ExpandablePanel.ShowMoreMode,
                               val expanded: Boolean)
        : DetailsItem()

    data class BoothItem(val map: InteractiveMap, val booth: Booth) : DetailsItem()
    data class DocumentItem(val documents: List<DocumentListItem>) : DetailsItem()
    data class MeetNowItem(val members: List<MeetNowListItem>) : DetailsItem()
    data class MediaGalleryItem(val media: List<MediaAdapterListItem>) : DetailsItem()

    data class ScheduleItem(val title: String,
                            val sessions: List<Session>,
                            val zoneId:ZoneId,
                            val isShowBookmarks:Boolean)
        :DetailsItem()
    /**
     * Like SponsorItem and ExhibitorItem, this pairs a section title with the list shown under it.
     */
    data class SpeakerItem(val title: String, val speakers:List<Speaker>):DetailsItem()
    data class SponsorItem(val title: String, val sponsors:List<Sponsor>):DetailsItem()
    data class ExhibitorItem(val title:String,val exhibitors:List<Exhibitor>):DetailsItem()

}
