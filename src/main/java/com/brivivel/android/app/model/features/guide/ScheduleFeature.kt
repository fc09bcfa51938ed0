/*
 * Adds to a feature its days of sessions, its registration flags and the schedule's settings,
 * which keep the time zone as the config's string.
 */
package com.brivivel.android.app.model.features.guide

import com.brivivel.android.app.model.features.base.Feature
import com.brivivel.android.app.model.features.items.Day

/** A schedule: its days of sessions, shown in the zone of its settings. */
class ScheduleFeature(
        id: String,
        name: String,
        type: String,
        private val settings: Settings,
        private val days: List<Day> = emptyList(),
        private val forRegistration: Boolean = false,
        private val registration: Any? = null,
        val isPersonalized: Boolean = false
) : Feature(id, name, type) {
    fun settings(): Settings = settings

    fun days(): List<Day> = days

    fun forRegistration(): Boolean = forRegistration

    fun registration(): Any? = registration

    /**
     * Settings has no default, so every schedule must come with a time zone.
     */
    class Settings(private val timeZone: String) {
        fun timeZone(): String = timeZone
    }
}
