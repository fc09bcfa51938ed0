/*
 * Renders a details screen from a list of mixed DetailsItem rows in a RecyclerView.
 * getItemViewType maps each item's runtime subtype to a private int constant. onCreateViewHolder
 * inflates the layout and holder for that constant. onBindViewHolder casts the holder back to its
 * concrete class, binds the item, and connects it to the adapter's nullable listener properties.
 * Most listeners are handed over on every bind. bookmarkController is only passed when a holder is
 * created, and isDarkStyle is fixed when the adapter is constructed.
 */
package com.brivivel.android.app.adapters.guide.details

import android.view.ViewGroup

import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.AbstractAdapterKt
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.adapters.documents.DocumentListItem
import com.brivivel.android.app.adapters.guide.details.DetailsItem.GroupItem.SeeAllItemType.DOCUMENTS
import com.brivivel.android.app.adapters.guide.details.DetailsItem.GroupItem.SeeAllItemType.MEDIA
import com.brivivel.android.app.adapters.guide.details.DetailsItem.GroupItem.SeeAllItemType.MEET_NOW
import com.brivivel.android.app.adapters.sections.holders.GroupHolder
import com.brivivel.android.app.model.attendee.OrganizationRepresentative
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.Speaker
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.model.media.MediaItem
import com.brivivel.android.app.widget.controller.FollowBookmarkController
import com.brivivel.android.app.widget.controller.SessionReminderController

class DetailsAdapter(private val isDarkStyle: Boolean = false) :
    AbstractAdapterKt<DetailsItem, BaseViewHolderKt<out DetailsItem>>() {

    /**
     * Shared by group headers and by the meet-now, document and media gallery rows. For those
     * three rows the adapter itself supplies MEET_NOW, DOCUMENTS or MEDIA as the argument.
     */
    var onSeeAllClick: ((DetailsItem.GroupItem.SeeAllItemType) -> Unit)? = null
    var itemClickListener: ((DetailsItem) -> Unit)? = null
    /**
     * Only read in onCreateViewHolder as a constructor argument, so holders already created keep
     * the value it had at that moment; set it before the first layout pass.
     */
    var bookmarkController: FollowBookmarkController? = null
    /**
     * Assigned to each schedule holder on every bind, so a new value reaches a row the next time
     * that row is bound.
     */
    var sessionReminderController: SessionReminderController? = null
    var representativeListener: ((OrganizationRepresentative) -> Unit)? = null
    var meetRepresentativeListener: ((OrganizationRepresentative) -> Unit)? = null
    var socialClickListener: ((String, DetailsItem.SocialItem.Type) -> Unit)? = null
    var tagClickListener: ((String) -> Unit)? = null
    var actionButtonClickListener: ((String) -> Unit)? = null
    var productActionClickListener: ((String, String) -> Unit)? = null
    /**
     * Returns a Boolean to the description holder; when this property is null, the wrapper in
     * onBindViewHolder answers false.
     */
    var onShowFullDescription: ((DetailsItem.DescriptionItem) -> Boolean)? = null
    var onRelatedSessionClick: ((Session) -> Unit)? = null
    var onRelatedSpeakerClick: ((Speaker) -> Unit)? = null
    var onRelatedSponsorClick: ((Sponsor) -> Unit)? = null
    var onRelatedExhibitorClick: ((Exhibitor) -> Unit)? = null
    var mediaClickListener: ((MediaItem) -> Unit)? = null
    var documentClickListener: ((DocumentListItem.DocumentItem) -> Unit)? = null

    /**
     * The when has no else branch, so it compiles only while it covers every DetailsItem subtype;
     * adding a subtype forces a new mapping here, and the new constant also needs a branch in
     * onCreateViewHolder or creation throws.
     */
    override fun getItemViewType(position: Int): Int {
        // For example, a DescriptionItem yields 4, which onCreateViewHolder turns into a
        // DescriptionViewHolder with the expandable webview layout.
        return when (items[position]) {
            is DetailsItem.GroupItem -> TYPE_GROUP
            is DetailsItem.RatingItem -> TYPE_RATING
            is DetailsItem.ReviewItem -> TYPE_REVIEW
            is DetailsItem.LevelItem -> TYPE_LEVEL_TAG
            is DetailsItem.TagsItem -> TYPE_SIMPLE_TAGS
            is DetailsItem.LocationsItem -> TYPE_LOCATION_TAGS
            is DetailsItem.IndustriesItem -> TYPE_INDUSTRY_TAGS
            is DetailsItem.SocialItem -> TYPE_SOCIAL
            is DetailsItem.GetStartedItem -> TYPE_GET_STARTED
            is DetailsItem.DescriptionItem -> TYPE_DESCRIPTION
            is DetailsItem.BoothItem -> TYPE_BOOTH
            is DetailsItem.DocumentItem -> TYPE_DOCUMENT
            is DetailsItem.ProductItem -> TYPE_PRODUCT
            is DetailsItem.MeetNowItem -> TYPE_MEET_NOW
            is DetailsItem.MediaGalleryItem -> TYPE_MEDIA_GALLERY
            is DetailsItem.SponsoredPostsItem -> TYPE_SPONSORED_POSTS
            is DetailsItem.ScheduleItem -> TYPE_SCHEDULE
            is DetailsItem.SpeakerItem -> TYPE_SPEAKER
            is DetailsItem.SponsorItem -> TYPE_SPONSOR
            is DetailsItem.ExhibitorItem -> TYPE_EXHIBITOR
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolderKt<out DetailsItem>, position: Int) {
        // Every cast below relies on getItemViewType and onCreateViewHolder agreeing on the holder
        // class for a subtype; if they disagree, the cast throws ClassCastException.
        when (val item = items[position]) {
            is DetailsItem.DescriptionItem -> {
                val holder = holder as DescriptionViewHolder
                holder.onBind(item)
                // Wrapping the property in a lambda means the adapter's current listener and this
                // bound item are read when the holder fires, not when the row is bound.
                holder.onShowFullDescription = { onShowFullDescription?.invoke(item) ?: false }
            }
            is DetailsItem.SocialItem -> {
                val holder = holder as SocialViewHolder
                holder.onBind(item)
                // Passes the property's current value, so reassigning socialClickListener later
                // only reaches this row after it is bound again; the tag, document and
                // related-item listeners below behave the same way.
                holder.setOnClick(socialClickListener)
            }
            is DetailsItem.TagsItem -> {
                val holder = holder as SimpleTagsViewHolder
                holder.onBind(item)
                holder.onTagClick(tagClickListener)
            }
            is DetailsItem.LocationsItem -> {
                val holder = holder as LocationTagsViewHolder
                holder.onBind(item)
                holder.onTagClick(tagClickListener)
            }
            is DetailsItem.IndustriesItem -> {
                val holder = holder as IndustryTagsViewHolder
                holder.onBind(item)
                holder.onTagClick(tagClickListener)
            }
            is DetailsItem.ProductItem -> {
                val holder = holder as ProductViewHolder
                holder.onBind(item)
                // The action callback forwards the action URL and product id unchanged to
                // productActionClickListener.
                holder.onProductActionClicked(item) { actionUrl, productId ->
                    productActionClickListener?.invoke(actionUrl, productId)
                }
                // A tap on the row itself reports the whole ProductItem through itemClickListener,
                // separately from the product action.
                holder.itemView.setOnClickListener {
                    itemClickListener?.invoke(item)
                }
            }
            is DetailsItem.MeetNowItem -> {
                val holder = holder as MeetNowViewHolder
                holder.onBind(item)
                holder.onSeeAllClick { onSeeAllClick?.invoke(MEET_NOW) }
                holder.onRepresentativeClick(representativeListener)
                holder.onMeetRepresentativeClick(meetRepresentativeListener)
            }
            is DetailsItem.GetStartedItem -> {
                val holder = holder as GetStartedViewHolder
                holder.onBind(item)
                holder.onClick = actionButtonClickListener
            }
            is DetailsItem.GroupItem -> {
                val holder = holder as GroupHolder
                holder.onBind(item)
                // Here the holder, not the adapter, supplies the SeeAllItemType argument when it
                // calls the shared callback.
                holder.onSeeAllClick = onSeeAllClick
            }
            is DetailsItem.DocumentItem -> {
                val holder = holder as DocumentViewHolder
                holder.onBind(item)
                holder.onSeeAllClick { onSeeAllClick?.invoke(DOCUMENTS) }
                holder.onDocumentClick(documentClickListener)
            }
            is DetailsItem.ScheduleItem -> {
                val holder = holder as ScheduleViewHolder
                // Set before onBind so the controller is already in place while the row is being
                // bound.
                holder.sessionReminderController = sessionReminderController
                holder.onBind(item)
                holder.setOnSessionClick(onRelatedSessionClick)
            }
            is DetailsItem.SpeakerItem -> {
                val holder = holder as SpeakerViewHolder
                holder.onBind(item)
                // This holder receives onRelatedSpeakerClick.
                holder.setOnSessionClick(onRelatedSpeakerClick)
            }
            is DetailsItem.MediaGalleryItem -> {
                val holder = holder as MediaGalleryViewHolder
                holder.onBind(item)
                holder.onSeeAllClick { onSeeAllClick?.invoke(MEDIA) }
                holder.onMediaClick(mediaClickListener)
            }
            is DetailsItem.SponsorItem -> {
                val holder = holder as SponsorViewHolder
                holder.onBind(item)
                holder.setOnSponsorClick(onRelatedSponsorClick)
            }
            is DetailsItem.ExhibitorItem -> {
                val holder = holder as ExhibitorViewHolder
                holder.onBind(item)
                holder.setOnExhibitorClick(onRelatedExhibitorClick)
            }
            else -> {
                // Reached by RatingItem, ReviewItem, LevelItem, BoothItem and SponsoredPostsItem.
                // The cast is unchecked because the holder's type parameter is out-projected and
                // onBind needs to accept the item. Generics are erased, so the item's type is not
                // checked at runtime.
                @Suppress("UNCHECKED_CAST")
                (holder as BaseViewHolderKt<DetailsItem>).onBind(item)
                // The row-level listener is replaced on every bind, so a recycled holder reports
                // its current item rather than the one it showed before.
                holder.itemView.setOnClickListener {
                    itemClickListener?.invoke(item)
                }
            }
        }
    }

    /**
     * Every layout is inflated with attachToParent = false, because RecyclerView attaches holder
     * views itself; a view type without a branch throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            : BaseViewHolderKt<out DetailsItem> = when (viewType) {

        TYPE_RATING -> {
            RatingViewHolder(parent.layout(R.layout.adapter_item_rating, attachToParent = false))
        }
        TYPE_REVIEW -> {
            ReviewViewHolder(parent.layout(R.layout.adapter_item_review, attachToParent = false))
        }
        TYPE_SOCIAL -> {
            SocialViewHolder(parent.layout(R.layout.adapter_item_social_panel, attachToParent = false))
        }
        TYPE_DESCRIPTION -> {
            DescriptionViewHolder(parent.layout(R.layout.adapter_item_expandable_webview, attachToParent = false))

        }
        TYPE_GET_STARTED -> {
            GetStartedViewHolder(parent.layout(R.layout.adapter_item_get_started_action, attachToParent = false))
        }
        TYPE_BOOTH -> {
            BoothViewHolder(parent.layout(R.layout.adapter_item_booth, attachToParent = false))
        }
        TYPE_DOCUMENT -> {
            DocumentViewHolder(parent.layout(R.layout.adapter_item_document_gallery, attachToParent = false))
        }
        TYPE_MEET_NOW -> {
            MeetNowViewHolder(parent.layout(R.layout.adapter_item_meet_now_gallery, attachToParent = false))
        }
        // An anonymous subclass that adds nothing to BaseViewHolderKt, so this row shows only its
        // layout plus whatever the base onBind does.
        TYPE_SPONSORED_POSTS -> object : BaseViewHolderKt<DetailsItem.SponsoredPostsItem>(parent.layout(R.layout.adapter_item_sponsored_posts, attachToParent = false)) {}
        TYPE_SIMPLE_TAGS -> {
            SimpleTagsViewHolder(parent.layout(R.layout.adapter_item_simple_tags, attachToParent = false), isDarkStyle = isDarkStyle)
        }
        TYPE_LEVEL_TAG -> {
            LevelViewHolder(parent.layout(R.layout.adapter_item_level_tag, attachToParent = false), isDarkStyle = isDarkStyle)
        }
        TYPE_LOCATION_TAGS -> {
            // Location and industry tags reuse the simple tags layout and differ only by holder
            // class; all three tag holders receive isDarkStyle.
            LocationTagsViewHolder(parent.layout(R.layout.adapter_item_simple_tags, attachToParent = false), isDarkStyle = isDarkStyle)
        }
        TYPE_INDUSTRY_TAGS -> {
            IndustryTagsViewHolder(parent.layout(R.layout.adapter_item_simple_tags, attachToParent = false), isDarkStyle = isDarkStyle)
        }
        TYPE_GROUP -> {
            GroupHolder(parent.layout(R.layout.adapter_item_section_header_see_all, attachToParent = false))
        }
        TYPE_PRODUCT -> {
            ProductViewHolder(parent.layout(R.layout.adapter_item_product, attachToParent = false))
        }
        TYPE_SCHEDULE -> {
            ScheduleViewHolder(parent.layout(R.layout.adapter_item_related_schedule, attachToParent = false))
        }
        TYPE_MEDIA_GALLERY -> {
            MediaGalleryViewHolder(parent.layout(R.layout.adapter_item_media_gallery, attachToParent = false))
        }
        TYPE_SPEAKER -> {
            // The speaker, sponsor and exhibitor holders capture bookmarkController once here;
            // rebinding does not pass it again.
            SpeakerViewHolder(parent.layout(R.layout.adapter_item_related_speaker, attachToParent = false), bookmarkController = bookmarkController)
        }
        TYPE_SPONSOR -> {
            SponsorViewHolder(parent.layout(R.layout.adapter_item_related_sponsor_list, attachToParent = false), bookmarkController = bookmarkController)
        }
        TYPE_EXHIBITOR -> {
            ExhibitorViewHolder(parent.layout(R.layout.adapter_item_related_exhibitor_list, attachToParent = false), bookmarkController = bookmarkController)
        }
        else -> throw IllegalArgumentException("Unknown view type")
    }

    /**
     * These values only need to be distinct, since they are used only between getItemViewType and
     * onCreateViewHolder. If two constants shared a number, the first matching branch in
     * onCreateViewHolder would win. For example, if TYPE_REVIEW were also 1, review rows would get
     * a RatingViewHolder, and the ReviewItem branch would never be reached.
     */
    companion object {
        private const val TYPE_GROUP = 0

        private const val TYPE_RATING = 1
        private const val TYPE_REVIEW = 2
        private const val TYPE_SOCIAL = 3
        private const val TYPE_DESCRIPTION = 4
        private const val TYPE_GET_STARTED = 5
        private const val TYPE_BOOTH = 6
        private const val TYPE_DOCUMENT = 7
        private const val TYPE_MEET_NOW = 8
        private const val TYPE_SPONSORED_POSTS = 9
        private const val TYPE_SIMPLE_TAGS = 10
        private const val TYPE_LOCATION_TAGS = 11
        private const val TYPE_INDUSTRY_TAGS = 12
        private const val TYPE_LEVEL_TAG = 13
        private const val TYPE_PRODUCT = 14
        private const val TYPE_SCHEDULE = 15
        private const val TYPE_MEDIA_GALLERY = 16
        private const val TYPE_SPEAKER = 17
        private const val TYPE_SPONSOR = 18
        private const val TYPE_EXHIBITOR = 19
    }
}
