package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.model.settings.HubSettings
import com.brivivel.android.app.providers.retroapi.RpcApi
import rx.Observable
import timber.log.Timber

/** The event's hub settings from the backend. */
class AppSettingsProvider(private val rpcApi: RpcApi, private val appId: String) {
    /** The settings last loaded. */
    @Volatile
    var hubSettings: HubSettings? = null
        private set

    /** The settings, each time they are loaded; a failed load leaves the last ones in force. */
    fun hubSettingsUpdates(): Observable<HubSettings> = rpcApi.hubSettings(appId)
            .doOnNext { hubSettings = it }
            .doOnError { Timber.w(it, "Hub settings not loaded") }
            .onErrorResumeNext(Observable.empty())
}
