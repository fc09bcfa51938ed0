/*
 * Answers schedule and session queries by combining schedule features from the app stage config
 * with per-schedule configs that hold registration, tickets, the selected ticket id and registered
 * member counts. Sessions are first filtered by ticket visibility and schedule mode. They are then
 * wrapped into RegistrationSession with a status built from ticket membership, overlaps across all
 * schedules, modification rules and check-in capacity. The Observable methods recompute their
 * results each time the underlying config streams emit.
 */
package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.data.reductor.ScheduleMode
import com.brivivel.android.app.model.config.scheduleFeatures
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.guide.allSessions
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.startTimeRelativeTo
import com.brivivel.android.app.model.features.items.zonedEndTime
import com.brivivel.android.app.model.features.items.zonedStartTime
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.model.registration.Registration
import com.brivivel.android.app.model.registration.SessionCheckInCapacity
import com.brivivel.android.app.model.registration.SessionRegistrationInfo
import com.brivivel.android.app.mvp.schedule.RegistrationSession
import com.brivivel.android.app.mvp.schedule.RegistrationStatus
import com.brivivel.android.app.mvp.schedule.SessionTicket
import com.brivivel.android.app.mvp.schedule.SitsInfo
import com.brivivel.android.app.providers.extensions.displayTimeZone
import com.brivivel.android.app.providers.extensions.timezone
import com.brivivel.android.app.providers.extensions.isAllowed
import com.brivivel.android.app.providers.extensions.isModificationEnabled
import com.brivivel.android.app.providers.extensions.isRegistered
import com.brivivel.android.app.utils.actions.Optional
import com.brivivel.android.app.utils.rx.RxUtils

import org.threeten.bp.LocalDate

import javax.inject.Inject

import rx.Observable

class ScheduleProvider @Inject constructor(private val appConfigsProvider: AppConfigsProvider,
                       private val scheduleConfigsProvider: ScheduleConfigsProvider) {
    companion object {

        /**
         * Only included and optional sessions count as registered; a session that is merely
         * allowed on the ticket returns false.
         */
        @JvmStatic
        fun isRegisteredSession(sessionID: String, ticket: RegistrationTicket): Boolean {
            return ticket.includedSessions.contains(sessionID)
                    || ticket.optionalSessions.contains(sessionID)
        }
    }

    /**
     * Returns null when the stage config, its data or its schedule features are missing, or when
     * no id matches; the first match wins.
     */
    fun findSchedule(scheduleId: String): ScheduleFeature? {
        return appConfigsProvider.appStageConfig?.data()
                ?.scheduleFeatures()?.firstOrNull { it.id() == scheduleId }
    }

    /**
     * Scans every session of each schedule in order, so the cost grows with the total session
     * count; the first schedule containing the id is returned.
     */
    fun getScheduleForSession(sessionId: String): ScheduleFeature? {
        return appConfigsProvider.appStageConfig
                ?.data()?.scheduleFeatures()?.firstOrNull { it.containsSession(sessionId) }
    }

    /**
     * Without a usable registration every session is returned unfiltered; otherwise a session
     * stays if any one of the registration's tickets makes it visible.
     */
    fun ScheduleFeature.getAllSessions(): Sequence<Session> {
        val all = allSessions()
        val registration = findRegistration(id())
                ?: return all
        return all.filter { it.isVisibleInTickets(registration, registration.tickets) }
    }

    /**
     * False both when the schedule has no registration and when it has zero or one ticket.
     */
    fun ScheduleFeature.hasMultipleTickets(): Boolean {
        return (findRegistration(id())?.tickets?.size ?: 0) > 1
    }

    /**
     * With a ticket, only sessions visible for that ticket are kept. With a null ticket, all
     * sessions are kept if the registration is not personalized, and none otherwise. Every kept
     * session is then wrapped with a registration status.
     */
    fun ScheduleFeature.getAllSessions(ticket: RegistrationTicket?): Sequence<Session> {
        val allSessions: Sequence<Session> = allSessions()
        val registration = findRegistration(id()) ?: return allSessions
        val filteredSessions = if (ticket != null) {
            allSessions.filter { it.isVisibleInTickets(registration, listOf(ticket)) }
        } else {
            if (registration.isNotPersonalized) allSessions else emptySequence()
        }
        return filteredSessions.map { it.createRegistrationSession(registration, ticket) }
    }

    fun ScheduleFeature.getDaySessions(date: LocalDate,
                                       ticket: RegistrationTicket?): List<Session> {
        // Matching on the calendar day uses the display time zone chosen by the schedule's time
        // zone type, so a session near midnight can fall on different dates depending on that
        // setting.
        val timeZone = displayTimeZone(scheduleConfigsProvider.scheduleTimeZoneType(id()))
        val sessions = allSessions().filter { it.startTimeRelativeTo(timeZone).toLocalDate() == date }.toList()
        // These early returns still apply the day filter but skip ticket filtering and status
        // wrapping.
        val registration = findRegistration(id()) ?: return sessions
        val scheduleConfig = scheduleConfigsProvider.getConfig(id()) ?: return sessions
        val filteredSessions = if (ticket != null) {
            sessions.filter { it.isVisibleInTickets(registration, listOf(ticket)) }
                    .filterByScheduleMode(scheduleConfig.scheduleMode, ticket)
        } else {
            // A null ticket yields sessions only when the registration is not personalized and the
            // mode is not SHOW_REGISTERED_ONLY.
            if (registration.isNotPersonalized &&
                    scheduleConfig.scheduleMode != ScheduleMode.SHOW_REGISTERED_ONLY) sessions else listOf<Session>()
        }
        return filteredSessions.map { it.createRegistrationSession(registration, ticket) }
    }

    private fun Session.isVisibleInTickets(registration: Registration,
                                           tickets: List<RegistrationTicket>): Boolean {
        // A non-personalized registration makes every session visible regardless of tickets.
        if (registration.isNotPersonalized) return true
        // && binds tighter than ||, so being registered on any ticket is enough. An allowed
        // session additionally needs modification to be enabled for that ticket.
        return tickets.any {
            isRegistered(it) ||
                    isAllowed(it) &&
                            registration.isModificationEnabled(it, timezone)
        }
    }

    private fun ScheduleFeature.containsSession(sessionId: String): Boolean {
        return this.allSessions().any { it.id() == sessionId }
    }

    fun getSelectedTicket(scheduleFeature: ScheduleFeature) =
            getSelectedTicket(scheduleFeature.id())

    /**
     * Searches every schedule config and yields one entry per config holding a ticket with this
     * id, so a shared ticket id across schedules gives several results.
     */
    fun getTickets(ticketID: String): List<RegistrationTicket> {
        return scheduleConfigsProvider.getConfigs().mapNotNull { it.registration?.tickets?.find { it.id == ticketID } }
    }

    private fun List<Session>.filterByScheduleMode(
            scheduleMode: ScheduleMode,
            ticket: RegistrationTicket): List<Session> {
        // In SHOW_REGISTERED_ONLY mode, only sessions included or optional on the given ticket
        // remain.
        return if (scheduleMode == ScheduleMode.SHOW_REGISTERED_ONLY) {
            filter { it.isRegistered(ticket) }
        } else {
            this
        }
    }

    fun ScheduleFeature.findRegistrationSession(sessionId: String,
                                                ticket: RegistrationTicket?):
            Pair<RegistrationSession, RegistrationTicket?>? {
        // Returns null when the schedule has no usable registration or the session id is not in
        // this schedule; the ticket is passed through unchanged.
        val registration = findRegistration(id()).notNullOrReturn {
            return null
        }
        val session = allSessions().firstOrNull { it.id() == sessionId }.notNullOrReturn { return null }
        return session.createRegistrationSession(registration, ticket) to ticket
    }

    /**
     * Falls back to the first ticket when selectedTicketId matches none. Returns null when there
     * is no config, no registration or an empty ticket list.
     */
    fun getSelectedTicket(scheduleId: String): RegistrationTicket? {
        val config = scheduleConfigsProvider.getConfig(scheduleId)
        return config?.registration?.tickets?.let { tickets ->
            tickets.find { it.id == config.selectedTicketId }
                    ?: tickets.firstOrNull()
        }
    }

    fun findRegistration(scheduleID: String): Registration? {
        val registrationConfig = scheduleConfigsProvider.getConfig(scheduleID)?.registration
        // A registration without registrationEventId is treated as absent, so every caller sees
        // the schedule as unregistered.
        return if (registrationConfig?.registrationEventId != null) {
            registrationConfig
        } else {
            null
        }
    }

    /**
     * Same lookup as getTickets, recomputed on each schedule config emission.
     */
    fun getTicketsUpdates(ticketID: String): Observable<List<RegistrationTicket>> {
        return scheduleConfigsProvider.scheduleConfigUpdates().map { list ->
            list.mapNotNull { it.registration?.tickets?.find { it.id == ticketID } }
        }
    }

    /**
     * Keeps only schedules with a registration. Emissions whose data or feature list is null are
     * dropped instead of producing an empty list.
     */
    fun getRegistrationSchedulesUpdates(): Observable<List<ScheduleFeature>> {
        return appConfigsProvider.appStageConfigUpdates().map {
            Optional.ofNullable(it.data()?.scheduleFeatures()?.filter { it.registration() != null })
        }.compose(RxUtils.filterOptionalPresent())
    }

    fun ScheduleFeature.getSessionTicketUpdates(sessionID: String): Observable<List<SessionTicket>> {
        // An unknown session id gives an Observable that completes without emitting.
        val session = allSessions().find { it.id == sessionID }.notNullOrReturn { return Observable.empty() }
        // distinctUntilChanged skips rebuilding the ticket list when the registration is
        // unchanged; each emission produces one SessionTicket per ticket.
        return scheduleConfigsProvider.scheduleConfigUpdates(id())
                .map { Optional.ofNullable(it.registration) }
                .compose(RxUtils.filterOptionalPresent())
                .distinctUntilChanged()
                .map { registration ->
                    registration.tickets.map {
                        SessionTicket(it, session.createRegistrationSession(registration, it))
                    }
                }
    }

    /**
     * Checks sessions of every schedule in the app config, not only this session's schedule, and
     * returns an empty list when no features are loaded.
     */
    fun Session.getOverlappingSessions(ticket: RegistrationTicket): List<Session> {
        val scheduleFeatures = appConfigsProvider.appStageConfig?.data()?.scheduleFeatures().notNullOrReturn { return emptyList() }
        return scheduleFeatures.getTicketSessionsOverlappingWith(this, ticket)
    }

    private fun List<ScheduleFeature>.getTicketSessionsOverlappingWith(session: Session, ticket: RegistrationTicket): List<Session> {
        // In each schedule, the ticket with the same id is looked up in that schedule's
        // registration; schedules lacking it contribute nothing, and the session itself is
        // excluded by id.
        return asSequence()
                .flatMap { feature ->
                    val remoteTicket = findRegistration(feature.id())?.tickets?.find { it.id == ticket.id }
                    // only sessions the matching ticket of each schedule is registered for
                    feature.allSessions().filter { remoteTicket != null && isRegisteredSession(it.id(), remoteTicket) }
                }
                .filter { it.id != session.id }
                .filter { it.isOverlappingWith(session) }
                .toList()
    }

    private fun Session.isOverlappingWith(session: Session): Boolean {
        val thisZonedStartDate = this.zonedStartTime()
        val thisZonedEndDate = this.zonedEndTime()
        val sessionZonedStartDate = session.zonedStartTime()
        val sessionZonedEndDate = session.zonedEndTime()
        // Ranges are treated as half-open. For example, 10:00–11:00 and 11:00–12:00 do not
        // overlap, because the end must be strictly after the other's start, while 10:30–11:30
        // does overlap 10:00–11:00.
        return sessionZonedEndDate.isAfter(thisZonedStartDate) &&
                sessionZonedStartDate.isBefore(thisZonedEndDate)
    }

    fun getScheduleUpdates(scheduleId: String): Observable<ScheduleFeature> {
        // combineLatest waits until all three streams have emitted once. After that, a change in
        // the schedule config or the member counts re-emits the current feature even though only
        // the feature is passed on.
        return Observable.combineLatest(
                appConfigsProvider.appStageConfigUpdates().map {
                    Optional.ofNullable(it.data()?.getFeatureById(scheduleId) as? ScheduleFeature)
                }.compose(RxUtils.filterOptionalPresent()).distinctUntilChanged(),
                scheduleConfigsProvider.scheduleConfigUpdates(scheduleId).distinctUntilChanged(),
                scheduleConfigsProvider.registeredMembersCountUpdates(),
                { scheduleFeature, _, _ ->
                    scheduleFeature
                })
    }

    private fun Session.createRegistrationSession(status: RegistrationStatus,
                                                  registration: Registration): RegistrationSession {
        // Capacity handling applies only to optional sessions with Limited check-in capacity; all
        // other sessions keep the given status with no seat info.
        val limitedCapacity = (registration.sessions.find { it.id == id() } as? SessionRegistrationInfo.Optional)
                ?.checkinCapacity as? SessionCheckInCapacity.Limited
                ?: return RegistrationSession(this, status)
        val capacity = limitedCapacity.capacity
        // Clamped at zero: capacity 20 with 23 registered gives 0, not -3; a session missing from
        // the counts counts as 0 registered.
        val remaining = maxOf(capacity - (scheduleConfigsProvider.getRegisteredMembers()[id()] ?: 0), 0)
        return when {
            // A full session overrides the status only when the status reports available; other
            // statuses fall through and can still carry seat info.
            remaining == 0 && status.isAvailable() -> RegistrationSession(this, RegistrationStatus.FULL)
            registration.showRemainingSessions -> RegistrationSession(this, status, SitsInfo(remaining, capacity))
            else -> RegistrationSession(this, status)
        }
    }

    fun Session.createRegistrationSession(registration: Registration,
                                          ticket: RegistrationTicket?): RegistrationSession {
        // Registered statuses are kept even when modification is disabled; any other status
        // becomes UNAVAILABLE_MODIFICATION in that case.
        val registrationStatus = if (ticket != null) {
            getRegistrationStatus(ticket, registration.overlapEnabled)
                    .let { defaultStatus ->
                        if (defaultStatus.isRegistered() ||
                                registration.isModificationEnabled(ticket, timezone))
                            defaultStatus
                        else
                            RegistrationStatus.UNAVAILABLE_MODIFICATION
                    }
        } else {
            // Without a ticket, every session starts as UNAVAILABLE_MODIFICATION before the
            // capacity check.
            RegistrationStatus.UNAVAILABLE_MODIFICATION
        }
        return createRegistrationSession(registrationStatus, registration)
    }

    private fun Session.getRegistrationStatus(ticket: RegistrationTicket, enableOverlapping: Boolean): RegistrationStatus {
        return when {
            // Order matters: included beats optional, which beats allowed, so a session listed
            // several times gets the first match.
            ticket.includedSessions.contains(id()) -> RegistrationStatus.REGISTERED
            ticket.optionalSessions.contains(id()) -> RegistrationStatus.REGISTERED_OPTIONAL
            ticket.allowedSessions.contains(id()) -> {
                // The overlap search covers the ticket's registered sessions across all schedules,
                // and an overlap blocks plain availability only when the registration disables
                // overlapping.
                if (getOverlappingSessions(ticket).isNotEmpty() && !enableOverlapping) {
                    RegistrationStatus.AVAILABLE_OVERLAPPED
                } else {
                    RegistrationStatus.AVAILABLE
                }
            }
            else -> RegistrationStatus.UNAVAILABLE
        }
    }
}
