/*
 * Feeds the navigation drawer: on attach it subscribes to the stage config, to config load errors,
 * to the other events and to the unread notification count, then asks for a config reload. These
 * subscriptions join the base presenter's set, so detaching ends them, and results reach the view
 * through withView, which drops them when no view is attached. onEventCode checks a typed code and
 * opens its event or shows why not.
 */
package com.brivivel.android.app.mvp.navigation

import androidx.annotation.StringRes
import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId
import com.brivivel.android.app.model.config.AppStageConfig
import com.brivivel.android.app.model.events.Event
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.providers.retroapi.RpcApi
import javax.inject.Inject
import retrofit2.HttpException
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

/** The drawer: the open event's features, the other events, and the count of unread notifications. */
class NavigationEventsPresenter @Inject constructor(
        private val appConfigsProvider: AppConfigsProvider,
        private val rpcApi: RpcApi,
        @BriefcaseEventId private val appId: String
) : BasePresenter<NavigationEventsPresenter.View>() {

    interface View {
        fun showConfig(config: AppStageConfig)

        /** Neither the backend nor the cache gave the event's config. */
        fun showConfigError()

        fun showEvents(events: List<Event>)

        fun showNewNotifications(count: Int)

        fun openEvent(appId: String)

        fun showEventCodeError(@StringRes message: Int)
    }

    override fun attach(view: View, subscription: CompositeSubscription) {
        subscription.add(appConfigsProvider.appStageConfigUpdates().subscribe { config -> withView { it.showConfig(config) } })
        // A failed reload while a config is held shows nothing; the error shows only once loading
        // stops with none at all.
        subscription.add(appConfigsProvider.viewState()
                .filter { !it.loading() && it.error() != null && appConfigsProvider.appStageConfig == null }
                .subscribe { withView { it.showConfigError() } })
        // Events with the open app id are left out; the call runs on the io scheduler and results
        // arrive on the main thread.
        subscription.add(rpcApi.events()
                .map { events -> events.filter { it.appId() != appId } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ events -> withView { it.showEvents(events) } }, { Timber.w(it, "Events not loaded") }))
        subscription.add(rpcApi.unreadNotifications(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ count -> withView { it.showNewNotifications(count) } }, { Timber.w(it, "Notifications not loaded") }))
        // The reload comes after the subscriptions above, so they are in place for what it
        // produces.
        appConfigsProvider.reload()
    }

    fun onEventSelected(event: Event) = withView { it.openEvent(event.appId()) }

    /** Opens the event of the code the user entered. */
    fun onEventCode(code: String) {
        // Blank codes are rejected without a call.
        if (code.isBlank()) {
            withView { it.showEventCodeError(R.string.event_code_empty) }
            return
        }
        rpcApi.eventByCode(code.trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event -> onEventSelected(event) }, { error ->
                    Timber.w(error, "Event code not checked")
                    // 404 means no event has the code; any other failure means it could not be
                    // checked.
                    val message = if ((error as? HttpException)?.code() == 404) R.string.event_code_unknown else R.string.event_code_not_checked
                    withView { it.showEventCodeError(message) }
                })
    }
}
