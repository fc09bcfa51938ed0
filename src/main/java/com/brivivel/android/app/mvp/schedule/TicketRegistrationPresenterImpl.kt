/*
 * Drives the ticket-registration screen: `registeringTicketID` must be set (startRegistration does
 * so) before `attach` or `completeRegistration` runs, or lateinit access throws. `attach` adds
 * three streams to the caller's CompositeSubscription, so unsubscribing it stops them all. The
 * first stream joins non-empty schedule lists, timezone settings and the registering ticket's
 * updates into one value for the view. The second watches the ticket's updates until the
 * registration filter passes, then runs the reload and completion actions. The third is a
 * ten-second timer. `completeRegistration` either submits at once or asks the view to confirm
 * first, reporting errors through `errorSubscription`.
 */
package com.brivivel.android.app.mvp.schedule

import app.mvp.schedule.rx.AllTicketsRegisteredFilter
import app.mvp.schedule.rx.NonEmptyListFilter
import app.mvp.schedule.rx.RegistrationCompletedAction
import app.mvp.schedule.rx.ScheduleRegistrationCombiner
import app.mvp.schedule.rx.TicketRegistrationReloadAction
import app.mvp.schedule.rx.TicketRegistrationSessionsAction
import common.app.mvp.schedule.presenter.rx.TicketRegistrationTimerAction

import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.guide.allSessions
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleProvider

import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import rx.subscriptions.SerialSubscription

import java.util.concurrent.TimeUnit
import javax.inject.Inject
import rx.schedulers.Schedulers

class TicketRegistrationPresenterImpl @Inject constructor(
        @JvmField val scheduleProvider: ScheduleProvider,
        @JvmField val scheduleConfigsProvider: ScheduleConfigsProvider
) : BasePresenter<TicketRegistrationPresenter.View>(), TicketRegistrationPresenter {

    /**
     * Read once when `attach` builds its streams, so a later `startRegistration` does not redirect
     * streams that are already running; it only affects the next `attach`.
     */
    lateinit var registeringTicketID: String

    /**
     * Created on each `attach` and added to the composite, so detaching also cancels a pending
     * completion request. Each `set` unsubscribes the previous request, so only the latest
     * completion call stays live.
     */
    private lateinit var errorSubscription: SerialSubscription

    override fun attach(view: TicketRegistrationPresenter.View, subscription: CompositeSubscription) {
        errorSubscription = SerialSubscription()
        subscription.add(errorSubscription)

        val scheduleItemsObservable = scheduleProvider
                .getRegistrationSchedulesUpdates()
                .filter(NonEmptyListFilter.instance)

        val scheduleTimezone =
                scheduleConfigsProvider.scheduleTimeZoneSettingsUpdates()

        val selectedRegistrationObservable = scheduleConfigsProvider
                .registeringTicketUpdates(registeringTicketID)

        // combineLatest emits nothing until all three sources have emitted at least once. After
        // that it emits again whenever any one of them changes, always using the latest value of
        // the other two.
        Observable.combineLatest(
                scheduleItemsObservable, scheduleTimezone, selectedRegistrationObservable,
                ScheduleRegistrationCombiner<Any, Any, Any, Any>(this)
        )
                .subscribeOn(Schedulers.computation())
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TicketRegistrationSessionsAction<Any>(this))
                .run { subscription.add(this) }

        // Unlike the first chain, deduplication here happens before the thread switch. The reload
        // action runs before the completion action for each item that passes the filter.
        subscription.add(
                scheduleProvider.getTicketsUpdates(registeringTicketID)
                        .distinctUntilChanged()
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(AllTicketsRegisteredFilter.INSTANCE)
                        .doOnNext(TicketRegistrationReloadAction<Any>(this))
                        .subscribe(RegistrationCompletedAction<Any>(this))
        )

        // interval emits 0, 1, 2… on RxJava's computation scheduler. The first tick comes ten
        // seconds after attach, not immediately.
        subscription.add(
                Observable.interval(10L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(TicketRegistrationTimerAction(this))
        )
    }

    class ScheduleDisplayParams(val sessions: List<Session>,
                                val days: List<LocalDate>,
                                val scheduleTimezone: ZoneId,
                                val displayTimezone: ZoneId)

    object AllSessionsMapper : (ScheduleFeature) -> Sequence<Session> {
        override fun invoke(input: ScheduleFeature): Sequence<Session> {
            return input.allSessions()
        }
    }

    /**
     * Flattens every session of every feature and keeps a session if any ticket from
     * `getTickets(ticketID)` lists its id. For example, sessions A, B, C and one ticket allowing
     * [A, C] give A, C; no tickets give nothing. The sequence is lazy, and `getTickets` is called
     * again for each session as it is consumed.
     */
    fun List<ScheduleFeature>.getAllowedSessions(ticketID: String): Sequence<Session> {
        return asSequence()
                .flatMap(AllSessionsMapper)
                .filter { session ->
                    val tickets = scheduleProvider.getTickets(ticketID)
                    tickets.any { it.allowedSessions.contains(session.id()) }
                }
    }

    private fun completeRegistrationConfirmed() {
        errorSubscription.set(
                scheduleConfigsProvider.completeRegistration(registeringTicketID)
                        .subscribe {
                            // This handler runs for each item the completion observable emits, not
                            // for its error. If the view is detached, the call is skipped.
                            view?.onRegistrationError()
                        }
        )
    }

    override fun completeRegistration() {
        // show the dialog only if modification is disabled
        val firstRegistration = scheduleConfigsProvider.firstRegistration()
        // A missing first registration makes this null, which fails the `== true` check, so the
        // confirmation path is taken.
        val batchRegistrationEnabled = firstRegistration?.modificationEnabled
        if (batchRegistrationEnabled == true) {
            completeRegistrationConfirmed()
        } else {
            // Submission happens only if the view invokes the callback it receives.
            view?.onShowCompleteConfirmation {
                completeRegistrationConfirmed()
            }
        }
    }

    override fun startRegistration(ticket: RegistrationTicket) {
        registeringTicketID = scheduleConfigsProvider.startRegistration(ticket)
    }
}
