package com.brivivel.android.app.model.features.items

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

fun Session.zonedStartTime(): ZonedDateTime = startTime().atZone(settings().zoneId())

fun Session.zonedEndTime(): ZonedDateTime = endTime().atZone(settings().zoneId())

/** The start as the clock of [zone] shows it; the schedule's own time without a zone. */
fun Session.startTimeRelativeTo(zone: ZoneId?): LocalDateTime =
        if (zone == null) startTime() else zonedStartTime().withZoneSameInstant(zone).toLocalDateTime()

fun Session.endTimeRelativeTo(zone: ZoneId?): LocalDateTime =
        if (zone == null) endTime() else zonedEndTime().withZoneSameInstant(zone).toLocalDateTime()
