/*
 * Feeds a session's chat visibility and polls to its view. attachView stores the session id before
 * attaching. attach then runs two independent subscriptions: hub settings through
 * SessionChatSettingsAction, and the session's polls from RpcApi through PollsNonHiddenMapper.
 * Both are delivered on the main thread, with errors sent to PollsErrorLogger. getSessionChatLabel
 * gives the chat label, with a string-resource fallback.
 */
package com.brivivel.android.app.mvp.schedule

import android.content.Context
import app.mvp.schedule.rx.PollsErrorLogger
import app.mvp.schedule.rx.PollsNonHiddenMapper
import app.mvp.schedule.rx.SessionChatSettingsAction
import app.mvp.schedule.rx.SessionPollsLoader
import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId
import com.brivivel.android.app.dagger.annotations.ForApplication
import com.brivivel.android.app.model.settings.HubSettings
import com.brivivel.android.app.model.timeline.quickpoll.Poll
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.mvp.Presenter
import com.brivivel.android.app.providers.datasets.AppSettingsProvider
import com.brivivel.android.app.providers.retroapi.RpcApi
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

interface SessionInteractivityPresenter : Presenter<SessionInteractivityPresenter.View> {
    fun attachView(view: View, sessionId: String)

    interface View {
        fun onPollsUpdated(polls: List<Poll>)
        fun onSessionChatsUpdated(visible: Boolean, label: String)
    }
}

/** Whether the event's hub settings show the session's chat, under which label, and the session's live polls. */
class SessionInteractivityPresenterImpl @Inject constructor(
        private val appSettingsProvider: AppSettingsProvider,
        private val rpcApi: RpcApi,
        @ForApplication private val context: Context,
        @BriefcaseEventId private val appId: String
) : BasePresenter<SessionInteractivityPresenter.View>(), SessionInteractivityPresenter {
    /**
     * Must be set before attach, which sends it in the poll request.
     */
    lateinit var sessionId: String

    override fun attachView(view: SessionInteractivityPresenter.View, sessionId: String) {
        this.sessionId = sessionId
        attachView(view)
    }

    @Suppress("UNCHECKED_CAST")
    override fun attach(view: SessionInteractivityPresenter.View, subscription: CompositeSubscription) {
        // Settings errors go to the same logger as poll errors.
        subscription.add(appSettingsProvider.hubSettingsUpdates().observeOn(AndroidSchedulers.mainThread())
                .subscribe(SessionChatSettingsAction<Any>(this), { PollsErrorLogger.instance.call(it) }))
        // flatMap merges the mapped list of each poll response; the unchecked cast gives that
        // result its list type.
        subscription.add(rpcApi.sessionPolls(appId, sessionId)
                .flatMap { PollsNonHiddenMapper.instance.call(it) as Observable<List<Poll>> }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SessionPollsLoader<Any>(this), { PollsErrorLogger.instance.call(it) }))
    }

    /**
     * A null label in the settings gives the localized R.string.session_chat text.
     */
    fun getSessionChatLabel(settings: HubSettings): String = settings.sessionChatLabel ?: context.getString(R.string.session_chat)
}
