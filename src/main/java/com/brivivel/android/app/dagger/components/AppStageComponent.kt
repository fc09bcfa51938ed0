/*
 * Declares the per-event Dagger subcomponent that fills screens' @Inject members.
 * AppComponent.appStageComponent creates it with an AppStageModule. It sees every AppModule
 * binding as well as its own, and it keeps one instance of each @AppStageScope binding, such as
 * KeenHelper, for its lifetime. Each overload is a members-injection method for one screen class.
 */
package com.brivivel.android.app.dagger.components

import com.brivivel.android.app.fragments.meetnow.MeetNowMembersFragment
import com.brivivel.android.app.fragments.meetnow.MeetNowSettingsFragment
import com.brivivel.android.app.fragments.meetnow.MeetingFragment
import com.brivivel.android.app.fragments.meetnow.MeetingFailedFragment
import com.brivivel.android.app.fragments.meetnow.pages.MeetingOrganizationDetailsFragment

import com.brivivel.android.app.fragments.guide.ExhibitorProfileFragment
import com.brivivel.android.app.fragments.guide.SponsorProfileFragment
import com.brivivel.android.app.fragments.guide.SponsoredPostsFragment
import com.brivivel.android.app.fragments.guide.SpeakerFragment
import com.brivivel.android.app.fragments.guide.RateReviewFragment
import com.brivivel.android.app.fragments.note.NewNoteFragment
import com.brivivel.android.app.fragments.note.NotesFragment
import com.brivivel.android.app.fragments.bookmarks.FavoritesFragment
import com.brivivel.android.app.fragments.guide.NewsFragment
import com.brivivel.android.app.fragments.twitter.TwitterFragment
import com.brivivel.android.app.dagger.AppStageScope
import com.brivivel.android.app.dagger.modules.AppStageModule
import com.brivivel.android.app.fragments.guide.AllDocumentsFragment
import com.brivivel.android.app.fragments.guide.AllMediaFragment
import com.brivivel.android.app.fragments.schedule.RegistrationCompletedFragment
import com.brivivel.android.app.fragments.guide.FullContactBottomSheet
import com.brivivel.android.app.fragments.guide.AllProductsFragment
import com.brivivel.android.app.fragments.guide.ProductDetailsFragment
import com.brivivel.android.app.fragments.guide.OrganizationDescriptionFragment
import com.brivivel.android.app.fragments.TimeLineFragment
import com.brivivel.android.app.fragments.gallery.FullScreenGalleryFragment
import com.brivivel.android.app.fragments.attendees.AttendeeProfileFragment
import com.brivivel.android.app.fragments.attendees.AttendeeFragment
import com.brivivel.android.app.fragments.attendees.LeaderboardFragment
import com.brivivel.android.app.fragments.attendees.BadgeFragment
import com.brivivel.android.app.fragments.post.LikesListFragment
import com.brivivel.android.app.fragments.post.PostDetailsFragment
import com.brivivel.android.app.fragments.schedule.BaseSessionFragment
import com.brivivel.android.app.fragments.schedule.RecommendedSessionFragment
import com.brivivel.android.app.fragments.schedule.DayFragment
import com.brivivel.android.app.fragments.schedule.ScheduleFilteredListFragment
import com.brivivel.android.app.fragments.schedule.RecommendedSessionsFragment
import com.brivivel.android.app.fragments.schedule.ScheduleFragment
import com.brivivel.android.app.fragments.schedule.TicketRegistrationFragment
import com.brivivel.android.app.fragments.schedule.timezone.ScheduleTimezoneFragment
import com.brivivel.android.app.fragments.slidingmenu.NavigationFragment
import com.brivivel.android.app.fragments.guide.list.ExhibitorsFragment
import com.brivivel.android.app.fragments.guide.list.SpeakersFragment
import com.brivivel.android.app.fragments.guide.list.SponsorsFragment
import com.brivivel.android.app.fragments.slidingmenu.SearchFragment
import com.brivivel.android.app.fragments.settings.LogoutFragment
import com.brivivel.android.app.fragments.chat.ChannelListFragment
import com.brivivel.android.app.fragments.chat.ConversationFragment
import com.brivivel.android.app.fragments.chat.CreateConversationFragment
import dagger.Subcomponent

/** What one event's screens are injected from. */
@AppStageScope
@Subcomponent(modules = [AppStageModule::class])
interface AppStageComponent {
    fun inject(fragment: NavigationFragment)

    /**
     * A fragment must call its inject before reading its injected members; until then they are
     * unset.
     */
    fun inject(fragment: TimeLineFragment)

    fun inject(fragment: FullScreenGalleryFragment)

    fun inject(fragment: LikesListFragment)

    fun inject(fragment: PostDetailsFragment)

    fun inject(fragment: BadgeFragment)

    fun inject(fragment: AttendeeProfileFragment)

    fun inject(fragment: ExhibitorsFragment)

    fun inject(fragment: SponsorsFragment)

    fun inject(fragment: SpeakersFragment)

    /**
     * The overload is chosen by the argument's compile-time type, so a fragment passes itself as
     * its own class.
     */
    fun inject(fragment: ScheduleFragment)

    fun inject(fragment: DayFragment)

    fun inject(fragment: ScheduleFilteredListFragment)

    fun inject(fragment: ScheduleTimezoneFragment)

    fun inject(fragment: SearchFragment)

    fun inject(fragment: LogoutFragment)

    fun inject(fragment: OrganizationDescriptionFragment)

    fun inject(fragment: AllMediaFragment)

    fun inject(fragment: AllProductsFragment)

    fun inject(fragment: ProductDetailsFragment)

    fun inject(fragment: AllDocumentsFragment)

    fun inject(fragment: FullContactBottomSheet)

    fun inject(fragment: FavoritesFragment)

    fun inject(fragment: NewsFragment)

    fun inject(fragment: AttendeeFragment)

    fun inject(fragment: LeaderboardFragment)

    /**
     * Injection goes by the declared type: a subclass passed here gets only the members of
     * BaseSessionFragment and its supertypes, not those it declares itself.
     */
    fun inject(fragment: BaseSessionFragment)

    fun inject(fragment: RecommendedSessionFragment)

    fun inject(fragment: TwitterFragment)

    fun inject(fragment: MeetNowMembersFragment)

    fun inject(fragment: MeetNowSettingsFragment)

    fun inject(fragment: MeetingFragment)

    fun inject(fragment: MeetingFailedFragment)

    fun inject(fragment: MeetingOrganizationDetailsFragment)

    fun inject(fragment: TicketRegistrationFragment)

    fun inject(fragment: RegistrationCompletedFragment)

    /**
     * Calling inject again re-runs every injection, replacing fields with new objects for unscoped
     * bindings.
     */
    fun inject(fragment: ConversationFragment)

    fun inject(fragment: ChannelListFragment)

    fun inject(fragment: CreateConversationFragment)

    fun inject(fragment: ExhibitorProfileFragment)

    fun inject(fragment: SponsorProfileFragment)

    fun inject(fragment: NotesFragment)

    fun inject(fragment: NewNoteFragment)

    fun inject(fragment: SponsoredPostsFragment)

    fun inject(fragment: RecommendedSessionsFragment)

    fun inject(fragment: SpeakerFragment)

    /**
     * A screen not listed here cannot be injected from this component; each new one needs its own
     * overload.
     */
    fun inject(fragment: RateReviewFragment)
}
