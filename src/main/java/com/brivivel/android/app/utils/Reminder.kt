package com.brivivel.android.app.utils

/** How long before a session starts its reminder goes off; [NONE] for no reminder. */
enum class Reminder(val minutesBefore: Int) {
    NONE(-1), MINUTES_15(15)
}
