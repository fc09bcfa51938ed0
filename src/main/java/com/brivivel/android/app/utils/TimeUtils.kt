/*
 * Formats durations, dates and times for display with threetenbp formatters.
 */
package com.brivivel.android.app.utils

import android.content.Context
import android.text.format.DateFormat
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

object TimeUtils {
    /** "m:ss", or "h:mm:ss" from an hour on. */
    @JvmStatic
    fun durationToString(seconds: Long): String {
        // Negative input is treated as zero seconds.
        val s = seconds.coerceAtLeast(0)
        // For example, 3725 seconds gives 1:02:05 and 125 seconds gives 2:05.
        return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%d:%02d".format(s / 60, s % 60)
    }

    /**
     * A fixed pattern with the full month name, such as "March 5"; month names follow the default
     * locale.
     */
    @JvmStatic
    fun monthDayFormatter(context: Context): DateTimeFormatter = DateTimeFormatter.ofPattern("MMMM d")

    @JvmStatic
    fun monthDayMediumFormatter(context: Context): DateTimeFormatter = DateTimeFormatter.ofPattern("MMM d")

    /**
     * For example, "Mar 5, 2024".
     */
    @JvmStatic
    fun yearMonthDayMediumFormatter(context: Context): DateTimeFormatter = DateTimeFormatter.ofPattern("MMM d, yyyy")

    /** The time in the device's 12- or 24-hour style. */
    @JvmStatic
    fun formatLocalTime(context: Context, time: LocalDateTime): CharSequence =
            time.format(DateTimeFormatter.ofPattern(if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a"))
}
