/*
 * Declares the contracts for registering sessions under a ticket and for changing one ticket's
 * sessions, and implements the latter. modifyTicketSession branches on the session's status: an
 * optional session is removed and an available one is added. An overlapped session is added with
 * the sessions it overlaps, after the view's confirmation when the config asks for it. attach
 * reloads session stats on each later change of the registration status.
 */
package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.mvp.Presenter
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleProvider
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

interface TicketRegistrationPresenter : Presenter<TicketRegistrationPresenter.View> {
    fun completeRegistration()
    fun startRegistration(ticket: RegistrationTicket)

    interface View {
        fun onUpdateSessions(dates: List<LocalDate>, sessions: List<Session>, scheduleTimezone: ZoneId, displayTimezone: ZoneId)
        fun onShowTimezone(timeZone: ZoneId)
        fun onShowCompleteConfirmation(onConfirm: () -> Unit)
        fun onRegistrationCompleted()
        fun onRegistrationError()
    }
}

interface TicketRegistrationModificationPresenter : Presenter<TicketRegistrationModificationPresenter.View> {
    /**
     * timezone is only passed on to the confirmation.
     */
    fun modifyTicketSession(session: RegistrationSession, ticketId: String, timezone: ZoneId?)

    interface View {
        fun onShowTicketRegistrationModifyConfirmation(session: RegistrationSession, overlappedSessions: List<Session>,
                                                       timezone: ZoneId?, onConfirmed: () -> Unit)
    }
}

/**
 * Adds a session to the ticket being registered or takes an optional one out; a session that
 * overlaps the ticket's sessions replaces them once the user confirms.
 */
class TicketRegistrationModificationPresenterImpl @Inject constructor(
        private val scheduleProvider: ScheduleProvider,
        private val scheduleConfigsProvider: ScheduleConfigsProvider
) : BasePresenter<TicketRegistrationModificationPresenter.View>(), TicketRegistrationModificationPresenter {

    /** A refused step (a session that became full) brings the seats up to date. */
    override fun attach(view: TicketRegistrationModificationPresenter.View, subscription: CompositeSubscription) {
        // skip(1) drops the first distinct status, so only changes reload: X, X, Y becomes X, Y
        // and triggers one reload.
        subscription.add(scheduleConfigsProvider.statusUpdates().distinctUntilChanged().skip(1)
                .subscribe { scheduleConfigsProvider.reloadSessionsStats() })
    }

    override fun modifyTicketSession(session: RegistrationSession, ticketId: String, timezone: ZoneId?) {
        // REGISTERED, the UNAVAILABLE kinds and FULL fall to else and do nothing.
        when (session.status) {
            RegistrationStatus.REGISTERED_OPTIONAL -> scheduleConfigsProvider.removeSessionFromRegistration(session, ticketId)
            // Nothing overlaps, so nothing is replaced.
            RegistrationStatus.AVAILABLE -> scheduleConfigsProvider.addSessionToRegistration(session, ticketId, emptyList())
            RegistrationStatus.AVAILABLE_OVERLAPPED -> {
                // An unknown ticket id stops here, before any confirmation is shown.
                val ticket = scheduleConfigsProvider.findRegisteringTicket(ticketId) ?: return
                // Computed once, so the list the user confirms is the list that gets replaced.
                val overlapped = with(scheduleProvider) { session.getOverlappingSessions(ticket) }
                val add = { scheduleConfigsProvider.addSessionToRegistration(session, ticketId, overlapped) }
                if (scheduleConfigsProvider.isConfirmOverlapNeeded()) {
                    // With no view attached, neither the confirmation nor the add happens.
                    view?.onShowTicketRegistrationModifyConfirmation(session, overlapped, timezone, add)
                } else {
                    add()
                }
            }
            else -> Unit
        }
    }
}
