/*
 * Reads and changes session reminders through a reductor dispatcher and two state cursors. Reads
 * observe the reminders state, and writes dispatch actions built with Actions.from. Refreshing
 * takes a one-time snapshot of the briefcases state.
 */
package com.brivivel.android.app.providers.datasets


import com.brivivel.android.app.data.reductor.RemindersActions
import com.brivivel.android.app.data.reductor.RemindersState
import com.brivivel.android.app.data.reductor.SchedulesActions
import com.brivivel.android.app.data.reductor.meta.Briefcases
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.utils.Reminder
import com.brivivel.android.app.utils.rx.RxUtils
import com.yheriatovych.reductor.Actions
import com.yheriatovych.reductor.Cursor
import com.yheriatovych.reductor.Dispatcher

import rx.Observable

class RemindersProvider(private val dispatcher: Dispatcher,
                        private val remindersStateCursor: Cursor<RemindersState>,
                        private val briefcasesStateCursor: Cursor<Briefcases.State>) {

    /**
     * Emits on each reminders state change. A session with no entry maps to Reminder.NONE instead
     * of null.
     */
    fun getReminderUpdates(sessionId:String): Observable<Reminder> {
        return RxUtils.asObservable(remindersStateCursor)
                .map { state -> state.reminders()[sessionId]?.reminder ?: Reminder.NONE }
    }

    fun refreshReminders() {
        // The briefcases are read once when the action is dispatched, so later changes need
        // another call.
        dispatcher.dispatch(Actions.from(RemindersActions::class.java)
                .refreshAlarms(briefcasesStateCursor.state.briefcases()))
    }

    fun setRegisteredSessionsReminder(scheduleId:String, reminder: Reminder) {
        // Two actions are dispatched in order: the schedule's default reminder is stored first,
        // then reminders for the registered sessions in that schedule are set.
        dispatcher.dispatch(Actions.from(SchedulesActions::class.java)
                .updateDefaultReminder(scheduleId, reminder))

        dispatcher.dispatch(Actions.from(RemindersActions::class.java)
                .setRegisteredSessionsReminders(scheduleId, reminder))
    }

    fun setReminder(session: Session, reminder: Reminder) {
        // The reminder is keyed by the session's feature id and its session id.
        dispatcher.dispatch(Actions.from(RemindersActions::class.java)
                .setSessionReminder(session.settings().featureId(), session.id(), reminder))
    }
}
