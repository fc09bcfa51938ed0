package com.brivivel.android.app.fragments.schedule

import com.brivivel.android.app.mvp.schedule.ScheduleViewPosition

/** A schedule view that can go back to a saved day and list position. */
interface ScrollableSessions {
    fun restorePosition(position: ScheduleViewPosition, containsToday: Boolean)
}
