package com.brivivel.android.app.utils

object TimeUtils {
    /** "m:ss", or "h:mm:ss" from an hour on. */
    @JvmStatic
    fun durationToString(seconds: Long): String {
        val s = seconds.coerceAtLeast(0)
        return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%d:%02d".format(s / 60, s % 60)
    }
}
