/*
 * Lists a session's tickets for one schedule. attach hands the schedule updates for scheduleId to
 * ScheduleFeatureForwarder together with this presenter. Separately, it reads the
 * scheduleObservable subject and switches, for each schedule, to the ticket stream that
 * SessionTicketUpdatesMapper builds. The resulting lists reach the view on the main thread.
 */
package com.brivivel.android.app.mvp.schedule

import app.mvp.schedule.rx.ScheduleFeatureForwarder
import app.mvp.schedule.rx.SessionTicketUpdatesMapper
import app.mvp.schedule.rx.TicketsReceivedConsumer
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.mvp.Presenter
import com.brivivel.android.app.providers.datasets.ScheduleProvider
import javax.inject.Inject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject
import rx.subscriptions.CompositeSubscription

interface SessionTicketsPresenter : Presenter<SessionTicketsPresenter.View> {
    fun attachView(view: View, sessionId: String, scheduleId: String)

    interface View {
        fun onTicketsReceived(tickets: List<SessionTicket>)
    }
}

/** The user's tickets of a session's schedule, each with the session's registration status for it. */
class SessionTicketsPresenterImpl @Inject constructor(val scheduleProvider: ScheduleProvider)
    : BasePresenter<SessionTicketsPresenter.View>(), SessionTicketsPresenter {
    @JvmField
    val scheduleObservable: BehaviorSubject<ScheduleFeature> = BehaviorSubject.create()
    lateinit var sessionId: String
    private lateinit var scheduleId: String

    override fun attachView(view: SessionTicketsPresenter.View, sessionId: String, scheduleId: String) {
        this.sessionId = sessionId
        this.scheduleId = scheduleId
        attachView(view)
    }

    @Suppress("UNCHECKED_CAST")
    override fun attach(view: SessionTicketsPresenter.View, subscription: CompositeSubscription) {
        subscription.add(scheduleProvider.getScheduleUpdates(scheduleId).subscribe(ScheduleFeatureForwarder<Any>(this)))
        // switchMap drops the ticket stream of an older schedule: after A and then B, only B's
        // lists reach the view.
        subscription.add(scheduleObservable
                .switchMap { SessionTicketUpdatesMapper<Any, Any>(this).call(it) as Observable<List<SessionTicket>> }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TicketsReceivedConsumer<Any>(view)))
    }
}
