package com.brivivel.android.app.dagger.modules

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
import com.brivivel.android.app.providers.datasets.RelatedContentProvider
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.SponsorAdsReactiveDataset
import dagger.Module
import dagger.Provides

@Module
class AppStageModule(private val appId: String) {

    @Provides
    @BriefcaseEventId
    fun appId(): String = appId

    @Provides
    @AppStageScope
    fun userAttendeeProvider(rpcApi: RpcApi) = UserAttendeeProvider(rpcApi, appId)

    @Provides
    @AppStageScope
    fun timelineDataset(rpcApi: RpcApi) = TimelineReactiveDataset(rpcApi, appId)

    @Provides
    @AppStageScope
    fun localTimelineManager(users: UserAttendeeProvider, rpcApi: RpcApi, timeline: TimelineReactiveDataset,
                             @ForApplication context: Context) =
            LocalTimelineManager(users, rpcApi, timeline, ImageUploader(context, rpcApi), context)

    @Provides
    @AppStageScope
    fun appSettingsProvider(rpcApi: RpcApi) = AppSettingsProvider(rpcApi, appId)

    @Provides
    @AppStageScope
    fun recentAttendeeAgregator(rpcApi: RpcApi, settings: AppSettingsProvider, mapper: ObjectMapper, @ForApplication context: Context) =
            RecentAttendeeAgregator(settings, mapper,
                    context.getSharedPreferences("event_$appId", Context.MODE_PRIVATE), rpcApi)










    /** The colours of the event's config. */
    @Provides
    fun colorsCursor(stateCursor: Cursor<AppState>): Cursor<AppearanceSettings.Colors> = object : Cursor<AppearanceSettings.Colors> {
        override fun getState() = stateCursor.state.appConfigs.configs[appId]?.data()?.appearance()?.colors() ?: AppearanceSettings.Colors()

        override fun subscribe(listener: StateChangeListener<AppearanceSettings.Colors>) = stateCursor.subscribe { listener.onStateChanged(state) }
    }

    @Provides
    fun allMediaPresenter(configs: AppConfigsProvider, keenHelper: KeenHelper): AllMediaPresenter = AllMediaPresenterImpl(configs, keenHelper)

    @Provides
    fun allProductsPresenter(configs: AppConfigsProvider, keenHelper: KeenHelper): AllProductsPresenter = AllProductsPresenterImpl(configs, keenHelper)

    @Provides
    fun allDocumentsPresenter(configs: AppConfigsProvider, keenHelper: KeenHelper, downloader: FileDownloader): AllDocumentsPresenter =
            AllDocumentsPresenterImpl(configs, keenHelper, downloader)

    @Provides
    fun scheduleTimezonePresenter(presenter: ScheduleTimezonePresenterImpl): ScheduleTimezonePresenter = presenter

    @Provides
    @AppStageScope
    fun sponsorAdsReactiveDataset(rpcApi: RpcApi) = SponsorAdsReactiveDataset(rpcApi, appId)

    @Provides
    fun briefcases(helper: BriefcaseHelper): Cursor<Briefcases.State> = helper.cursor()

    @Provides
    fun adsProvider(briefcases: Cursor<Briefcases.State>, ads: SponsorAdsReactiveDataset) = AdsProvider(briefcases, ads)

    @Provides
    fun relatedContentProvider(configs: AppConfigsProvider, schedules: ScheduleConfigsProvider) = RelatedContentProvider(configs, schedules)

    @Provides
    fun exhibitorPresenter(@ForApplication context: Context, configs: AppConfigsProvider, related: RelatedContentProvider, ads: AdsProvider,
                           keenHelper: KeenHelper, downloader: FileDownloader, users: UserAttendeeProvider): ExhibitorPresenter =
            ExhibitorPresenterImpl(context, configs, related, ads, keenHelper, downloader, users)

    @Provides
    fun sponsorPresenter(@ForApplication context: Context, configs: AppConfigsProvider, related: RelatedContentProvider, ads: AdsProvider,
                         keenHelper: KeenHelper, downloader: FileDownloader, users: UserAttendeeProvider): SponsorPresenter =
            SponsorPresenterImpl(context, configs, related, ads, keenHelper, downloader, users)

    @Provides
    fun guideItemMenuPresenter(@ForApplication context: Context, briefcases: Cursor<Briefcases.State>, helper: BriefcaseHelper): GuideItemMenuPresenter =
            GuideItemMenuPresenterImpl(context, appId, BookmarksNotesProvider(briefcases, helper))

    @Provides
    fun meetNowActionsPresenter(): MeetNowActionsPresenter = MeetNowActionsPresenterImpl()
}
