package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.providers.retroapi.RpcApi
import rx.Observable
import timber.log.Timber

/** The signed-in user as an attendee of the event, loaded from the backend when made. */
class UserAttendeeProvider(rpcApi: RpcApi, appId: String) {
    @Volatile
    private var attendee: Attendee? = null

    private val loaded: Observable<Attendee> = rpcApi.userAttendee(appId).doOnNext { attendee = it }.replay(1).autoConnect()

    init {
        loaded.subscribe({ }, { Timber.w(it, "User not loaded") })
    }

    /** The user once loaded (null if it could not be). */
    fun attendeeUpdates(): Observable<Attendee?> = loaded.map<Attendee?> { it }.onErrorReturn { null }

    /** Null until loaded. */
    fun attendee(): Attendee? = attendee
}
