package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.providers.retroapi.RpcApi
import timber.log.Timber

/** The signed-in user as an attendee of the event, loaded from the backend when made. */
class UserAttendeeProvider(rpcApi: RpcApi, appId: String) {
    @Volatile
    private var attendee: Attendee? = null

    init {
        rpcApi.userAttendee(appId).subscribe({ attendee = it }, { Timber.w(it, "User not loaded") })
    }

    /** Null until loaded. */
    fun attendee(): Attendee? = attendee
}
