/*
 * Parcelable navigation arguments for one schedule day; @JvmField lets Java callers read featureId
 * and date as plain fields instead of through getters.
 */
package com.brivivel.android.app.ui.navigation.params

import android.os.Parcelable
import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize
import org.threeten.bp.LocalDate

@Parcelize
data class ScheduleDayParams(
    @JvmField val featureId: String,
    @JvmField val date: LocalDate
) : ContentParams, Parcelable
