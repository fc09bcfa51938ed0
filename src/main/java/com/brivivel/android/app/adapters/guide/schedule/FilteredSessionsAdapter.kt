/*
 * Configures the base sessions adapter for filtered session lists, using the filtered-session
 * header delegate, a registration delegate and a filtered-session delegate that shows bookmarks
 * according to showBookmark. Its grouping differs from the base adapter: the whole list goes to
 * ScheduleUtils.sortSessionsByDay with one timezone.
 */
package com.brivivel.android.app.adapters.guide.schedule

import android.content.Context

import com.brivivel.android.app.adapters.delegates.RegistrationSessionDelegate
import com.brivivel.android.app.adapters.delegates.SessionDelegate
import com.brivivel.android.app.adapters.delegates.SessionTimeHeaderDelegate
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.mvp.schedule.ScheduleUtils
import com.brivivel.android.app.widget.controller.SessionReminderController

class FilteredSessionsAdapter(context: Context,
                              reminderController: SessionReminderController?,
                              showBookmark: Boolean) :

        BaseSessionsAdapter(
                headerDelegate = SessionTimeHeaderDelegate.forFilteredSessions(context),
                sessionDelegates = *arrayOf(
                        RegistrationSessionDelegate(context),
                        SessionDelegate.filteredSession(context, reminderController, showBookmark))) {

    override fun groupSessionsByStart(sessions: List<Session>): List<Any> {
        val timezoneProvider = getTimezoneProvider()
        // Only the first session's zone is asked for and applied to the whole list; with an empty
        // list or no provider the zone is null.
        val timezone = if (sessions.isEmpty() || timezoneProvider == null)
            null
        else
            timezoneProvider.timezoneForSession(sessions[0])
        return ScheduleUtils.sortSessionsByDay(sessions, timezone)
    }
}
