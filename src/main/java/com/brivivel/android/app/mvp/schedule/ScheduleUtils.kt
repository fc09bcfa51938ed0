package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.model.config.ConfigDetails
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.startTimeRelativeTo
import org.threeten.bp.ZoneId

object ScheduleUtils {
    /** Whether the event greys its past sessions; an event without a config does. */
    @JvmStatic
    fun shouldIndicatePastSessions(details: ConfigDetails?): Boolean = details?.indicatePastSessions() ?: true

    /** The sessions by start in [timezone], each day led by its start of day (the day's header). */
    @JvmStatic
    fun sortSessionsByDay(sessions: List<Session>, timezone: ZoneId?): List<Any> =
            sessions.sortedBy { it.startTimeRelativeTo(timezone) }
                    .groupBy { it.startTimeRelativeTo(timezone).toLocalDate() }
                    .flatMap { (day, daySessions) -> listOf<Any>(day.atStartOfDay()) + daySessions }
}
