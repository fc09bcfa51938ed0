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
}
