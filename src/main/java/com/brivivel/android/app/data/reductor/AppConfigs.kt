/*
 * Holds each event's loaded config, keyed by app id, together with the loading and error status of
 * the most recent request. `reduce` handles the three `AppConfigsActions` by matching their action
 * type strings. A successful load adds or replaces one event's config but never removes others.
 * `ScheduleRegistrationMiddleware` reacts to the same "loaded" action.
 */
package com.brivivel.android.app.data.reductor

import com.brivivel.android.app.model.config.AppStageConfig
import com.yheriatovych.reductor.Action

/** The events' configs, by app id, and how their loading goes. */
data class AppConfigs(
        val configs: Map<String, AppStageConfig> = emptyMap(),
        val viewState: ViewState = ViewState()
) {
    data class ViewState(private val loading: Boolean = false, private val error: Throwable? = null) {
        fun loading(): Boolean = loading

        fun error(): Throwable? = error
    }

    /**
     * A `LOADING` action clears any previous error. `LOADED` and `FAILED` both end loading,
     * because their new `ViewState` keeps `loading` false.
     */
    fun reduce(action: Action): AppConfigs = when (action.type) {
        LOADING -> copy(viewState = ViewState(loading = true))
        // The third value is optional: when the action has only two values, `getOrNull(2)` yields
        // null and the error is cleared.
        LOADED -> copy(configs = configs + (action.getValue<String>(0) to action.getValue(1)),
                viewState = ViewState(error = action.values.getOrNull(2) as Throwable?))
        // Configs already loaded are kept; only the status records the failure.
        FAILED -> copy(viewState = ViewState(error = action.getValue(0)))
        else -> this
    }

    companion object {
        private const val LOADING = "AppConfigsActions.loading"
        private const val LOADED = "AppConfigsActions.loaded"
        private const val FAILED = "AppConfigsActions.failed"
    }
}

interface AppConfigsActions {
    fun loading(): Action

    /** A config read from the cache carries the error that kept the backend from answering. */
    fun loaded(appId: String, config: AppStageConfig, error: Throwable?): Action

    fun failed(error: Throwable): Action
}
