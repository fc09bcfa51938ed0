/*
 * Pure helpers that choose, for a current time, the day and the session within it that the
 * schedule should scroll to; scrollToNearestDateTime calls getNearestDay first and then passes its
 * result to getNearestSession.
 */
package com.brivivel.android.app.mvp.schedule

import com.brivivel.android.app.fragments.schedule.timezone.wrappers.LocalDay
import com.brivivel.android.app.model.features.items.Session

import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.Period

/**
 * Picks the first day in list order whose date is today or later. If every day is past, it takes
 * the last day. With days 1, 3, 5 and today 4, the result is 5. An empty list throws
 * NoSuchElementException.
 */
fun getNearestDay(days: List<LocalDay>, currentTime: LocalDateTime) =
    days.firstOrNull { localDay ->
        val period = Period.between(currentTime.toLocalDate(), localDay.date)
        return@firstOrNull !period.isNegative
    } ?: days.last() // if there is no more nearest days that means current "real" date is a future, for the app it's just a last day

/**
 * Among sessions starting strictly before currentTime, keeps the one with the smallest gap, so the
 * latest one. At 10:00 with starts 8:00, 9:30 and 11:00, the gaps are 120 and 30 minutes, so 9:30
 * wins. On a tie the earlier list entry stays, because the comparison is strict.
 */
fun getNearestSession(day: LocalDay, currentTime: LocalDateTime): Session {
    val sessionFilteredByTimeList = day.sessions
            .filter {
                val sessionStartTime = it.startTime()
                sessionStartTime.isBefore(currentTime)
            }.toList()


    val nearestSession = sessionFilteredByTimeList
            .fold<Session, Session?>(null) { result, session ->
                when (result) {
                    null -> session
                    else -> {
                        val durationBetweenNewSessionAndNow = Duration.between(session.startTime(), currentTime).toMillis()
                        val nearSessionDuration = Duration.between(result.startTime(), currentTime).toMillis()
                        if (nearSessionDuration > durationBetweenNewSessionAndNow) {
                            session
                        } else {
                            result
                        }
                    }
                }
            }

    // Also throws NoSuchElementException when the day has no sessions at all.
    return nearestSession ?: day.sessions.first() // if there is no nearest session, return first
}
