/*
 * A registry of screens as ContentType constants. Each pairs a name, the fragment class that
 * ContentSwitcher creates and the params class it is opened with; P is inferred from that params
 * class. forFeature maps a drawer feature's type string to one of the constants with Empty params.
 * all() finds every constant by reflection over the object's public fields and keys each by its
 * name. Nothing ties a fragment class to its params class beyond this pairing. The fragment reads
 * its params with an unchecked cast, so a wrong class here fails only when the fragment reads
 * them.
 */
package com.brivivel.android.app.ui.navigation

import com.brivivel.android.app.fragments.meetnow.MeetNowMembersFragment
import com.brivivel.android.app.fragments.meetnow.MeetNowSettingsFragment
import com.brivivel.android.app.fragments.meetnow.MeetingFragment
import com.brivivel.android.app.fragments.meetnow.MeetingFailedFragment
import com.brivivel.android.app.ui.navigation.params.MeetNowMembersParams
import com.brivivel.android.app.ui.navigation.params.MeetingParams
import com.brivivel.android.app.ui.navigation.params.MeetingFailedParams

import com.brivivel.android.app.fragments.guide.InteractiveMapFragment
import com.brivivel.android.app.fragments.guide.RateReviewFragment
import com.brivivel.android.app.fragments.guide.SpeakerFragment
import com.brivivel.android.app.fragments.guide.ExhibitorProfileFragment
import com.brivivel.android.app.fragments.guide.SponsorProfileFragment
import com.brivivel.android.app.fragments.guide.SponsoredPostsFragment
import com.brivivel.android.app.ui.navigation.params.CreateConversationParams
import com.brivivel.android.app.ui.navigation.params.ExhibitorParams
import com.brivivel.android.app.ui.navigation.params.InteractiveMapParams
import com.brivivel.android.app.ui.navigation.params.RateReviewParams
import com.brivivel.android.app.ui.navigation.params.SpeakerParams
import com.brivivel.android.app.ui.navigation.params.SponsorParams
import com.brivivel.android.app.ui.navigation.params.SponsoredPostsParams
import com.brivivel.android.app.fragments.TimeLineFragment
import com.brivivel.android.app.fragments.schedule.BaseSessionFragment
import com.brivivel.android.app.fragments.schedule.RecommendedSessionFragment
import com.brivivel.android.app.fragments.schedule.RecommendedSessionsFragment
import com.brivivel.android.app.fragments.schedule.RecommendedSessionsParams
import com.brivivel.android.app.fragments.schedule.stream.SessionStreamFragment
import com.brivivel.android.app.fragments.schedule.stream.SessionStreamParams
import com.brivivel.android.app.fragments.attendees.AttendeeProfileFragment
import com.brivivel.android.app.fragments.attendees.AttendeesHostFragment
import com.brivivel.android.app.fragments.attendees.BadgeFragment
import com.brivivel.android.app.fragments.post.LikesListFragment
import com.brivivel.android.app.fragments.post.PostDetailsFragment
import com.brivivel.android.app.fragments.guide.list.ExhibitorsFragment
import com.brivivel.android.app.fragments.guide.list.SpeakersFragment
import com.brivivel.android.app.fragments.guide.list.SponsorsFragment
import com.brivivel.android.app.fragments.guide.filter.ScheduleFilteredListParams
import com.brivivel.android.app.fragments.schedule.ScheduleFilteredListFragment
import com.brivivel.android.app.fragments.schedule.ScheduleFragment
import com.brivivel.android.app.fragments.schedule.RegistrationCompletedFragment
import com.brivivel.android.app.fragments.schedule.TicketRegistrationFragment
import com.brivivel.android.app.fragments.schedule.TicketRegistrationParams
import com.brivivel.android.app.fragments.schedule.timezone.ScheduleTimezoneFragment
import com.brivivel.android.app.fragments.schedule.timezone.ScheduleTimezoneParams
import com.brivivel.android.app.fragments.schedule.stream.ZoomStreamFragment
import com.brivivel.android.app.fragments.schedule.stream.ZoomStreamParams
import com.brivivel.android.app.fragments.settings.CameraFragment
import com.brivivel.android.app.fragments.settings.LogoutFragment
import com.brivivel.android.app.fragments.slidingmenu.SearchFragment
import com.brivivel.android.app.fragments.guide.OrganizationDescriptionFragment
import com.brivivel.android.app.fragments.guide.AllMediaFragment
import com.brivivel.android.app.fragments.guide.AllProductsFragment
import com.brivivel.android.app.fragments.guide.ProductDetailsFragment
import com.brivivel.android.app.fragments.guide.AllDocumentsFragment
import com.brivivel.android.app.fragments.permissions.ExplainPermissionsFragment
import com.brivivel.android.app.model.features.base.Feature
import com.brivivel.android.app.ui.navigation.params.AllDocumentsParams
import com.brivivel.android.app.ui.navigation.params.PermissionsParams
import com.brivivel.android.app.ui.navigation.params.ProductParams
import com.brivivel.android.app.ui.navigation.params.AllProductsParams
import com.brivivel.android.app.ui.navigation.params.AllMediaParams
import com.brivivel.android.app.ui.navigation.params.OrganizationDescriptionParams
import com.brivivel.android.app.ui.navigation.params.AttendeeParams
import com.brivivel.android.app.ui.navigation.params.ChatParticipantParams
import com.brivivel.android.app.ui.navigation.params.Empty
import com.brivivel.android.app.fragments.bookmarks.FavoritesFragment
import com.brivivel.android.app.fragments.guide.NewsFragment
import com.brivivel.android.app.fragments.twitter.TwitterFragment
import com.brivivel.android.app.fragments.chat.ChannelListFragment
import com.brivivel.android.app.fragments.chat.ChatParticipantsFragment
import com.brivivel.android.app.fragments.chat.ConversationFragment
import com.brivivel.android.app.fragments.chat.CreateConversationFragment
import com.brivivel.android.app.fragments.chat.ImagePreviewFragment
import com.brivivel.android.app.ui.navigation.params.ConversationParams
import com.brivivel.android.app.ui.navigation.params.ImagePreviewParams
import com.brivivel.android.app.ui.navigation.params.ParticipantListParams
import com.brivivel.android.app.ui.navigation.params.PostDetailsParams
import com.brivivel.android.app.ui.navigation.params.PostLikesParams
import com.brivivel.android.app.ui.navigation.params.SessionParams

/** Every screen the content switcher can open. */
object ContentTypes {
    @JvmField
    val TIMELINE = ContentType("TIMELINE", TimeLineFragment::class.java, Empty::class.java)

    /**
     * forFeature cannot return this type, because its declared result takes only types with Empty
     * params.
     */
    @JvmField
    val SESSION_STREAM = ContentType("SESSION_STREAM", SessionStreamFragment::class.java, SessionStreamParams::class.java)

    /**
     * The names are the keys of all(), so each must stay unique; associateBy keeps the last
     * constant for a repeated name.
     */
    @JvmField
    val POST_LIKES = ContentType("POST_LIKES", LikesListFragment::class.java, PostLikesParams::class.java)

    @JvmField
    val POST_DETAILS = ContentType("POST_DETAILS", PostDetailsFragment::class.java, PostDetailsParams::class.java)

    /**
     * BadgeFragment takes ChatParticipantParams, not the AttendeeParams of ATTENDEE below, so
     * callers must build that class for it.
     */
    @JvmField
    val BADGE = ContentType("BADGE", BadgeFragment::class.java, ChatParticipantParams::class.java)

    /**
     * The profile screen needs AttendeeParams, while the ATTENDEES list further down opens with
     * Empty params.
     */
    @JvmField
    val ATTENDEE = ContentType("ATTENDEE", AttendeeProfileFragment::class.java, AttendeeParams::class.java)

    /**
     * The feature types "exhibitors", "sponsors" and "speakers" open these three list screens. The
     * single-item screens EXHIBITOR, SPONSOR and SPEAKER further down take their own params.
     */
    @JvmField
    val EXHIBITORS = ContentType("EXHIBITORS", ExhibitorsFragment::class.java, Empty::class.java)

    @JvmField
    val SPONSORS = ContentType("SPONSORS", SponsorsFragment::class.java, Empty::class.java)

    @JvmField
    val SPEAKERS = ContentType("SPEAKERS", SpeakersFragment::class.java, Empty::class.java)

    /**
     * Opened for a "schedule" feature. SCHEDULE_TIMEZONE, SCHEDULE_FILTERED_LIST, SESSION and the
     * registration types take their own params, so forFeature does not reach them.
     */
    @JvmField
    val SCHEDULE = ContentType("SCHEDULE", ScheduleFragment::class.java, Empty::class.java)

    @JvmField
    val SCHEDULE_TIMEZONE = ContentType("SCHEDULE_TIMEZONE", ScheduleTimezoneFragment::class.java, ScheduleTimezoneParams::class.java)

    /**
     * ZOOM_STREAM and SESSION_STREAM differ in both fragment and params class, so a caller that
     * picks one must build the matching params.
     */
    @JvmField
    val ZOOM_STREAM = ContentType("ZOOM_STREAM", ZoomStreamFragment::class.java, ZoomStreamParams::class.java)

    /**
     * Its params class sits with the guide filter code rather than in the navigation params
     * package; only the class object is used here.
     */
    @JvmField
    val SCHEDULE_FILTERED_LIST = ContentType("SCHEDULE_FILTERED_LIST", ScheduleFilteredListFragment::class.java, ScheduleFilteredListParams::class.java)

    @JvmField
    val SEARCH = ContentType("SEARCH", SearchFragment::class.java, Empty::class.java)

    /**
     * A "logout" feature opens this screen through the same fragment swap or full-screen path as
     * any other type.
     */
    @JvmField
    val LOGOUT = ContentType("LOGOUT", LogoutFragment::class.java, Empty::class.java)

    /**
     * The organization screens from here to ALL_DOCUMENTS each take a params class of their own,
     * so none of them is reached through forFeature.
     */
    @JvmField
    val ORGANIZATION_DESCRIPTION = ContentType("ORGANIZATION_DESCRIPTION", OrganizationDescriptionFragment::class.java, OrganizationDescriptionParams::class.java)

    @JvmField
    val ALL_MEDIA = ContentType("ALL_MEDIA", AllMediaFragment::class.java, AllMediaParams::class.java)

    @JvmField
    val ALL_PRODUCTS = ContentType("ALL_PRODUCTS", AllProductsFragment::class.java, AllProductsParams::class.java)

    @JvmField
    val PRODUCT = ContentType("PRODUCT", ProductDetailsFragment::class.java, ProductParams::class.java)

    @JvmField
    val ALL_DOCUMENTS = ContentType("ALL_DOCUMENTS", AllDocumentsFragment::class.java, AllDocumentsParams::class.java)

    @JvmField
    val EXPLAIN_PERMISSIONS = ContentType("EXPLAIN_PERMISSIONS", ExplainPermissionsFragment::class.java, PermissionsParams::class.java)

    /**
     * Reached through a feature of type "bookmarks"; the feature type string and this constant's
     * name differ.
     */
    @JvmField
    val FAVORITES = ContentType("FAVORITES", FavoritesFragment::class.java, Empty::class.java)

    @JvmField
    val NEWS = ContentType("NEWS", NewsFragment::class.java, Empty::class.java)

    /**
     * An "attendees" feature opens this host fragment, not the single profile of ATTENDEE.
     */
    @JvmField
    val ATTENDEES = ContentType("ATTENDEES", AttendeesHostFragment::class.java, Empty::class.java)

    /**
     * The params are Empty, yet forFeature maps no feature type to this screen.
     */
    @JvmField
    val CAMERA = ContentType("CAMERA", CameraFragment::class.java, Empty::class.java)

    @JvmField
    val TWITTER = ContentType("TWITTER", TwitterFragment::class.java, Empty::class.java)

    /**
     * The meet-now screens from here to MEETING_FAILED take their own params classes, so callers
     * open them directly with those params.
     */
    @JvmField
    val MEET_NOW_MEMBERS = ContentType("MEET_NOW_MEMBERS", MeetNowMembersFragment::class.java, MeetNowMembersParams::class.java)

    /**
     * MEET_NOW_PRE_MEETING and MEETING both take MeetingParams, so one params value fits either
     * screen.
     */
    @JvmField
    val MEET_NOW_PRE_MEETING = ContentType("MEET_NOW_PRE_MEETING", MeetNowSettingsFragment::class.java, MeetingParams::class.java)

    @JvmField
    val MEETING = ContentType("MEETING", MeetingFragment::class.java, MeetingParams::class.java)

    @JvmField
    val MEETING_FAILED = ContentType("MEETING_FAILED", MeetingFailedFragment::class.java, MeetingFailedParams::class.java)

    /**
     * CONVERSATION and GROUP_CHAT_DETAILS share ConversationParams but open different fragments.
     */
    @JvmField
    val CONVERSATION = ContentType("CONVERSATION", ConversationFragment::class.java, ConversationParams::class.java)

    @JvmField
    val CREATE_CONVERSATION = ContentType("CREATE_CONVERSATION", CreateConversationFragment::class.java, CreateConversationParams::class.java)

    /**
     * A "messenger" feature opens this list; the feature type, constant name and fragment name all
     * differ.
     */
    @JvmField
    val CHATS = ContentType("CHATS", ChannelListFragment::class.java, Empty::class.java)

    @JvmField
    val GROUP_CHAT_DETAILS = ContentType("GROUP_CHAT_DETAILS", ChatParticipantsFragment::class.java, ConversationParams::class.java)

    /**
     * ChatParticipantsFragment also backs GROUP_CHAT_DETAILS, so it receives either
     * ConversationParams or ParticipantListParams when it reads its arguments.
     */
    @JvmField
    val SHOW_CHAT_PARTICIPANTS = ContentType("SHOW_CHAT_PARTICIPANTS", ChatParticipantsFragment::class.java, ParticipantListParams::class.java)

    @JvmField
    val IMAGE_PREVIEW = ContentType("IMAGE_PREVIEW", ImagePreviewFragment::class.java, ImagePreviewParams::class.java)

    /** The screen of a drawer feature, by the feature's type; null for one with no screen of its own (the drawer leaves it out). */
    @JvmStatic
    fun forFeature(feature: Feature): ContentType<Empty>? = when (feature.type()) {
        "timeline" -> TIMELINE
        "exhibitors" -> EXHIBITORS
        "sponsors" -> SPONSORS
        "speakers" -> SPEAKERS
        "schedule" -> SCHEDULE
        "search" -> SEARCH
        "logout" -> LOGOUT
        "bookmarks" -> FAVORITES
        "news" -> NEWS
        "attendees" -> ATTENDEES
        "twitter" -> TWITTER
        "messenger" -> CHATS
        else -> null
    }

    /**
     * ContentSwitcherCompat creates every fragment class listed here with newInstance, so each
     * needs a public no-argument constructor. SESSION and RECOMMENDED_SESSION share SessionParams;
     * here the fragment class alone decides which screen opens.
     */
    @JvmField
    val SESSION = ContentType("SESSION", BaseSessionFragment::class.java, SessionParams::class.java)

    @JvmField
    val RECOMMENDED_SESSION = ContentType("RECOMMENDED_SESSION", RecommendedSessionFragment::class.java, SessionParams::class.java)

    /**
     * Its params class comes from the schedule fragments package, beside the fragment itself.
     */
    @JvmField
    val RECOMMENDED_SESSIONS = ContentType("RECOMMENDED_SESSIONS", RecommendedSessionsFragment::class.java, RecommendedSessionsParams::class.java)

    @JvmField
    val TICKET_REGISTRATION = ContentType("TICKET_REGISTRATION", TicketRegistrationFragment::class.java, TicketRegistrationParams::class.java)

    /**
     * The params are Empty, yet forFeature never returns this type.
     */
    @JvmField
    val REGISTRATION_COMPLETED = ContentType("REGISTRATION_COMPLETED", RegistrationCompletedFragment::class.java, Empty::class.java)

    /**
     * EXHIBITOR, SPONSOR and SPEAKER each take their own params class, unlike the Empty-params
     * list screens for the same kinds.
     */
    @JvmField
    val EXHIBITOR = ContentType("EXHIBITOR", ExhibitorProfileFragment::class.java, ExhibitorParams::class.java)

    @JvmField
    val SPONSOR = ContentType("SPONSOR", SponsorProfileFragment::class.java, SponsorParams::class.java)

    @JvmField
    val SPEAKER = ContentType("SPEAKER", SpeakerFragment::class.java, SpeakerParams::class.java)

    /**
     * Takes RateReviewParams. RatingsProvider reads featureId, itemType and itemId from the same
     * class to reach the backend's ratings.
     */
    @JvmField
    val RATE_OR_REVIEW = ContentType("RATE_OR_REVIEW", RateReviewFragment::class.java, RateReviewParams::class.java)

    @JvmField
    val INTERACTIVE_MAP = ContentType("INTERACTIVE_MAP", InteractiveMapFragment::class.java, InteractiveMapParams::class.java)

    /**
     * The last constant. all() reads all of them when it is called, after the object is
     * initialised, so declaration order does not matter.
     */
    @JvmField
    val SPONSORED_POSTS = ContentType("SPONSORED_POSTS", SponsoredPostsFragment::class.java, SponsoredPostsParams::class.java)

    /** Every content type, by name. */
    @JvmStatic
    fun all(): Map<String, ContentType<*>> =
        ContentTypes::class.java.fields.mapNotNull { it.get(null) as? ContentType<*> }.associateBy { it.name }
}
