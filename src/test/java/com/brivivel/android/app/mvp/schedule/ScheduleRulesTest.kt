/*
 * Checks schedule rules using the app's real providers, wired by AppModule over a Store seeded
 * with one parsed config of two schedule features: "s" in America/New_York with two sessions on
 * 2022-06-01 and registration on, and "p" in Europe/Paris. presenter() builds a new store, module
 * and providers on each call and saves them in fields that the helpers read, so it has to run
 * before timezones, module or appConfigsProvider are used. The covered rules are notification
 * mode, the mode switcher, restoring a saved list position, the nearest day and session, grouping
 * sessions into days by display zone, the track filter and the event-wide time zone prompt.
 */
package com.brivivel.android.app.mvp.schedule

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.brivivel.android.app.dagger.modules.AppModule
import com.brivivel.android.app.data.reductor.AppState
import com.brivivel.android.app.data.reductor.ScheduleConfig
import com.brivivel.android.app.data.reductor.ScheduleMode
import com.brivivel.android.app.data.reductor.ScheduleTimeZoneType
import com.brivivel.android.app.data.reductor.SchedulesState
import com.brivivel.android.app.data.reductor.meta.UserProfile
import com.brivivel.android.app.fragments.guide.filter.ScheduleFilterData
import com.brivivel.android.app.fragments.schedule.timezone.ScheduleTimezonePresenterImpl
import com.brivivel.android.app.fragments.schedule.timezone.wrappers.LocalDay
import com.brivivel.android.app.model.config.AppStageConfig
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.profile.Profile
import com.brivivel.android.app.model.registration.Registration
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleConfigsProvider
import com.brivivel.android.app.providers.datasets.ScheduleProvider
import com.brivivel.android.app.utils.AppMetadataHelper
import com.yheriatovych.reductor.Action
import com.yheriatovych.reductor.Store
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

@RunWith(RobolectricTestRunner::class)
class ScheduleRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Filled by String.format with id, title, start, end and the contents of the track array;
     * times are wall-clock times in the session's America/New_York zone.
     */
    private val session = """{"id":"%s","title":"%s","startTime":"%s","endTime":"%s","track":[%s],"settings":{"featureId":"s","zoneId":"America/New_York"}}"""
    /**
     * "late" (no track) comes before "early" (track "mobile"), so list order differs from start
     * order. Only "s" has days and forRegistration; "p" has no sessions and a Paris zone, which
     * the time zone test depends on.
     */
    private val config = """{"appId":"a","data":{"name":"e","features":[{"id":"s","name":"S","type":"schedule",
        "settings":{"timeZone":"America/New_York"},"forRegistration":true,"days":[{"date":"2022-06-01","sessions":[
        ${session.format("late", "Late", "2022-06-01T21:00:00", "2022-06-01T22:00:00", "")},
        ${session.format("early", "Early", "2022-06-01T09:00:00", "2022-06-01T10:00:00", "\"mobile\"")}]}]},
        {"id":"p","name":"P","type":"schedule","settings":{"timeZone":"Europe/Paris"}}]}}"""

    private lateinit var appConfigsProvider: AppConfigsProvider
    private lateinit var module: AppModule
    private lateinit var store: Store<AppState>

    /** The presenter of schedule "s" on a store holding [state] for it, as the app wires it. */
    private fun presenter(registration: Registration? = null, state: ScheduleConfig = ScheduleConfig(registration = registration)): SchedulePresenterImpl {
        // The store holds the config for "s" before any provider is created, so providers read it
        // from their first call.
        store = Store.create(AppState.reducer(), AppState(schedules = SchedulesState(configs = mapOf("s" to state))))
        module = AppModule(app, store)
        val mapper = module.objectMapper()
        // Dispatches the loaded action for app id "a" with the parsed config, putting the
        // schedules into the store for the providers to read.
        store.dispatch(Action("AppConfigsActions.loaded", "a", mapper.readValue(config, AppStageConfig::class.java), null))
        val configs = AppConfigsProvider(app, module.rpcApi(mapper), mapper, store, store, "a")
        val scheduleConfigs = ScheduleConfigsProvider(store, module.schedulesState(), module.ticketRegistration())
        appConfigsProvider = configs
        // The presenter and its providers share one store, so changes through
        // scheduleConfigsProvider are visible to later presenter calls.
        return SchedulePresenterImpl(module.sharedPreferences(), configs, scheduleConfigs, ScheduleProvider(configs, scheduleConfigs),
                AppMetadataHelper(app)).apply { scheduleId = "s" }
    }

    /**
     * A new timezone presenter on each access, built on the same providers, so it sees what
     * earlier calls saved.
     */
    private val SchedulePresenterImpl.timezones
        get() = ScheduleTimezonePresenterImpl(appConfigsProvider, scheduleProvider, scheduleConfigsProvider).apply { scheduleId = "s" }

    /**
     * The !! fails the test if "s" is missing from the loaded config.
     */
    private val SchedulePresenterImpl.schedule get() = scheduleProvider.findSchedule("s")!!

    /**
     * A ticket that allows only session "early"; launched and registered default to true and can
     * also be set to false or null.
     */
    private fun ticket(launched: Boolean? = true, registered: Boolean? = true) =
            RegistrationTicket("t", "Ada", registered, launched, allowedSessions = listOf("early"))

    /**
     * Registration with one ticket and modification enabled.
     */
    private val open = Registration("ev", tickets = listOf(ticket()), modificationEnabled = true)

    @Test
    fun aRegistrationDayWithoutTicketsNamesTheUsersEmail() {
        // A registration with no tickets, so the day has nothing registered to show.
        val schedule = presenter(Registration("ev", tickets = emptyList()))
        val profiles = module.userProfileProvider(module.rpcApi(module.objectMapper()))
        var shown: List<Session>? = null
        var shownEmail: String? = null
        val day = ScheduleDayPresenterImpl(schedule.scheduleProvider, schedule.scheduleConfigsProvider, appConfigsProvider, profiles)
        day.attachView(object : ScheduleDayPresenter.View {
            override fun onSessionListUpdated(sessions: List<Session>, zone: ZoneId) { shown = sessions }
            override fun onRegisteredSessionsEmpty(empty: Boolean, ticket: RegistrationTicket) = Unit
            // Fails the test if the day ever reports registration as hidden.
            override fun onRegistrationEnabled(visible: Boolean) = assertTrue(visible)
            override fun onTicketsEmpty(email: String?) { shownEmail = email }
            override fun onLogout() = Unit
        }, "s", LocalDate.parse("2022-06-01"))
        // The email is known only after the profile loads; the no-tickets notice is then expected
        // to carry it.
        store.dispatch(UserProfile.actionsCreator.loaded(Profile(email = "ada@example.com")))
        // Store updates reach the day presenter through the main looper, so idling delivers them
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Session>(), shown)
        assertEquals("ada@example.com", shownEmail)
    }

    @Test
    fun notificationModeFollowsRegistrationTicketAndDismissals() {
        // Cases in order: no registration gives HIDDEN; open registration without a ticket gives
        // NO_TICKET; the same with that notice dismissed gives HIDDEN; a ticket with modification
        // enabled gives HIDDEN; a ticket with modification disabled gives MODIFICATION_DISABLED.
        assertEquals(NotificationMode.HIDDEN, presenter().let { it.getNotificationMode(it.schedule, null) })
        assertEquals(NotificationMode.NO_TICKET, presenter(open).let { it.getNotificationMode(it.schedule, null) })
        assertEquals(NotificationMode.HIDDEN, presenter(open, ScheduleConfig(registration = open, noTicketNotificationHidden = true))
                .let { it.getNotificationMode(it.schedule, null) })
        assertEquals(NotificationMode.HIDDEN, presenter(open).let { it.getNotificationMode(it.schedule, ticket()) })
        val closed = Registration("ev", tickets = listOf(ticket()), modificationEnabled = false)
        assertEquals(NotificationMode.MODIFICATION_DISABLED, presenter(closed).let { it.getNotificationMode(it.schedule, ticket()) })
    }

    @Test
    fun modeSwitcherShowsOnlyWhereTheTicketMayChooseAndKeepsAChosenMode() {
        // updateMode writes its decision into the schedule's config, which is read back here.
        fun modeAfter(presenter: SchedulePresenterImpl, ticket: RegistrationTicket?): ScheduleMode {
            presenter.updateMode(presenter.schedule, ticket)
            return presenter.scheduleConfigsProvider.getConfig("s")!!.scheduleMode
        }
        // A launched, registered ticket gives SHOW_FULL; an unregistered ticket or no ticket hides
        // the switcher; a non-personalized registration shows the full schedule without a ticket;
        // a mode already chosen, SHOW_REGISTERED_ONLY, is kept.
        assertEquals(ScheduleMode.SHOW_FULL, modeAfter(presenter(open), ticket()))
        assertEquals(ScheduleMode.HIDDEN, modeAfter(presenter(open), ticket(launched = true, registered = false)))
        assertEquals(ScheduleMode.HIDDEN, modeAfter(presenter(open), null))
        assertEquals(ScheduleMode.SHOW_FULL, modeAfter(presenter(Registration("ev", isNotPersonalized = true)), null))
        assertEquals(ScheduleMode.SHOW_REGISTERED_ONLY,
                modeAfter(presenter(open, ScheduleConfig(ScheduleMode.SHOW_REGISTERED_ONLY, registration = open)), ticket()))
    }

    @Test
    fun restoredPositionIsTodaysSavedDayIfStillShown() {
        val presenter = presenter()
        val day = LocalDate.of(2022, 6, 2)
        // Nothing is saved yet, so there is no position to restore.
        assertNull(presenter.restoredPosition(listOf(day)))
        presenter.onDaySelected(day)
        // Saves item 4 at offset -20 for the selected day; restoredPosition returns it only while
        // that day is among the shown days.
        presenter.onSaveSessionListPosition(day, "s", 4, -20)
        val position = presenter.restoredPosition(listOf(LocalDate.of(2022, 6, 1), day))!!
        assertEquals(listOf(day, 4, -20), listOf(position.day, position.item, position.offset))
        assertNull(presenter.restoredPosition(listOf(LocalDate.of(2022, 6, 1))))
    }

    @Test
    fun nearestDayAndSessionOfNow() {
        // The sessions come in config order: late, then early.
        val sessions = presenter().schedule.days()[0].sessions()
        val days = listOf(LocalDay(LocalDate.of(2022, 6, 1), sessions), LocalDay(LocalDate.of(2022, 6, 3), emptyList()))
        // Before every day the first day is nearest, on June 2 (between the days) the following
        // day June 3 is chosen, and after every day the last one is chosen.
        assertEquals(days[0], getNearestDay(days, LocalDateTime.of(2022, 5, 30, 12, 0)))
        assertEquals(days[1], getNearestDay(days, LocalDateTime.of(2022, 6, 2, 12, 0)))
        assertEquals(days[1], getNearestDay(days, LocalDateTime.of(2023, 1, 1, 0, 0)))
        // At 12:00, after early ended at 10:00 and well before late at 21:00, early is nearest; at
        // 23:00, after late ended at 22:00, late is nearest.
        assertEquals("early", getNearestSession(days[0], LocalDateTime.of(2022, 6, 1, 12, 0)).id())
        assertEquals("late", getNearestSession(days[0], LocalDateTime.of(2022, 6, 1, 23, 0)).id())
        assertEquals("late", getNearestSession(days[0], LocalDateTime.of(2022, 6, 1, 8, 0)).id())
    }

    @Test
    fun daysBucketSessionsByStartInTheDisplayZone() {
        val presenter = presenter()
        // Ids of the sessions grouped under date, in provider order, using the display zone
        // currently chosen for "s".
        fun day(date: String) = with(presenter.scheduleProvider) { presenter.schedule.getDaySessions(LocalDate.parse(date), null).map { it.id() } }
        presenter.scheduleConfigsProvider.changeScheduleTimezone("s", ScheduleTimeZoneType.SCHEDULE)
        // In the schedule's own zone, 09:00 and 21:00 New York time both fall on June 1, kept in
        // list order.
        assertEquals(listOf("late", "early"), day("2022-06-01"))
        val device = TimeZone.getDefault()
        try {
            // The device zone is global to the JVM, so it is changed only inside try and put back
            // in finally for the other tests.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))
            presenter.scheduleConfigsProvider.changeScheduleTimezone("s", ScheduleTimeZoneType.LOCAL)
            // In Berlin, 09:00 New York time (13:00 UTC) is 15:00 on June 1, while 21:00 New York
            // time (01:00 UTC next day) is 03:00 on June 2, so the sessions split across two days.
            assertEquals(listOf("early"), day("2022-06-01"))
            assertEquals(listOf("late"), day("2022-06-02"))
        } finally {
            TimeZone.setDefault(device)
        }
    }

    @Test
    fun theFilterKeepsSessionsOfThePickedTracksOrWithoutTrack() {
        // Destructured in list order: late has no track, early has "mobile".
        val (late, early) = presenter().schedule.days()[0].sessions()
        val filter = ScheduleFilterData()
        // An empty filter lets every session through.
        assertEquals(listOf(true, true), listOf(filter.check(late), filter.check(early)))
        filter.filteredTracks += "mobile"
        // With only "mobile" picked, the trackless late session is dropped.
        assertEquals(listOf(false, true), listOf(filter.check(late), filter.check(early)))
        filter.filteredTracks += listOf("id_none", "id_all")
        // With "id_none" and "id_all" also added, both sessions pass again, and appliedFilters
        // reports 2 even though three entries were added.
        assertEquals(listOf(true, true), listOf(filter.check(late), filter.check(early)))
        assertEquals(2, filter.appliedFilters())
    }

    @Test
    fun goingLocalAsksAboutTheWholeEventOnlyWhileAnotherScheduleShowsAForeignZone() {
        val presenter = presenter()
        // Before anything is saved, no other schedule shows a zone different from the device's.
        assertFalse(presenter.timezones.hasOtherSchedulesWithNonLocalTimezone())
        // Saving the schedule's own zone with true makes "p" show Paris time, which differs from
        // the test's device zone, so the prompt applies.
        presenter.timezones.saveTimeZone(ScheduleTimeZoneType.SCHEDULE, true)
        assertTrue(presenter.timezones.hasOtherSchedulesWithNonLocalTimezone())
        val device = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"))
            // With the device itself in Paris, the Paris time shown by "p" is no longer foreign.
            assertFalse(presenter.timezones.hasOtherSchedulesWithNonLocalTimezone())
        } finally {
            TimeZone.setDefault(device)
        }
        // Saving LOCAL with true also reaches "p", whose initial zone type becomes LOCAL.
        presenter.timezones.saveTimeZone(ScheduleTimeZoneType.LOCAL, true)
        assertEquals(ScheduleTimeZoneType.LOCAL, presenter.timezones.initialTimeZoneType("p"))
    }
}
