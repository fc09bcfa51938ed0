/*
 * Tests how ticket registration sets each schedule session's status, and how registration steps go
 * to a backend and back. The first test builds a store from an inline config with six sessions on
 * one day. provider() wires AppModule, AppConfigsProvider and ScheduleConfigsProvider around that
 * store, and statuses() reads each session's status for a ticket. The second test loads a backend
 * event's config through the rpc API and lets ScheduleRegistrationMiddleware fetch its
 * registration. It then starts, extends and completes the second ticket's registration. Each
 * effect is polled with waitFor instead of being read right after the dispatch.
 */
package com.brivivel.android.app.mvp.schedule

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.brivivel.android.app.App
import com.brivivel.android.app.dagger.modules.AppModule
import com.brivivel.android.app.data.reductor.AppState
import com.brivivel.android.app.data.reductor.ScheduleConfig
import com.brivivel.android.app.data.reductor.ScheduleRegistrationMiddleware
import com.brivivel.android.app.data.reductor.SchedulesState
import com.brivivel.android.app.model.config.AppStageConfig
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.registration.Registration
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.model.registration.SessionCheckInCapacity
import com.brivivel.android.app.model.registration.SessionRegistrationInfo
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleProvider
import com.brivivel.android.app.startBackend
import com.brivivel.android.app.waitFor
import com.yheriatovych.reductor.Action
import com.yheriatovych.reductor.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class TicketRegistrationRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Placeholders are id, title, start and end; ":00" is appended to each time, so "09:00"
     * becomes "2022-06-01T09:00:00".
     */
    private val session = """{"id":"%s","title":"%s","startTime":"2022-06-01T%s:00","endTime":"2022-06-01T%s:00","settings":{"featureId":"s","zoneId":"UTC"}}"""
    /**
     * One registration schedule "s". Its sessions run inc 9–10, opt 10–11, free 12–13, clash
     * 10:30–11:30 (overlapping opt), full 14–15 and other 16–17.
     */
    private val config = """{"appId":"a","data":{"name":"e","features":[{"id":"s","name":"S","type":"schedule","settings":{"timeZone":"UTC"},
        "forRegistration":true,"registration":{},"days":[{"date":"2022-06-01","sessions":[
        ${session.format("inc", "Included", "09:00", "10:00")}, ${session.format("opt", "Optional", "10:00", "11:00")},
        ${session.format("free", "Free", "12:00", "13:00")}, ${session.format("clash", "Clash", "10:30", "11:30")},
        ${session.format("full", "Full", "14:00", "15:00")}, ${session.format("other", "Other", "16:00", "17:00")}]}]}]}}"""
    /**
     * Going by the expected statuses, the lists are read as included, optional and choosable
     * sessions; "other" is in none of them.
     */
    private val ticket = RegistrationTicket("t", "Ada", true, true, listOf("inc"), listOf("opt"), listOf("free", "clash", "full"))

    /** The providers on a store holding [registration] for schedule "s", with 5 of "full"'s 5 seats taken. */
    private fun provider(registration: Registration): ScheduleProvider {
        // "full" already has 5 members against the Limited(5) capacity set in registration(), so
        // it has no seat left; "free" has no entry.
        val state = SchedulesState(configs = mapOf("s" to ScheduleConfig(registration = registration)), sessionsRegisteredMembers = mapOf("full" to 5))
        val store = Store.create(AppState.reducer(), AppState(schedules = state))
        val module = AppModule(app, store)
        val mapper = module.objectMapper()
        // The parsed config must be dispatched before the providers are built, so that
        // findSchedule can see schedule "s"; "a" matches the config's appId.
        store.dispatch(Action("AppConfigsActions.loaded", "a", mapper.readValue(config, AppStageConfig::class.java), null))
        val configs = AppConfigsProvider(app, module.rpcApi(mapper), mapper, store, store, "a")
        return ScheduleProvider(configs, ScheduleConfigsProvider(store, module.schedulesState(), module.ticketRegistration()))
    }

    /**
     * Only "full" and "free" get capacities. By default overlapping is off and there is no
     * modification deadline.
     */
    private fun registration(overlap: Boolean = false, end: LocalDateTime? = null) = Registration("ev", listOf(ticket),
            listOf(SessionRegistrationInfo.Optional("full", SessionCheckInCapacity.Limited(5)), SessionRegistrationInfo.Optional("free", SessionCheckInCapacity.Limited(8))),
            showRemainingSessions = true, overlapEnabled = overlap, modificationEnabled = true, modificationEndDatetime = end)

    /**
     * associateWith keeps the ids in this order, which the values.toList() comparison in the
     * deadline check relies on. The !! fails the test if a session is not found.
     */
    private fun ScheduleProvider.statuses(registration: Registration, ticket: RegistrationTicket? = this@TicketRegistrationRulesTest.ticket) =
            findSchedule("s")!!.let { schedule ->
                listOf("inc", "opt", "free", "clash", "full", "other").associateWith { id ->
                    with(this) { schedule.findRegistrationSession(id, ticket)!!.first.status }
                }
            }

    @Test
    fun eachStatusFollowsTheTicketOverlapSeatsAndDeadline() {
        val open = registration()
        val provider = provider(open)
        assertEquals(mapOf("inc" to RegistrationStatus.REGISTERED, "opt" to RegistrationStatus.REGISTERED_OPTIONAL,
                "free" to RegistrationStatus.AVAILABLE, "clash" to RegistrationStatus.AVAILABLE_OVERLAPPED,
                "full" to RegistrationStatus.FULL, "other" to RegistrationStatus.UNAVAILABLE), provider.statuses(open))
        val schedule = provider.findSchedule("s")!!
        // "free" has capacity 8 and no registered members, so both counts are 8.
        assertEquals(SitsInfo(8, 8), with(provider) { schedule.findRegistrationSession("free", ticket)!!.first.sitsInfo })
        val clash = schedule.days().flatMap { it.sessions() }.first { it.id() == "clash" }
        // Clash (10:30–11:30) overlaps only opt (10–11); inc ends at 10:00, before clash starts.
        assertEquals(listOf("opt"), with(provider) { clash.getOverlappingSessions(ticket) }.map { it.id() })

        val overlapAllowed = registration(overlap = true)
        // With overlap enabled, the same clashing session becomes plain AVAILABLE.
        assertEquals(RegistrationStatus.AVAILABLE, provider(overlapAllowed).statuses(overlapAllowed)["clash"])

        // Past the deadline a registered ticket keeps its sessions and can take no others.
        val closed = registration(end = LocalDateTime.now().minusDays(1))
        // In id order, inc and opt keep their statuses, while free, clash, full and other all turn
        // UNAVAILABLE_MODIFICATION.
        assertEquals(listOf(RegistrationStatus.REGISTERED, RegistrationStatus.REGISTERED_OPTIONAL) + List(4) { RegistrationStatus.UNAVAILABLE_MODIFICATION },
                provider(closed).statuses(closed).values.toList())
        // With no ticket, even an open registration leaves "free" unavailable for modification.
        assertEquals(RegistrationStatus.UNAVAILABLE_MODIFICATION, provider(open).statuses(open, null)["free"])
    }

    @Test
    fun registrationStepsArePostedToTheBackendAndReadBack() {
        val backend = startBackend()
        // The finally block stops the backend even when an assertion or waitFor fails.
        try {
            val api = App.component(app).rpcApi()
            val store = Store.create(AppState.reducer(), AppState(), ScheduleRegistrationMiddleware { api })
            val config = api.appConfig("conf22cwye").toBlocking().first()
            store.dispatch(Action("AppConfigsActions.loaded", "conf22cwye", config, null))
            // Waits until the middleware has stored both the "f-schedule" registration and the
            // seat counts.
            waitFor("the registration") { store.state.schedules.findConfigOrNull("f-schedule") != null && store.state.schedules.sessionsRegisteredMembers.isNotEmpty() }
            val provider = ScheduleConfigsProvider(store, AppModule(app, store).schedulesState(), AppModule(app, store).ticketRegistration())
            val ben = store.state.schedules.configs.getValue("f-schedule").registration!!.tickets[1]
            val sessions = config.data()!!.features().filterIsInstance<com.brivivel.android.app.model.features.guide.ScheduleFeature>()
                    .first().days().flatMap { it.sessions() }.associateBy { it.id() }
            // Each session is handed over as AVAILABLE, whatever the provider would compute for
            // it.
            fun registration(s: Session) = RegistrationSession(s, RegistrationStatus.AVAILABLE)

            // startRegistration must come first: the later steps look up "t2" among the
            // registering tickets.
            provider.startRegistration(ben)
            provider.addSessionToRegistration(registration(sessions.getValue("s3")), "t2", emptyList())
            waitFor("s3 added") { store.state.ticketRegistration.registeringTickets.getValue("t2").optionalSessions == listOf("s3") }
            // The test expects s3's registered count to rise to 13 once the add has gone through.
            waitFor("its seat taken") { store.state.schedules.sessionsRegisteredMembers["s3"] == 13 }

            // s6 has no seat left: the backend refuses it and nothing changes.
            provider.addSessionToRegistration(registration(sessions.getValue("s6")), "t2", emptyList())
            waitFor("the refusal") { store.state.schedules.status is SchedulesState.Status.Error }
            assertEquals(SchedulesState.ErrorType.SESSION_FULL, (store.state.schedules.status as SchedulesState.Status.Error).type)

            // Completion is checked twice, once in the store and once in a fresh read from the
            // backend.
            provider.completeRegistration("t2")
            waitFor("the completion") { store.state.schedules.configs.getValue("f-schedule").registration!!.tickets[1].isRegisteredForSessions == true }
            val readBack = api.scheduleRegistration("conf22cwye", "f-schedule").toBlocking().first().tickets[1]
            assertEquals(listOf("s3"), readBack.optionalSessions)
            assertTrue(readBack.isRegisteredForSessions!!)
        } finally {
            backend.stop()
        }
    }

    private fun SchedulesState.findConfigOrNull(id: String) = configs[id]?.registration
}
