/*
 * Keeps the event config in the shared app state under appId and offers it both as an Rx
 * observable and as a coroutine flow. reload dispatches a loading action, fetches the config on an
 * io thread, writes it to the cache file and dispatches the result on the main thread. On failure
 * it dispatches a loaded action built from the cache, with the error attached, or a failed action
 * when no cache file exists.
 */
package com.brivivel.android.app.providers.datasets

import android.content.Context
import com.brivivel.android.app.dagger.AppStageScope
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId
import com.brivivel.android.app.dagger.annotations.ForApplication
import com.brivivel.android.app.data.reductor.AppConfigs
import com.brivivel.android.app.data.reductor.AppConfigsActions
import com.brivivel.android.app.data.reductor.AppState
import com.brivivel.android.app.model.config.AppStageConfig
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.utils.RxUtils
import com.fasterxml.jackson.databind.ObjectMapper
import com.yheriatovych.reductor.Action
import com.yheriatovych.reductor.Actions
import com.yheriatovych.reductor.Cursor
import com.yheriatovych.reductor.Dispatcher
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

/**
 * The open event's config: loaded from the backend and kept in `filesDir/app_config_<appId>.json`,
 * which is read when the backend can't be reached.
 */
@AppStageScope
class AppConfigsProvider @Inject constructor(
        @ForApplication private val context: Context,
        private val rpcApi: RpcApi,
        private val mapper: ObjectMapper,
        private val stateCursor: Cursor<AppState>,
        private val dispatcher: Dispatcher,
        @BriefcaseEventId private val appId: String
) {
    private val actions = Actions.from(AppConfigsActions::class.java)

    private val cacheFile: File
        get() = File(context.filesDir, "app_config_$appId.json")

    /**
     * Null until a config for this appId is in the state.
     */
    val appStageConfig: AppStageConfig?
        get() = stateCursor.state.appConfigs.configs[appId]

    /**
     * States without this appId's config are filtered out, so getValue cannot throw;
     * distinctUntilChanged drops repeats of an equal config.
     */
    fun appStageConfigUpdates(): Observable<AppStageConfig> =
            RxUtils.asObservable(stateCursor).filter { appId in it.appConfigs.configs }
                    .map { it.appConfigs.configs.getValue(appId) }.distinctUntilChanged()

    /** The config, now and at each change. */
    fun appConfigUpdatesFlow(): Flow<ConfigState> = callbackFlow<ConfigState> {
        // The current value is sent first, even when it is null, so a collector gets a state at
        // once; each later state change resends this appId's config.
        offer(ConfigState(appStageConfig))
        val subscription = stateCursor.subscribe { offer(ConfigState(it.appConfigs.configs[appId])) }
        // Cancels the cursor subscription when the collector stops.
        awaitClose { subscription.cancel() }
    }.distinctUntilChanged()

    /**
     * Wrapping the nullable config lets the flow carry its absence, and lets distinctUntilChanged
     * compare states by the config's equality.
     */
    data class ConfigState(private val appConfig: AppStageConfig?) {
        fun appConfig(): AppStageConfig? = appConfig
    }

    fun viewState(): Observable<AppConfigs.ViewState> =
            RxUtils.asObservable(stateCursor).map { it.appConfigs.viewState }.distinctUntilChanged()

    fun reload() {
        // Loading is dispatched on the caller's thread before the request starts.
        dispatcher.dispatch(actions.loading())
        // The cache is rewritten only after a successful fetch. A failed request, or a failed
        // cache write, goes to fromCache instead of reaching the subscriber as an error.
        rpcApi.appConfig(appId)
                .doOnNext { config -> mapper.writeValue(cacheFile, config) }
                .map { config -> actions.loaded(appId, config, null) }
                .onErrorReturn { error -> fromCache(error) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { action -> dispatcher.dispatch(action) }
    }

    private fun fromCache(error: Throwable): Action {
        Timber.w(error, "Config of %s not loaded", appId)
        if (!cacheFile.exists()) {
            // Without a cache file, the error is dispatched as a failed action.
            return actions.failed(error)
        }
        // The cached config is dispatched as loaded, with the error passed alongside it.
        return actions.loaded(appId, mapper.readValue(cacheFile, AppStageConfig::class.java), error)
    }
}
