/*
 * Extension helpers that work out schedule and session time zones, check a ticket against
 * sessions, and decide whether a registration may still be changed.
 */
package com.brivivel.android.app.providers.extensions

import com.brivivel.android.app.data.reductor.ScheduleTimeZoneType
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.Registration
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.providers.datasets.ScheduleProvider

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

val ScheduleFeature.timezone: ZoneId
    get() = ZoneId.of(settings().timeZone())

val ScheduleFeature.isRegistrationEnabled: Boolean
    get() = forRegistration() && registration() != null

fun Session.isRegistered(ticket: RegistrationTicket): Boolean {
    return ScheduleProvider.isRegisteredSession(id(), ticket)
}

val Session.timezone: ZoneId
    get() = settings().zoneId()

fun Session.isAllowed(ticket: RegistrationTicket): Boolean {
    return ticket.allowedSessions.contains(id())
}

/**
 * LOCAL shows times in the device zone; any other type uses the feature's configured zone.
 */
fun ScheduleFeature.displayTimeZone(timezoneType: ScheduleTimeZoneType): ZoneId = when (timezoneType) {
    ScheduleTimeZoneType.LOCAL -> ZoneId.systemDefault()
    else -> timezone
}

fun Session.displayTimeZone(timezoneType: ScheduleTimeZoneType): ZoneId = when (timezoneType) {
    ScheduleTimeZoneType.LOCAL -> ZoneId.systemDefault()
    else -> timezone
}

fun Registration.isModificationDisabled(
    ticket: RegistrationTicket,
    scheduleTimezone: ZoneId
): Boolean {
    // A null launch flag disables modification just as false does.
    if (ticket.sessionRegistrationLaunched != true) {
        return true
    }

    // Once registration is launched, a ticket not yet registered for sessions may modify. A null
    // registration flag falls through to the checks below.
    if (ticket.sessionRegistrationLaunched == true
        && ticket.isRegisteredForSessions == false
    ) {
        return false
    }

    // Modification is disabled unless it is switched on and tickets exist, and also once the end
    // time has passed in the schedule zone. For example, an end of 10:00 with now at 10:05 returns
    // true, while a null end never disables.
    return !(this.modificationEnabled && tickets.isNotEmpty()) ||
            modificationEndDatetime?.isBefore(LocalDateTime.now(scheduleTimezone)) ?: false
}

fun Registration.isModificationEnabled(
    ticket: RegistrationTicket,
    scheduleTimezone: ZoneId
) = !isModificationDisabled(ticket, scheduleTimezone)
