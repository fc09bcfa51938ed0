package com.brivivel.android.app.adapters.guide.schedule

import android.content.Context
import com.brivivel.android.app.adapters.delegates.RegistrationSessionDelegate
import com.brivivel.android.app.adapters.delegates.SessionTimeHeaderDelegate
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

/** The sessions a ticket may be registered for, under their start times, with their registration status. */
class TicketRegistrationSessionsAdapter(context: Context, timezone: ZoneId) : BaseSessionsAdapter(
        timezone, SessionTimeHeaderDelegate.forScheduleSessions(context), RegistrationSessionDelegate(context)) {

    /** The day of the start time the row at [position] is under. */
    fun getDateSectionForPosition(position: Int): LocalDate? =
            (getSections().getOrNull(getSectionForPosition(position)) as? LocalDateTime)?.toLocalDate()

    /** The first row of [date]. */
    fun getPositionOf(date: LocalDate): Int? =
            getItems().indexOfFirst { it is LocalDateTime && it.toLocalDate() == date }.takeIf { it >= 0 }
}
