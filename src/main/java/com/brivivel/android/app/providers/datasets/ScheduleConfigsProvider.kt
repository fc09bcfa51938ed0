/*
 * Wraps two Reductor store cursors, one for schedule state and one for ticket registration, behind
 * a single injectable API. Reads take the cursor's current state at call time, while the methods
 * returning Observable turn a cursor into an Rx stream and map each emitted state to one field.
 * Writes never change state here; they dispatch actions through the shared Dispatcher, so their
 * effects appear only later through the cursors. completeRegistration relies on this by
 * dispatching first and then watching registration status for an error tagged with its own action
 * id.
 */
package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.data.reductor.ScheduleConfig
import com.brivivel.android.app.data.reductor.ScheduleMode
import com.brivivel.android.app.data.reductor.ScheduleTimeZoneType
import com.brivivel.android.app.data.reductor.SchedulesActions
import com.brivivel.android.app.data.reductor.SchedulesModificationAction
import com.brivivel.android.app.data.reductor.SchedulesState
import com.brivivel.android.app.data.reductor.TicketRegistration
import com.brivivel.android.app.data.reductor.TicketRegistrationAction
import com.brivivel.android.app.data.reductor.TimeZoneSettings
import com.brivivel.android.app.data.reductor.findConfig
import com.brivivel.android.app.data.reductor.schedulesTimeZoneSettings
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.Registration
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.mvp.schedule.RegistrationSession
import com.brivivel.android.app.utils.actions.Optional
import com.brivivel.android.app.utils.rx.RxUtils
import com.yheriatovych.reductor.Actions
import com.yheriatovych.reductor.Cursor
import com.yheriatovych.reductor.Dispatcher
import org.threeten.bp.LocalDate
import javax.inject.Inject
import rx.Observable

class ScheduleConfigsProvider @Inject constructor(
        private val dispatcher: Dispatcher,
        private val schedulesStateCursor: Cursor<SchedulesState>,
        private val ticketRegistrationCursor: Cursor<TicketRegistration>
) {

    /**
     * Re-read from the cursor on every access rather than cached, so each call sees whatever state
     * the store holds at that moment.
     */
    private val state: SchedulesState
        get() = schedulesStateCursor.state

    private val scheduleConfigs: Map<String, ScheduleConfig>
        get() = state.configs

    /**
     * Null when the id has no config; no fallback is applied here, unlike scheduleTimeZoneType.
     */
    fun getConfig(scheduleId: String): ScheduleConfig? {
        return scheduleConfigs[scheduleId]
    }

    fun getConfigs(): Collection<ScheduleConfig> {
        return state.configs.values
    }

    fun getRegisteredMembers() = state.sessionsRegisteredMembers

    fun getViewPosition(scheduleId: String): SchedulesState.ViewPosition? {
        return state.viewPositions[scheduleId]
    }

    fun hideNoTicketNotification(scheduleId: String) {
        dispatcher.dispatch(Actions.from(SchedulesActions::class.java).hideNoTicketNotification(scheduleId))
    }

    fun isConfirmOverlapNeeded() = state.needConfirmOverlap

    /**
     * The flag is not kept in this class; it reaches state, and so isConfirmOverlapNeeded, only
     * through the dispatched action.
     */
    fun needConfirmOverlap(flag: Boolean) {
        dispatcher.dispatch(Actions.from(SchedulesActions::class.java).needConfirmOverlap(flag))
    }

    /**
     * distinctUntilChanged compares the maps with equals, so state changes that leave every
     * per-session count the same emit nothing.
     */
    fun registeredMembersCountUpdates(): Observable<Map<String, Int>> {
        return RxUtils.asObservable(schedulesStateCursor)
                .map { it.sessionsRegisteredMembers }
                .distinctUntilChanged()
    }

    fun reloadSessionsStats() {
        // With no configs, or a first config without a registration, there is no event id and the
        // method returns without dispatching.
        val eventId = firstRegistration()?.registrationEventId ?: return
        dispatcher.dispatch(SchedulesModificationAction.UpdateSessionsStats(eventId))
    }

    fun saveSelectedDay(scheduleId: String, date: LocalDate) {
        dispatcher.dispatch(Actions.from(SchedulesActions::class.java).saveSelectedDay(scheduleId, date))
    }

    fun saveViewPosition(
            scheduleId: String,
            date: LocalDate,
            position: Int,
            offset: Int
    ) {
        dispatcher.dispatch(Actions.from(SchedulesActions::class.java).saveViewPosition(scheduleId, date, position, offset))
    }

    fun scheduleConfigUpdates(): Observable<Collection<ScheduleConfig>> {
        // No distinctUntilChanged here, so every emitted schedules state produces an emission even
        // when the configs are unchanged.
        return RxUtils.asObservable(schedulesStateCursor).map { it.configs.values }
    }

    fun scheduleConfigUpdates(scheduleId: String): Observable<ScheduleConfig> {
        return RxUtils.asObservable(schedulesStateCursor).map { it.findConfig(scheduleId) }
    }

    fun selectMode(
            scheduleId: String,
            mode: ScheduleMode
    ) {
        dispatcher.dispatch(Actions.from(SchedulesActions::class.java).selectMode(scheduleId, mode))
    }

    fun statusUpdates() = RxUtils.asObservable(schedulesStateCursor).map { it.status }

    //============================================================
    //==                Registration
    //============================================================

    fun addSessionToRegistration(
            session: RegistrationSession,
            ticketId: String,
            overlappedSessions: List<Session>
    ) {
        dispatcher.dispatch(TicketRegistrationAction.AddSession(session,
                ticketId, overlappedSessions))
    }

    fun completeRegistration(ticketId: String): Observable<TicketRegistration.Status.Error> {
        // The action is built before dispatch so its id can be matched against failedActionId
        // below.
        val action = TicketRegistrationAction.CompleteRegistration(ticketId)
        dispatcher.dispatch(action)
        // The returned stream only reports failure: non-error statuses become empty Optionals and
        // are dropped, errors from other actions are filtered out, and take(1) completes it after
        // the first error carrying this action's id. A status other than such an error emits
        // nothing.
        return registrationStatusUpdates()
                .map {
                    Optional.ofNullable(it as? TicketRegistration.Status.Error)
                }
                .compose(RxUtils.filterOptionalPresent())
                .filter { it.failedActionId == action.id}
                .take(1)
    }

    fun firstRegistration(): Registration? {
        // Takes the first config in the map's iteration order; returns null when the map is empty
        // or that config has no registration.
        return scheduleConfigs.values.firstOrNull()?.registration
    }

    fun removeSessionFromRegistration(session: RegistrationSession, ticketId: String) {
        dispatcher.dispatch(TicketRegistrationAction.RemoveSession(session, ticketId))
    }

    fun selectTicket(ticket: RegistrationTicket) {
        dispatcher.dispatch(Actions.from(SchedulesActions::class.java).selectTicket(ticket.id))
    }

    fun startRegistration(ticket: RegistrationTicket) : String {
        dispatcher.dispatch(TicketRegistrationAction.StartRegistration(ticket))
        // Returns the ticket's own id, the same value callers then pass to findRegisteringTicket
        // and registeringTicketUpdates.
        return ticket.id
    }

    fun findRegisteringTicket(ticketID: String): RegistrationTicket? {
        return ticketRegistrationCursor.state.registeringTickets[ticketID]
    }

    fun registeringTicketUpdates(ticketID: String): Observable<RegistrationTicket> {
        // States where the ticket is absent from registeringTickets are skipped rather than
        // emitted, and consecutive equal tickets are collapsed into one emission.
        return RxUtils.asObservable(ticketRegistrationCursor)
                .map { Optional.ofNullable(it.registeringTickets[ticketID]) }
                .compose(RxUtils.filterOptionalPresent())
                .distinctUntilChanged()
    }

    private fun registrationStatusUpdates(): Observable<TicketRegistration.Status> {
        return RxUtils.asObservable(ticketRegistrationCursor)
                .map { it.status }
    }

    // =======================================================
    // --                     Time Zones                    --
    // =======================================================

    fun changeAllSchedulesTimezone(timezoneType: ScheduleTimeZoneType) {
        dispatcher.dispatch(Actions.from(SchedulesActions::class.java).changeDisplayTimeZoneForAllSchedules(timezoneType))
    }

    fun changeScheduleTimezone(scheduleId: String, timezoneType: ScheduleTimeZoneType) {
        dispatcher.dispatch(Actions.from(SchedulesActions::class.java).changeScheduleDisplayTimeZone(scheduleId, timezoneType))
    }

    fun scheduleTimeZoneType(scheduleId: String): ScheduleTimeZoneType {
        // Falls back to the state-wide default when the schedule has no config or its
        // displayTimeZone is null; an unknown id therefore yields defaultDisplayTimeZone.
        return getConfig(scheduleId)?.displayTimeZone
                ?: state.defaultDisplayTimeZone
    }

    fun scheduleTimeZoneSettings(): TimeZoneSettings {
        return state.schedulesTimeZoneSettings()
    }

    fun scheduleTimeZoneSettingsUpdates(): Observable<TimeZoneSettings> {
        return RxUtils.asObservable(schedulesStateCursor)
                .map { it.schedulesTimeZoneSettings() }
                .distinctUntilChanged()
    }

    fun scheduleTimeZoneTypeUpdates(scheduleId: String): Observable<ScheduleTimeZoneType> {
        // Same fallback as scheduleTimeZoneType, but evaluated against each emitted state rather
        // than the current one, so the result can change as configs are added or altered.
        fun getDisplayTimeZone(state: SchedulesState) =
            state.configs[scheduleId]?.displayTimeZone
                    ?: state.defaultDisplayTimeZone
        return RxUtils.asObservable(schedulesStateCursor)
                .map(::getDisplayTimeZone)
                .distinctUntilChanged()
    }

    fun hideNoModificationNotification(scheduleId: String) {
        dispatcher.dispatch(Actions.from(SchedulesActions::class.java).hideNoModification(scheduleId))
    }

}
