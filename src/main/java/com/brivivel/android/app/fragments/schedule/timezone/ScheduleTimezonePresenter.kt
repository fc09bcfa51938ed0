/*
 * Contract between a schedule's time-zone picker and its presenter. The view attaches for one
 * feature, reads the starting zone type, saves a choice for one schedule or all of them, and
 * receives the updated zone lists.
 */
package com.brivivel.android.app.fragments.schedule.timezone

import com.brivivel.android.app.data.reductor.ScheduleTimeZoneType
import com.brivivel.android.app.mvp.Presenter

interface ScheduleTimezonePresenter : Presenter<ScheduleTimezonePresenter.View> {
    fun attachView(view: View, featureId: String)

    fun initialTimeZoneType(scheduleId: String): ScheduleTimeZoneType

    fun saveTimeZone(timezoneType: ScheduleTimeZoneType, useForAllSchedules: Boolean)

    fun hasOtherSchedulesWithNonLocalTimezone(): Boolean

    interface View {
        fun onTimezonesUpdated(timezones: List<ScheduleTimeZone>)
    }
}
