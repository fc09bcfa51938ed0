/*
 * Holds the user's per-schedule choices and the reducers for schedules and ticket registration.
 * The store's action types are matched by name, such as "SchedulesActions.selectMode". A schedule
 * without a stored config reads as the default `ScheduleConfig` through `findConfig`. Time-zone
 * choices resolve per schedule, falling back to the state's default zone. The sealed action
 * classes at the end are not handled by reducers; `ScheduleRegistrationMiddleware` turns them into
 * backend calls.
 */
package com.brivivel.android.app.data.reductor

import com.brivivel.android.app.utils.Reminder
import android.os.Parcel
import android.os.Parcelable
import com.brivivel.android.app.model.features.guide.ScheduleFeature
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.Registration
import com.brivivel.android.app.mvp.schedule.RegistrationSession
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.providers.extensions.displayTimeZone
import com.brivivel.android.app.widget.extensions.ListPosition
import com.yheriatovych.reductor.Action
import java.util.UUID
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

enum class ScheduleMode { HIDDEN, SHOW_FULL, SHOW_REGISTERED_ONLY }

enum class ScheduleTimeZoneType { LOCAL, SCHEDULE }

/** What the user chose for one schedule. */
data class ScheduleConfig(
        val scheduleMode: ScheduleMode = ScheduleMode.HIDDEN,
        val displayTimeZone: ScheduleTimeZoneType? = null,
        val registration: Registration? = null,
        val selectedTicketId: String? = null,
        val noTicketNotificationHidden: Boolean = false,
        val noModificationNotificationHidden: Boolean = false
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Fields are written in constructor order, and `createFromParcel` must read them back in
     * exactly this order. Booleans travel as 1 or 0, and a null zone travels as a null string.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(scheduleMode.name)
        out.writeString(displayTimeZone?.name)
        out.writeParcelable(registration, flags)
        out.writeString(selectedTicketId)
        out.writeInt(if (noTicketNotificationHidden) 1 else 0)
        out.writeInt(if (noModificationNotificationHidden) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ScheduleConfig> {
            // `scheduleMode` is always written from a non-null name, so `!!` holds. A null zone
            // string reads back as null.
            override fun createFromParcel(source: Parcel) = ScheduleConfig(ScheduleMode.valueOf(source.readString()!!),
                    source.readString()?.let { ScheduleTimeZoneType.valueOf(it) },
                    source.readParcelable(Registration::class.java.classLoader), source.readString(),
                    source.readInt() != 0, source.readInt() != 0)

            override fun newArray(size: Int): Array<ScheduleConfig?> = arrayOfNulls(size)
        }
    }
}

/** The zone each schedule is shown in. */
class TimeZoneSettings(private val types: Map<String, ScheduleTimeZoneType>, private val default: ScheduleTimeZoneType) {
    /**
     * A schedule with no override uses the default type.
     */
    fun displayTimeZoneTypeFor(scheduleId: String): ScheduleTimeZoneType = types[scheduleId] ?: default

    fun displayTimeZoneFor(schedule: ScheduleFeature): ZoneId = schedule.displayTimeZone(displayTimeZoneTypeFor(schedule.id()))

    fun displayTimeZoneFor(session: Session): ZoneId = session.displayTimeZone(displayTimeZoneTypeFor(session.settings().featureId()))

    /**
     * Value equality: two settings built from equal maps and the same default compare equal, even
     * though `schedulesTimeZoneSettings` creates a new object on every call.
     */
    override fun equals(other: Any?) = other is TimeZoneSettings && other.types == types && other.default == default

    override fun hashCode() = types.hashCode() * 31 + default.hashCode()
}

/**
 * The default config returned for an unknown id is not stored; only `update` in `reduce` stores
 * it.
 */
fun SchedulesState.findConfig(scheduleId: String): ScheduleConfig = configs[scheduleId] ?: ScheduleConfig()

/**
 * Only schedules with an explicit zone enter the map. With configs {a: SCHEDULE, b: null} and
 * default LOCAL, a resolves to SCHEDULE and b to LOCAL.
 */
fun SchedulesState.schedulesTimeZoneSettings(): TimeZoneSettings =
        TimeZoneSettings(configs.mapNotNull { (id, config) -> config.displayTimeZone?.let { id to it } }.toMap(), defaultDisplayTimeZone)

interface SchedulesActions {
    fun hideNoTicketNotification(scheduleId: String): Action
    fun hideNoModification(scheduleId: String): Action
    fun needConfirmOverlap(flag: Boolean): Action
    fun saveSelectedDay(scheduleId: String, date: LocalDate): Action
    fun saveViewPosition(scheduleId: String, date: LocalDate, position: Int, offset: Int): Action
    fun selectMode(scheduleId: String, mode: ScheduleMode): Action
    fun selectTicket(ticketId: String): Action
    fun changeDisplayTimeZoneForAllSchedules(type: ScheduleTimeZoneType): Action
    fun changeScheduleDisplayTimeZone(scheduleId: String, type: ScheduleTimeZoneType): Action
    fun updateDefaultReminder(scheduleId: String, reminder: Reminder): Action
    fun registrationLoaded(scheduleId: String, registration: Registration): Action
    fun sessionsStatsLoaded(registeredMembers: Map<String, Int>): Action
    fun modificationFailed(type: SchedulesState.ErrorType, actionId: String): Action
}

interface TicketRegistrationActions {
    fun start(ticket: RegistrationTicket): Action
    fun failed(actionId: String): Action
}

/** Applies a [TicketRegistrationActions] action; a loaded registration refreshes the tickets being registered. */
fun TicketRegistration.reduce(action: Action): TicketRegistration = when (action.type) {
    "TicketRegistrationActions.start" -> action.getValue<RegistrationTicket>(0).let {
        // Copying into a new `LinkedHashMap` leaves the previous state's map unchanged and keeps
        // insertion order. Restarting a ticket replaces its entry in place and clears an earlier
        // error.
        copy(registeringTickets = LinkedHashMap(registeringTickets).apply { put(it.id, it) }, status = TicketRegistration.Status.Idle)
    }
    "TicketRegistrationActions.failed" -> copy(status = TicketRegistration.Status.Error(action.getValue(0)))
    "SchedulesActions.registrationLoaded" -> copy(registeringTickets = LinkedHashMap(registeringTickets).apply {
        // Only tickets already being registered are refreshed from the loaded registration (value
        // 1; value 0 is the schedule id); other tickets in it are ignored.
        action.getValue<Registration>(1).tickets.filter { it.id in keys }.forEach { put(it.id, it) }
    })
    else -> this
}

/** Applies a [SchedulesActions] action. */
fun SchedulesState.reduce(action: Action): SchedulesState {
    // If removing the prefix changes nothing, the type does not belong to `SchedulesActions`, so
    // the state is returned as is.
    val name = action.type.removePrefix("SchedulesActions.")
    if (name == action.type) return this
    // Applies the change to the stored config, or to a default one, and stores the result. The
    // first change for a schedule therefore creates its entry.
    fun update(id: String, change: (ScheduleConfig) -> ScheduleConfig) = copy(configs = configs + (id to change(findConfig(id))))
    // Every position change also stamps the entry with the current time.
    fun position(id: String, change: (SchedulesState.ViewPosition) -> SchedulesState.ViewPosition) =
            copy(viewPositions = viewPositions + (id to change(viewPositions[id] ?: SchedulesState.ViewPosition()).copy(timestamp = LocalDateTime.now())))
    // Only a String first value is taken. For actions whose first value is a Boolean, zone type or
    // map, `id` is null and those branches do not use it.
    val id: String? = action.values.getOrNull(0) as? String
    return when (name) {
        "hideNoTicketNotification" -> update(id!!) { it.copy(noTicketNotificationHidden = true) }
        "hideNoModification" -> update(id!!) { it.copy(noModificationNotificationHidden = true) }
        "needConfirmOverlap" -> copy(needConfirmOverlap = action.getValue(0))
        "saveSelectedDay" -> position(id!!) { it.copy(selectedDayID = action.getValue(1)) }
        "saveViewPosition" -> position(id!!) {
            // Positions are kept per day: the date maps to the list position and offset taken from
            // values 2 and 3.
            it.copy(dayPositionMap = it.dayPositionMap + (action.getValue<LocalDate>(1) to ListPosition(action.getValue(2), action.getValue(3))))
        }
        "selectMode" -> update(id!!) { it.copy(scheduleMode = action.getValue(1)) }
        "selectTicket" -> copy(configs = configs.mapValues { (_, config) ->
            if (config.registration?.tickets?.any { it.id == id } == true) config.copy(selectedTicketId = id) else config
        })
        "changeDisplayTimeZoneForAllSchedules" -> copy(defaultDisplayTimeZone = action.getValue(0),
                configs = configs.mapValues { it.value.copy(displayTimeZone = null) })
        "changeScheduleDisplayTimeZone" -> update(id!!) { it.copy(displayTimeZone = action.getValue(1)) }
        "registrationLoaded" -> update(id!!) { it.copy(registration = action.getValue(1)) }.copy(status = SchedulesState.Status.Idle)
        "sessionsStatsLoaded" -> copy(sessionsRegisteredMembers = action.getValue(0))
        "modificationFailed" -> copy(status = SchedulesState.Status.Error(action.getValue(0), action.getValue(1)))
        else -> this
    }
}

/** Work on the schedules that the backend does (handled by the store's middleware). */
sealed class SchedulesModificationAction {
    class UpdateSessionsStats(val eventId: String) : SchedulesModificationAction()
}

/** Steps of a ticket's session registration (handled by the store's middleware). */
sealed class TicketRegistrationAction {
    /**
     * A random id is drawn per instance; the middleware passes it with a failure so the error can
     * be matched to the step that caused it.
     */
    val id: String = UUID.randomUUID().toString()

    class StartRegistration(val ticket: RegistrationTicket) : TicketRegistrationAction()
    class AddSession(val session: RegistrationSession, val ticketId: String, val overlappedSessions: List<Session>) : TicketRegistrationAction()
    class RemoveSession(val session: RegistrationSession, val ticketId: String) : TicketRegistrationAction()
    class CompleteRegistration(val ticketId: String) : TicketRegistrationAction()
}
