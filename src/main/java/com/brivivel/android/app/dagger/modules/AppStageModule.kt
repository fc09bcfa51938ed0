/*
 * Provides the objects that belong to one event, identified by the `appId` given to the module's
 * constructor. Many datasets and providers are built with that id, so each module instance serves
 * exactly one event. Bindings marked `@AppStageScope` are made once per scoped component and
 * shared, such as the RPC-backed datasets, the timeline manager and the attendee aggregator.
 * Bindings without a scope, most of them presenters, are built anew for every injection.
 * Presenters are assembled from the shared datasets, the config provider, analytics and downloads.
 */
package com.brivivel.android.app.dagger.modules

import com.brivivel.android.app.meetings.MeetingServiceManager
import com.brivivel.android.app.mvp.meetnow.MeetNowAttendeesPresenter
import com.brivivel.android.app.mvp.meetnow.MeetNowMembersPresenterImpl
import com.brivivel.android.app.mvp.meetnow.MeetNowSettingsPresenter
import com.brivivel.android.app.mvp.meetnow.MeetNowSettingsPresenterImpl
import com.brivivel.android.app.mvp.meetnow.MeetingFailedPresenter
import com.brivivel.android.app.mvp.meetnow.MeetingFailedPresenterImpl
import com.brivivel.android.app.mvp.meetnow.MeetingPresenter
import com.brivivel.android.app.mvp.meetnow.MeetingOrganizationPresenter
import com.brivivel.android.app.mvp.meetnow.MeetingOrganizationPresenterImpl
import com.brivivel.android.app.mvp.meetnow.MeetingPresenterImpl
import com.brivivel.android.app.providers.datasets.ConversationListProvider
import com.brivivel.android.app.providers.datasets.ConversationProvider
import com.brivivel.android.app.providers.datasets.LiveStreamProvider
import com.brivivel.android.app.providers.datasets.MeetNowProvider
import com.brivivel.android.app.providers.players.MeetingsProvider

import android.content.Context
import com.brivivel.android.app.dagger.AppStageScope
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId
import com.brivivel.android.app.dagger.annotations.ForApplication
import com.brivivel.android.app.providers.datasets.AppSettingsProvider
import com.brivivel.android.app.providers.datasets.TimelineReactiveDataset
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.providers.timeline.LocalTimelineManager
import com.brivivel.android.app.providers.timeline.RecentAttendeeAgregator
import com.brivivel.android.app.utils.images.ImageUploader
import com.fasterxml.jackson.databind.ObjectMapper
import com.brivivel.android.app.data.reductor.AppState
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings
import com.yheriatovych.reductor.Cursor
import com.yheriatovych.reductor.StateChangeListener
import com.brivivel.android.app.fragments.schedule.timezone.ScheduleTimezonePresenter
import com.brivivel.android.app.fragments.schedule.timezone.ScheduleTimezonePresenterImpl
import com.brivivel.android.app.analytics.keen.KeenHelper
import com.brivivel.android.app.mvp.sponsors.AllMediaPresenter
import com.brivivel.android.app.mvp.sponsors.AllMediaPresenterImpl
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.mvp.products.AllProductsPresenter
import com.brivivel.android.app.mvp.products.AllProductsPresenterImpl
import com.brivivel.android.app.mvp.sponsors.AllDocumentsPresenter
import com.brivivel.android.app.mvp.sponsors.AllDocumentsPresenterImpl
import com.brivivel.android.app.utils.file.FileDownloader
import com.brivivel.android.app.mvp.settings.SocialNetworkConnectorPresenter
import com.brivivel.android.app.mvp.settings.SocialNetworkConnectorPresenterImpl
import com.brivivel.android.app.providers.datasets.UserProfileProvider
import com.brivivel.android.app.mvp.schedule.RegistrationCompletedPresenter
import com.brivivel.android.app.mvp.schedule.RegistrationCompletedPresenterImpl
import com.brivivel.android.app.mvp.schedule.TicketRegistrationModificationPresenter
import com.brivivel.android.app.mvp.schedule.TicketRegistrationModificationPresenterImpl
import com.brivivel.android.app.mvp.schedule.TicketRegistrationPresenter
import com.brivivel.android.app.mvp.schedule.TicketRegistrationPresenterImpl
import com.brivivel.android.app.mvp.chat.ChatPresenter
import com.brivivel.android.app.mvp.chat.ChatPresenterImpl
import com.brivivel.android.app.data.reductor.meta.Briefcases
import com.brivivel.android.app.mvp.meetnow.MeetNowActionsPresenter
import com.brivivel.android.app.mvp.meetnow.MeetNowActionsPresenterImpl
import com.brivivel.android.app.mvp.sponsors.ExhibitorPresenter
import com.brivivel.android.app.mvp.sponsors.ExhibitorPresenterImpl
import com.brivivel.android.app.mvp.sponsors.GuideItemMenuPresenter
import com.brivivel.android.app.mvp.sponsors.GuideItemMenuPresenterImpl
import com.brivivel.android.app.mvp.sponsors.SponsorPresenter
import com.brivivel.android.app.mvp.sponsors.SponsorPresenterImpl
import com.brivivel.android.app.persistance.BriefcaseHelper
import com.brivivel.android.app.providers.datasets.AdsProvider
import com.brivivel.android.app.providers.datasets.BookmarksNotesProvider
import com.brivivel.android.app.providers.datasets.RatingsProvider
import com.brivivel.android.app.providers.datasets.RelatedContentProvider
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.SponsorAdsReactiveDataset
import dagger.Module
import dagger.Provides

/**
 * One instance per event: every id-dependent binding below reads the `appId` passed here.
 */
@Module
class AppStageModule(private val appId: String) {

    @Provides
    @BriefcaseEventId
    fun appId(): String = appId

    /**
     * Scoped, so every consumer of the event's attendee data, including the timeline manager and
     * the presenters below, shares this one instance.
     */
    @Provides
    @AppStageScope
    fun userAttendeeProvider(rpcApi: RpcApi) = UserAttendeeProvider(rpcApi, appId)

    /**
     * Shared per scope; `localTimelineManager` receives this same instance as its `timeline`
     * argument.
     */
    @Provides
    @AppStageScope
    fun timelineDataset(rpcApi: RpcApi) = TimelineReactiveDataset(rpcApi, appId)

    /**
     * The `ImageUploader` is created here rather than injected. Each manager therefore gets its
     * own uploader built on the same `RpcApi` and application context.
     */
    @Provides
    @AppStageScope
    fun localTimelineManager(users: UserAttendeeProvider, rpcApi: RpcApi, timeline: TimelineReactiveDataset,
                             @ForApplication context: Context) =
            LocalTimelineManager(users, rpcApi, timeline, ImageUploader(context, rpcApi), context)

    /**
     * Scoped settings for the event; `recentAttendeeAgregator` depends on this shared instance.
     */
    @Provides
    @AppStageScope
    fun appSettingsProvider(rpcApi: RpcApi) = AppSettingsProvider(rpcApi, appId)

    /**
     * The aggregator keeps its data in a private preferences file named after the event. For an
     * appId of "abc" the file is "event_abc", so two events never read each other's stored values.
     */
    @Provides
    @AppStageScope
    fun recentAttendeeAgregator(rpcApi: RpcApi, settings: AppSettingsProvider, mapper: ObjectMapper, @ForApplication context: Context) =
            RecentAttendeeAgregator(settings, mapper,
                    context.getSharedPreferences("event_$appId", Context.MODE_PRIVATE), rpcApi)










    /** The colours of the event's config. */
    @Provides
    fun colorsCursor(stateCursor: Cursor<AppState>): Cursor<AppearanceSettings.Colors> = object : Cursor<AppearanceSettings.Colors> {
        // Reads the colours for this module's event from the root state. If the event's config,
        // its data, the appearance or the colours are missing, a default `Colors()` is returned
        // instead.
        override fun getState() = stateCursor.state.appConfigs.configs[appId]?.data()?.appearance()?.colors() ?: AppearanceSettings.Colors()

        // Every change to the root state is forwarded, and `state` re-reads the colours at that
        // moment. Listeners are therefore called even when the colours themselves are unchanged.
        override fun subscribe(listener: StateChangeListener<AppearanceSettings.Colors>) = stateCursor.subscribe { listener.onStateChanged(state) }
    }

    /**
     * Unscoped, like every presenter below: each injection point gets a fresh presenter.
     */
    @Provides
    fun allMediaPresenter(configs: AppConfigsProvider, keenHelper: KeenHelper): AllMediaPresenter = AllMediaPresenterImpl(configs, keenHelper)

    @Provides
    fun allProductsPresenter(configs: AppConfigsProvider, keenHelper: KeenHelper): AllProductsPresenter = AllProductsPresenterImpl(configs, keenHelper)

    @Provides
    fun allDocumentsPresenter(configs: AppConfigsProvider, keenHelper: KeenHelper, downloader: FileDownloader): AllDocumentsPresenter =
            AllDocumentsPresenterImpl(configs, keenHelper, downloader)

    /**
     * The presenter only needs the user's profiles; it takes nothing from this event's id.
     */
    @Provides
    fun socialNetworkConnectorPresenter(profiles: UserProfileProvider): SocialNetworkConnectorPresenter = SocialNetworkConnectorPresenterImpl(profiles)

    /**
     * Hands out whatever Dagger supplies for `ScheduleTimezonePresenterImpl` under its interface
     * type. The same pattern is used for the ticket, registration and chat presenters below.
     */
    @Provides
    fun scheduleTimezonePresenter(presenter: ScheduleTimezonePresenterImpl): ScheduleTimezonePresenter = presenter

    /**
     * Scoped; the meet-now presenters below share this one event-bound provider.
     */
    @Provides
    @AppStageScope
    fun meetNowProvider(rpcApi: RpcApi) = MeetNowProvider(rpcApi, appId)

    /**
     * Built without the event id, unlike most datasets here, but still shared within the scope.
     */
    @Provides
    @AppStageScope
    fun conversationProvider(rpcApi: RpcApi) = ConversationProvider(rpcApi)

    /**
     * Binds the attendees interface to the members implementation, fed by the shared meet-now and
     * attendee providers.
     */
    @Provides
    fun meetNowMembersPresenter(meetNow: MeetNowProvider, users: UserAttendeeProvider): MeetNowAttendeesPresenter =
            MeetNowMembersPresenterImpl(meetNow, users)

    /**
     * Combines the shared attendee and conversation providers with meeting and live-stream
     * services injected from elsewhere.
     */
    @Provides
    fun meetNowSettingsPresenter(users: UserAttendeeProvider, meetings: MeetingsProvider, manager: MeetingServiceManager,
                                 liveStreams: LiveStreamProvider, conversations: ConversationProvider): MeetNowSettingsPresenter =
            MeetNowSettingsPresenterImpl(users, meetings, manager, liveStreams, conversations)

    @Provides
    fun meetingPresenter(manager: MeetingServiceManager, meetings: MeetingsProvider): MeetingPresenter = MeetingPresenterImpl(manager, meetings)

    /**
     * A new `ConversationListProvider` is created for each presenter, so this list is never shared
     * with other consumers.
     */
    @Provides
    fun meetingFailedPresenter(configs: AppConfigsProvider): MeetingFailedPresenter = MeetingFailedPresenterImpl(ConversationListProvider(configs))

    @Provides
    fun meetingOrganizationPresenter(configs: AppConfigsProvider): MeetingOrganizationPresenter = MeetingOrganizationPresenterImpl(configs)

    @Provides
    fun ticketRegistrationPresenter(presenter: TicketRegistrationPresenterImpl): TicketRegistrationPresenter = presenter

    @Provides
    fun ticketModificationPresenter(presenter: TicketRegistrationModificationPresenterImpl): TicketRegistrationModificationPresenter = presenter

    @Provides
    fun registrationCompletedPresenter(presenter: RegistrationCompletedPresenterImpl): RegistrationCompletedPresenter = presenter

    @Provides
    fun chatPresenter(presenter: ChatPresenterImpl): ChatPresenter = presenter

    @Provides
    @AppStageScope
    fun sponsorAdsReactiveDataset(rpcApi: RpcApi) = SponsorAdsReactiveDataset(rpcApi, appId)

    /**
     * The briefcase state comes straight from `BriefcaseHelper`'s cursor; the ads and guide-menu
     * bindings below consume it.
     */
    @Provides
    fun briefcases(helper: BriefcaseHelper): Cursor<Briefcases.State> = helper.cursor()

    /**
     * Ads combine the user's briefcases with the scoped sponsor-ads dataset.
     */
    @Provides
    fun adsProvider(briefcases: Cursor<Briefcases.State>, ads: SponsorAdsReactiveDataset) = AdsProvider(briefcases, ads)

    @Provides
    fun relatedContentProvider(configs: AppConfigsProvider, schedules: ScheduleConfigsProvider) = RelatedContentProvider(configs, schedules)

    /**
     * Takes the same eight dependencies as `sponsorPresenter`, so a new dependency usually has to
     * be added to both.
     */
    @Provides
    fun exhibitorPresenter(@ForApplication context: Context, configs: AppConfigsProvider, related: RelatedContentProvider, ads: AdsProvider,
                           keenHelper: KeenHelper, downloader: FileDownloader, users: UserAttendeeProvider, ratings: RatingsProvider): ExhibitorPresenter =
            ExhibitorPresenterImpl(context, configs, related, ads, keenHelper, downloader, users, ratings)

    @Provides
    fun sponsorPresenter(@ForApplication context: Context, configs: AppConfigsProvider, related: RelatedContentProvider, ads: AdsProvider,
                         keenHelper: KeenHelper, downloader: FileDownloader, users: UserAttendeeProvider, ratings: RatingsProvider): SponsorPresenter =
            SponsorPresenterImpl(context, configs, related, ads, keenHelper, downloader, users, ratings)

    /**
     * The bookmarks/notes provider is built per presenter from the briefcase cursor and helper,
     * and the presenter also receives the event id.
     */
    @Provides
    fun guideItemMenuPresenter(@ForApplication context: Context, briefcases: Cursor<Briefcases.State>, helper: BriefcaseHelper): GuideItemMenuPresenter =
            GuideItemMenuPresenterImpl(context, appId, BookmarksNotesProvider(briefcases, helper))

    /**
     * Has no dependencies, so every injection is a plain new instance.
     */
    @Provides
    fun meetNowActionsPresenter(): MeetNowActionsPresenter = MeetNowActionsPresenterImpl()
}
