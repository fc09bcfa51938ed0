/*
 * Tracks one session's reminder and its registration under one ticket. attachView stores the
 * session and the optional ticket id. attach then follows the session's reminders, keeping the
 * latest in reminder, and the schedule. Each schedule value resolves a ticket, a registration and
 * a registration session, stores the pair in shown and sends it to the view. toggleReminder and
 * modifyRegistration act on these stored values, so modifyRegistration does nothing until a
 * registration has been shown.
 */
package com.brivivel.android.app.mvp.schedule

import app.mvp.schedule.rx.RegistrationEnabledAction
import app.mvp.schedule.rx.RegistrationInfoConsumer
import app.mvp.schedule.rx.RegistrationSessionErrorLogger
import app.mvp.schedule.rx.RegistrationSessionReminderAction
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.mvp.BasePresenter
import com.brivivel.android.app.providers.datasets.RemindersProvider
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleProvider
import com.brivivel.android.app.providers.extensions.isModificationEnabled
import com.brivivel.android.app.providers.extensions.timezone
import com.brivivel.android.app.utils.Reminder
import javax.inject.Inject
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

interface RegistrationSessionPresenter {
    /**
     * A null ticketId makes the presenter use the schedule's selected ticket.
     */
    fun attachView(view: View, session: Session, ticketId: String?)

    fun detachView()

    /** Sets the session's reminder, or clears it when one is set. */
    fun toggleReminder()

    /** Adds the session to the ticket, or takes it out when the ticket has it as an optional one. */
    fun modifyRegistration()

    interface View {
        fun onReminderUpdated(reminder: Reminder)
        fun onRegistrationEnabled(enabled: Boolean)
        fun onShowRegistrationInfo(session: RegistrationSession, ticket: RegistrationTicket, flag: Boolean)
    }
}

/** A session's reminder, as the reminders state holds it, and its registration for the shown ticket. */
class RegistrationSessionPresenterImpl @Inject constructor(
        private val remindersProvider: RemindersProvider,
        private val scheduleProvider: ScheduleProvider,
        private val scheduleConfigsProvider: ScheduleConfigsProvider
) : BasePresenter<RegistrationSessionPresenter.View>(), RegistrationSessionPresenter {
    private lateinit var session: Session
    private var ticketId: String? = null
    /**
     * Holds the latest value from the reminder updates and is NONE until one arrives;
     * toggleReminder decides from it.
     */
    private var reminder = Reminder.NONE
    /**
     * Holds the registration session and ticket last sent to the view; a later schedule value that
     * resolves none leaves the old pair in place.
     */
    private var shown: Pair<RegistrationSession, RegistrationTicket>? = null

    override fun attachView(view: RegistrationSessionPresenter.View, session: Session, ticketId: String?) {
        this.session = session
        this.ticketId = ticketId
        // The fields are set first because attach reads session, and reading a lateinit before it
        // is assigned throws.
        attachView(view)
    }

    override fun attach(view: RegistrationSessionPresenter.View, subscription: CompositeSubscription) {
        // doOnNext stores the reminder before the switch to the main thread, so the field is
        // current when the action runs.
        val updates = remindersProvider.getReminderUpdates(session.id()).doOnNext { reminder = it }
        subscription.add(updates.observeOn(AndroidSchedulers.mainThread()).subscribe(RegistrationSessionReminderAction(this)))
        // For each schedule value the registration-enabled action runs before showRegistration. An
        // error goes to the logger and ends this subscription.
        subscription.add(scheduleProvider.getScheduleUpdates(session.settings().featureId())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(RegistrationEnabledAction(view))
                .subscribe({ showRegistration(it) }, { RegistrationSessionErrorLogger.INSTANCE.call(it) }))
    }

    /** The ticket the page was opened for, else the schedule's selected one. */
    private fun showRegistration(schedule: ScheduleFeature) {
        // A ticket id that finds no ticket also falls back to the selected one; with neither,
        // nothing is shown.
        val ticket = ticketId?.let { scheduleProvider.getTickets(it).firstOrNull() } ?: scheduleProvider.getSelectedTicket(schedule) ?: return
        val registration = scheduleProvider.findRegistration(schedule.id()) ?: return
        // findRegistrationSession is a ScheduleProvider extension, hence the with block; only the
        // first element of its result is used.
        val registrationSession = with(scheduleProvider) { schedule.findRegistrationSession(session.id(), ticket) }?.first ?: return
        shown = registrationSession to ticket
        val info = RegistrationInfoConsumer(registrationSession, ticket, registration.isModificationEnabled(ticket, schedule.timezone))
        withView { info.accept(it) }
    }

    override fun toggleReminder() {
        // Any reminder other than NONE is cleared, not only MINUTES_15.
        remindersProvider.setReminder(session, if (reminder == Reminder.NONE) Reminder.MINUTES_15 else Reminder.NONE)
    }

    override fun modifyRegistration() {
        val (registrationSession, ticket) = shown ?: return
        // Only REGISTERED_OPTIONAL can be removed; REGISTERED, the UNAVAILABLE kinds and FULL
        // change nothing.
        when (registrationSession.status) {
            RegistrationStatus.REGISTERED_OPTIONAL -> scheduleConfigsProvider.removeSessionFromRegistration(registrationSession, ticket.id)
            // Both available kinds pass the ticket's overlapping sessions, and no confirmation is
            // asked here.
            RegistrationStatus.AVAILABLE, RegistrationStatus.AVAILABLE_OVERLAPPED -> scheduleConfigsProvider.addSessionToRegistration(
                    registrationSession, ticket.id, with(scheduleProvider) { registrationSession.getOverlappingSessions(ticket) })
            else -> Unit
        }
    }
}
