package com.brivivel.android.app.utils

import android.content.Context
import android.text.format.DateFormat
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

object TimeUtils {
    @JvmStatic
    fun monthDayFormatter(context: Context): DateTimeFormatter = DateTimeFormatter.ofPattern("MMMM d")

    @JvmStatic
    fun monthDayMediumFormatter(context: Context): DateTimeFormatter = DateTimeFormatter.ofPattern("MMM d")

    @JvmStatic
    fun yearMonthDayMediumFormatter(context: Context): DateTimeFormatter = DateTimeFormatter.ofPattern("MMM d, yyyy")

    /** The time in the device's 12- or 24-hour style. */
    @JvmStatic
    fun formatLocalTime(context: Context, time: LocalDateTime): CharSequence =
            time.format(DateTimeFormatter.ofPattern(if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a"))
}
