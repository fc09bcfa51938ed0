/*
 * Turns a session time into a day title. The three days around the construction date get the
 * today, yesterday or tomorrow string, and other days use a month-and-day format.
 */
package com.brivivel.android.app.adapters.delegates

import android.content.Context
import com.brivivel.android.app.R
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

// Titles days near today as today, yesterday or tomorrow, other days by month and day; results are cached.
internal class RelativeDayTitleFormatter(
        private val titleCache: MutableMap<LocalDateTime, CharSequence>,
        private val today: LocalDate,
        private val context: Context,
        private val yesterday: LocalDate,
        private val tomorrow: LocalDate,
        private val monthAndDayFormatter: DateTimeFormatter
) : Function1<LocalDateTime, CharSequence> {
    override fun invoke(localTime: LocalDateTime): CharSequence {
        // The cache is keyed by the full date-time, so two times on one day are formatted
        // separately but get the same title. The three reference days stay fixed for the life of
        // the formatter.
        return titleCache.getOrPut(localTime) {
            val localDate = localTime.toLocalDate()
            when {
                today.isEqual(localDate) -> context.getString(R.string.today)
                yesterday.isEqual(localDate) -> context.getString(R.string.yesterday)
                tomorrow.isEqual(localDate) -> context.getString(R.string.tomorrow)
                else -> localDate.format(monthAndDayFormatter)
            }
        }
    }
}
