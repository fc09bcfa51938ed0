package com.brivivel.android.app.model.features.items

import org.threeten.bp.LocalDate

/** A day of a schedule and its sessions. */
class Day(private val date: String, private val sessions: List<Session> = emptyList()) {
    fun date(): LocalDate = LocalDate.parse(date)

    fun sessions(): List<Session> = sessions
}
