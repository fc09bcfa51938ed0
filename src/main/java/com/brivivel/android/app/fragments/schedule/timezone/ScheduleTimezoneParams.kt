/*
 * Carries the id of the schedule whose time zone is being edited.
 */
package com.brivivel.android.app.fragments.schedule.timezone

import com.brivivel.android.app.ui.navigation.ContentParams

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ScheduleTimezoneParams(
    val featureId: String
) : ContentParams
