/*
 * Holds a calendar date and a list of sessions as read-only properties.
 */
package com.brivivel.android.app.fragments.schedule.timezone.wrappers

import com.brivivel.android.app.model.features.items.Session

import org.threeten.bp.LocalDate

class LocalDay(val date: LocalDate, sessions: List<Session>) {

    val sessions: List<Session> = sessions

}
