/*
 * Lists the tickets of one schedule and records the user's choice. `attachView(view, id)` stores
 * the schedule id before attaching, and `attach` needs that id. Schedule updates that pass the
 * registration filter are mapped by UserTicketsCreator and delivered on the main thread to
 * TicketsReceivedAction. An error is handled by TicketsNotFoundAction. The consumer objects adapt
 * each result to a view call through `withView`.
 */
package com.brivivel.android.app.mvp.schedule

import app.mvp.schedule.rx.RegistrationEnabledFilter
import app.mvp.schedule.rx.TicketsNotFoundAction
import app.mvp.schedule.rx.TicketsReceivedAction
import app.mvp.schedule.rx.UserTicketsCreator

import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleProvider

import androidx.core.util.Consumer

import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

import javax.inject.Inject
import timber.log.Timber

class UserTicketsPresenterImpl @Inject constructor(
        private val scheduleProvider: ScheduleProvider,
        private val scheduleConfigsProvider: ScheduleConfigsProvider)
    : BasePresenter<UserTicketsPresenter.View>(), UserTicketsPresenter {

    private lateinit var scheduleId: String

    override fun attach(view: UserTicketsPresenter.View, subscription: CompositeSubscription) {
        // There is no subscribeOn, so upstream work runs on whatever thread the provider emits on.
        // Once the error handler fires, the stream ends and later schedule updates are not
        // received.
        subscription.add(
                scheduleProvider.getScheduleUpdates(scheduleId)
                        .filter(RegistrationEnabledFilter.INSTANCE)
                        .map(UserTicketsCreator<Any, Any>(this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                TicketsReceivedAction<Any>(this),
                                TicketsNotFoundAction<Any>(this)
                        )
        )
    }

    /**
     * Builds one entry per ticket of the schedule's registration, marking a ticket selected when
     * it equals the selected one. For example, tickets [T1, T2] with T2 selected give (T1, false),
     * (T2, true); a null selection marks none. If `findRegistration` returns null, `!!` throws a
     * NullPointerException.
     */
    fun createUserTickets(schedule: ScheduleFeature): List<UserTicket> {
        val result = mutableListOf<UserTicket>()

        val selectedTicket = scheduleProvider.getSelectedTicket(schedule)
        scheduleProvider.findRegistration(schedule.id())!!.tickets.forEach {
            result.add(UserTicket(it, it == selectedTicket))
        }

        return result
    }

    /**
     * The error is logged, and the view receives an empty list rather than an error state.
     */
    fun onTicketsNotFound(ex: Throwable) {
        Timber.e(ex, "No tickets")
        withView(EmptyTicketsConsumer)
    }

    fun onTicketsReceived(tickets: List<UserTicket>) {
        withView(TicketsReceivedConsumer(tickets))
    }

    /**
     * Stateless, so a single object is enough; TicketsReceivedConsumer carries a list and is
     * therefore a class.
     */
    object EmptyTicketsConsumer : Consumer<UserTicketsPresenter.View> {
        override fun accept(view: UserTicketsPresenter.View) {
            view.onTicketsReceived(listOf())
        }
    }

    object TicketSelectedConsumer : Consumer<UserTicketsPresenter.View> {
        override fun accept(view: UserTicketsPresenter.View) {
            view.onTicketSelected()
        }
    }

    class TicketsReceivedConsumer(private val tickets: List<UserTicket>) : Consumer<UserTicketsPresenter.View> {
        override fun accept(view: UserTicketsPresenter.View) {
            view.onTicketsReceived(tickets)
        }
    }

    /**
     * The selection is stored through the provider before the view is told.
     */
    override fun selectTicket(ticket: UserTicket) {
        scheduleConfigsProvider.selectTicket(ticket.ticket)
        withView(TicketSelectedConsumer)
    }

    override fun attachView(view: UserTicketsPresenter.View, scheduleFeatureId: String?) {
        // A null id is replaced with an empty string, so the lateinit field is always assigned
        // before attaching.
        scheduleId = scheduleFeatureId ?: ""
        attachView(view)
    }
}
