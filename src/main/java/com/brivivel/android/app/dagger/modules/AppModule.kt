/*
 * Builds the app-wide bindings from one Application and one reductor Store. The store is handed
 * out whole as cursor and dispatcher, and slice wraps parts of its state as live Cursors for the
 * providers. The same ObjectMapper, which ignores unknown JSON keys, is RpcApi's converter.
 * @Singleton bindings live once per AppComponent; the rest are built on each request.
 */
package com.brivivel.android.app.dagger.modules

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.annotations.ForApplication
import com.brivivel.android.app.data.reductor.AppState
import com.brivivel.android.app.data.reductor.meta.Briefcases
import com.brivivel.android.app.model.briefcase.bookmarks.ScheduleBriefcase
import com.brivivel.android.app.providers.datasets.RemindersProvider
import com.brivivel.android.app.widget.controller.SessionReminderController
import com.brivivel.android.app.data.reductor.SchedulesState
import com.brivivel.android.app.data.reductor.TicketRegistration
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.DeserializationFeature
import com.brivivel.android.app.providers.datasets.CameraConfigProvider
import com.brivivel.android.app.data.reductor.meta.UserProfile
import com.brivivel.android.app.providers.datasets.UserProfileProvider
import com.brivivel.android.app.utils.AppMetadataHelper
import com.fasterxml.jackson.databind.DeserializationContext
import com.brivivel.android.app.providers.datasets.ChannelListProvider
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.deser.std.FromStringDeserializer
import com.fasterxml.jackson.databind.module.SimpleModule
import org.threeten.bp.LocalDateTime
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.yheriatovych.reductor.Cancelable
import com.yheriatovych.reductor.Cursor
import com.yheriatovych.reductor.Dispatcher
import com.yheriatovych.reductor.StateChangeListener
import com.yheriatovych.reductor.Store
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import com.brivivel.android.app.meetings.MeetingServiceManager
import com.brivivel.android.app.providers.datasets.LiveStreamProvider
import com.brivivel.android.app.providers.players.MeetingsProvider
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import rx.schedulers.Schedulers

@Module
class AppModule(private val application: Application, private val store: Store<AppState>) {

    @Provides
    @ForApplication
    fun context(): Context = application

    /**
     * This and dispatcher return the same store: it is read as a Cursor and written to as a
     * Dispatcher.
     */
    @Provides
    fun stateCursor(): Cursor<AppState> = store

    @Provides
    fun dispatcher(): Dispatcher = store

    /**
     * Each request gets a new slice object, but all slices read the one store, so each sees
     * current state.
     */
    @Provides
    fun schedulesState(): Cursor<SchedulesState> = slice { it.schedules }

    @Provides
    fun ticketRegistration(): Cursor<TicketRegistration> = slice { it.ticketRegistration }

    /**
     * Each request builds its own CameraConfigProvider over the one store.
     */
    @Provides
    fun cameraConfigProvider(): CameraConfigProvider = CameraConfigProvider(store, slice { it.camera })

    /**
     * The same RpcApi goes to the provider and to UserProfile.Epic.
     */
    @Provides
    @Singleton
    fun userProfileProvider(rpcApi: RpcApi): UserProfileProvider =
            UserProfileProvider(rpcApi, UserProfile.Epic(store, rpcApi), slice { it.userProfile }, AppMetadataHelper(application))

    @Provides
    fun channelListProvider(): ChannelListProvider = ChannelListProvider(store, slice { it.channels })

    /**
     * Android returns the same SharedPreferences object for one name within a process, so unscoped
     * requests still share data.
     */
    @Provides
    fun sharedPreferences(): SharedPreferences = application.getSharedPreferences("app", Context.MODE_PRIVATE)

    /**
     * Reminders read the store's reminders part, plus a second cursor whose state is built from
     * the controller's bookmarks.
     */
    @Provides
    fun remindersProvider(bookmarks: SessionReminderController): RemindersProvider = RemindersProvider(store, slice { it.reminders },
            object : Cursor<Briefcases.State> {
                // Rebuilt on every read by wrapping each bookmark as a ScheduleBriefcase; nothing
                // is cached.
                override fun getState() = Briefcases.State(bookmarks.bookmarks().map(::ScheduleBriefcase))

                // The store's new state is ignored: state here is this cursor's own getState, so
                // listeners get freshly rebuilt bookmarks on each store change.
                override fun subscribe(listener: StateChangeListener<Briefcases.State>): Cancelable = store.subscribe { listener.onStateChanged(state) }
            })

    /** One part of the store's state. */
    private fun <T> slice(part: (AppState) -> T) = object : Cursor<T> {
        // Reads store.state at call time, so the value is never older than the store.
        override fun getState(): T = part(store.state)

        // Fires on every store change, whether or not this part changed; the returned Cancelable
        // ends the store subscription.
        override fun subscribe(listener: StateChangeListener<T>): Cancelable = store.subscribe { listener.onStateChanged(part(it)) }
    }

    /** Models are read through their constructors and written from their fields. */
    @Provides
    @Singleton
    fun objectMapper(): ObjectMapper = ObjectMapper()
            .registerModule(KotlinModule())
            .registerModule(SimpleModule().addDeserializer(LocalDateTime::class.java, object : FromStringDeserializer<LocalDateTime>(LocalDateTime::class.java) {
                // LocalDateTime.parse accepts only ISO local date-time text with no offset or
                // zone; other text fails deserialization.
                override fun _deserialize(value: String, context: DeserializationContext): LocalDateTime = LocalDateTime.parse(value)
            }))
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    /** The backend's address is the `backend_url` setting; calls run on the IO threads. */
    @Provides
    @Singleton
    fun rpcApi(mapper: ObjectMapper): RpcApi = Retrofit.Builder()
            .baseUrl(application.getString(R.string.backend_url))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(JacksonConverterFactory.create(mapper))
            .build()
            .create(RpcApi::class.java)

    /**
     * This and liveStreamProvider are one per AppComponent, so meetingServiceManager and any other
     * requester get the same instances.
     */
    @Provides
    @Singleton
    fun meetingsProvider() = MeetingsProvider()

    @Provides
    @Singleton
    fun liveStreamProvider() = LiveStreamProvider()

    /**
     * Dagger passes in the singleton RpcApi, MeetingsProvider and LiveStreamProvider;
     * AppComponent.meetingServiceManager returns this same object.
     */
    @Provides
    @Singleton
    fun meetingServiceManager(rpcApi: RpcApi, meetings: MeetingsProvider, liveStreams: LiveStreamProvider) =
            MeetingServiceManager(rpcApi, meetings, liveStreams)
}
