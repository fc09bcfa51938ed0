/*
 * Shows the backend's recommended sessions as the schedule's own Session objects.
 * recommendations() reads the briefcases state when it is called and sends the filtered schedule
 * bookmarks' target ids. show() waits for the first schedule value and replaces a failed answer
 * through EmptyRecommendationsMapper. It then looks up each recommended id among the schedule's
 * sessions and hands the list and display zone to RecommendationsUpdateAction on the main thread.
 * attach runs this once; each discard runs it again after the backend call, and the flatMap reads
 * the bookmarks afresh.
 */
package com.brivivel.android.app.mvp.schedule

import android.util.Pair
import androidx.core.util.Consumer
import app.mvp.schedule.rx.BriefcaseVisibilityFilter
import app.mvp.schedule.rx.EmptyRecommendationsMapper
import app.mvp.schedule.rx.RecommendationsUpdateAction
import app.mvp.schedule.rx.RecommendedSessionConsumer
import app.mvp.schedule.rx.ScheduleDaysMapper
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId
import com.brivivel.android.app.data.reductor.meta.Briefcases
import com.brivivel.android.app.model.briefcase.bookmarks.ScheduleBriefcase
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.recommendations.SessionRecommendationsResponse
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleProvider
import com.brivivel.android.app.providers.extensions.displayTimeZone
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.yheriatovych.reductor.Cursor
import javax.inject.Inject
import org.threeten.bp.ZoneId
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.subscriptions.CompositeSubscription

interface RecommendedSessionListPresenter {
    fun attachView(view: View)

    fun detachView()

    interface View {
        fun onRecommendationsUpdated(sessions: List<Session>, zone: ZoneId)
        fun showRecommendedSession(session: Session)
    }
}

/** The schedule's sessions the backend recommends to the user; a discarded one leaves them for good. */
class RecommendedSessionListPresenterImpl @Inject constructor(
        private val api: RpcApi,
        @BriefcaseEventId private val appId: String,
        private val scheduleProvider: ScheduleProvider,
        private val scheduleConfigsProvider: ScheduleConfigsProvider,
        private val briefcases: Cursor<Briefcases.State>
) : BasePresenter<RecommendedSessionListPresenter.View>(), RecommendedSessionListPresenter {
    /**
     * Must be set before the view attaches, because show reads it at once for the schedule and the
     * time-zone type.
     */
    lateinit var featureId: String
    /**
     * Kept from attach so that later show calls, coming from discards, add to the same composite
     * as the first one.
     */
    private lateinit var subscription: CompositeSubscription

    override fun attach(view: RecommendedSessionListPresenter.View, subscription: CompositeSubscription) {
        this.subscription = subscription
        show(recommendations())
    }

    /**
     * The unchecked cast gives RecommendedSessionConsumer the view type that withView takes.
     */
    @Suppress("UNCHECKED_CAST")
    fun onSessionClicked(session: Session) = withView(RecommendedSessionConsumer(session) as Consumer<RecommendedSessionListPresenter.View>)

    /** Tells the backend, which leaves the session out from now on, and shows what it recommends then. */
    fun onSessionDiscarded(sessionId: String) = show(api.discardRecommendation(appId, featureId, sessionId).flatMap { recommendations() })

    /** The schedule's bookmarks that are not hidden go to the backend, which leaves them out. */
    @Suppress("UNCHECKED_CAST")
    private fun recommendations() = Observable.from(briefcases.state.briefcases()).ofType(ScheduleBriefcase::class.java)
            .filter(BriefcaseVisibilityFilter.instance as Func1<ScheduleBriefcase, Boolean>).map { it.targetId }.toList()
            .flatMap { bookmarked -> api.sessionRecommendations(appId, featureId, bookmarked.joinToString(",")) }

    @Suppress("UNCHECKED_CAST")
    private fun show(recommendations: Observable<SessionRecommendationsResponse>) {
        // Without an attached view this returns before anything is subscribed.
        val view = view ?: return
        // Only the first schedule value is used. Ids the schedule lacks are dropped and the
        // backend's order is kept: ids b, x, a against a schedule holding a and b give [b, a].
        subscription.add(scheduleProvider.getScheduleUpdates(featureId).first().flatMap { schedule ->
            recommendations.onErrorReturn(EmptyRecommendationsMapper.instance as Func1<Throwable, SessionRecommendationsResponse>).flatMap { response ->
                (ScheduleDaysMapper.instance.call(schedule) as Observable<Session>).toMap { it.id() }.map { sessions ->
                    Pair(response.sessions.mapNotNull { sessions[it] }, schedule.displayTimeZone(scheduleConfigsProvider.scheduleTimeZoneType(featureId)))
                }
            }
        }.observeOn(AndroidSchedulers.mainThread()).subscribe(RecommendationsUpdateAction(view)))
    }
}
