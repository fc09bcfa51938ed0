/*
 * Tracks which sessions have a reminder armed, together with each schedule's default reminder. The
 * three `RemindersActions`, plus the schedules' default-reminder action, update these two maps.
 * Registered-session reminders are resolved through the schedules state that the root reducer
 * passes in.
 */
package com.brivivel.android.app.data.reductor

import com.brivivel.android.app.model.briefcase.Briefcase
import com.brivivel.android.app.model.briefcase.bookmarks.ScheduleBriefcase
import com.brivivel.android.app.utils.Reminder
import com.yheriatovych.reductor.Action

interface RemindersActions {
    fun refreshAlarms(briefcases: List<Briefcase>): Action
    fun setRegisteredSessionsReminders(scheduleId: String, reminder: Reminder): Action
    fun setSessionReminder(featureId: String, sessionId: String, reminder: Reminder): Action
}

/** The armed reminders by session id, and each schedule's default reminder. */
data class RemindersState(private val reminders: Map<String, SessionReminder> = emptyMap(),
                          val defaults: Map<String, Reminder> = emptyMap()) {
    data class SessionReminder(val featureId: String?, val reminder: Reminder)

    fun reminders(): Map<String, SessionReminder> = reminders

    /**
     * `schedules` is the state before this action, as `AppState.reducer` passes it; it is only
     * read to find a schedule's registered sessions.
     */
    fun reduce(action: Action, schedules: SchedulesState): RemindersState {
        // `Reminder.NONE` removes the given session ids. Any other reminder adds or overwrites
        // them, all tagged with the same `featureId`.
        fun set(ids: Collection<String>, featureId: String?, reminder: Reminder) =
                copy(reminders = if (reminder == Reminder.NONE) reminders - ids else reminders + ids.map { it to SessionReminder(featureId, reminder) })
        return when (action.type) {
            "SchedulesActions.updateDefaultReminder" -> copy(defaults = defaults + (action.getValue<String>(0) to action.getValue(1)))
            "RemindersActions.setSessionReminder" -> set(listOf(action.getValue(1)), action.getValue(0), action.getValue(2))
            "RemindersActions.setRegisteredSessionsReminders" -> {
                val id = action.getValue<String>(0)
                // The sessions of every ticket in the schedule's registration are flattened into
                // one list. A session in two tickets maps to one key, and a schedule without a
                // registration gives an empty list, so nothing changes.
                val registered = schedules.findConfig(id).registration?.tickets.orEmpty().flatMap { it.includedSessions }
                set(registered, id, action.getValue(1))
            }
            "RemindersActions.refreshAlarms" -> {
                // Bookmarked sessions keep (or get) a reminder; reminders of sessions no longer bookmarked go.
                val bookmarked = action.getValue<List<Briefcase>>(0).filterIsInstance<ScheduleBriefcase>().map { it.targetId }
                // Existing entries of bookmarked sessions, including their feature id, are kept,
                // and new ones get 15 minutes with no feature id. Reminders armed through a
                // registration are dropped too if the session is not bookmarked. `defaults` are
                // untouched.
                copy(reminders = bookmarked.associateWith { reminders[it] ?: SessionReminder(null, Reminder.MINUTES_15) })
            }
            else -> this
        }
    }
}
