/*
 * Covers the session page reached from a schedule row: its texts, the watch and chat buttons, the
 * reminder toggle and the closed-chat dialog. It also tests the reminders reducer on its own. The
 * UI tests share openSession, which starts the backend, opens the schedule, clicks the row holding
 * the given title, and builds the page from the intent that the click records. The last test needs
 * no screen: it feeds RemindersActions to RemindersState.reduce together with a SchedulesState
 * that holds one ticket, then checks which session ids keep a reminder. The device zone is pinned
 * to UTC for every test, so the times on the page are fixed.
 */
package com.brivivel.android.app.fragments.schedule

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.FullScreenActivity
import com.brivivel.android.app.fragments.schedule.stream.SessionStreamFragment
import com.brivivel.android.app.fragments.schedule.stream.SessionStreamParams
import com.brivivel.android.app.data.reductor.RemindersActions
import com.brivivel.android.app.data.reductor.RemindersState
import com.brivivel.android.app.data.reductor.ScheduleConfig
import com.brivivel.android.app.data.reductor.SchedulesState
import com.brivivel.android.app.model.briefcase.bookmarks.ScheduleBriefcase
import com.brivivel.android.app.model.registration.Registration
import com.brivivel.android.app.model.registration.RegistrationTicket
import com.brivivel.android.app.startBackend
import com.brivivel.android.app.utils.Reminder
import com.yheriatovych.reductor.Actions
import com.brivivel.android.app.texts
import com.brivivel.android.app.openScheduleFromDrawer
import com.brivivel.android.app.waitFor
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class SessionTest {
    private var backend: BackendStandIn? = null
    /**
     * Saved before deviceInUtc runs and restored in stop(), because the default zone is shared by
     * the whole JVM.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun deviceInUtc() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    @After
    fun stop() {
        backend?.stop()
        TimeZone.setDefault(zone)
    }

    /** Drawer → Schedule → the row of [title] → the session page. */
    private fun openSession(title: String): FullScreenActivity {
        backend = startBackend()
        val guide = openScheduleFromDrawer()
        waitFor("the sessions") { title in guide.texts(R.id.content_frame) }
        var row: View = find(guide.findViewById(R.id.content_frame), title)!!
        // Walks up to the RecyclerView's direct child, so the click is performed on the row's item
        // view.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        return Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(guide).nextStartedActivity).setup().get()
    }

    /**
     * Returns the first TextView, in depth-first child order, whose whole text equals text, or
     * null if there is none.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun aSessionRowOpensItsPageAndItsStream() {
        val page = openSession("Live from the studio")
        waitFor("the polls") { "Live polls: Which JVM do you run?" in page.texts(R.id.content_frame) }
        // In UTC the session runs 21:30–22:00 on Thu, Jun 2. The page also lists each ticket's
        // status for this session and the live poll question.
        assertEquals(listOf("Live from the studio", "Thu, Jun 2, 21:30 - 22:00", "Online", "Sam Taylor: Registered",
                "Your tickets: Sam Taylor: Registered, Ben Ortiz: Unavailable", "Live polls: Which JVM do you run?", "Remind me", "Watch", "Session chat"),
                page.texts(R.id.content_frame))

        page.findViewById<View>(R.id.session_watch_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The stream screen is only started here: the web player is a process-wide singleton that SessionStreamTest drives.
        val intent = shadowOf(page).nextStartedActivity
        // The intent names the fragment class under "fragment", and its params travel as
        // "content_params" inside the "fragment_args" bundle.
        assertEquals(SessionStreamFragment::class.java.name, intent.getStringExtra("fragment"))
        val params = intent.getBundleExtra("fragment_args")!!.getParcelable<SessionStreamParams>("content_params")!!
        assertEquals("https://video.example/studio", params.stream.url)
    }

    @Test
    fun aSessionWithoutStreamHasNoWatchOrChat() {
        val page = openSession("Closing panel")
        // This session has no stream, so both stream-only buttons are GONE and take no space in
        // the layout.
        assertEquals(View.GONE, page.findViewById<View>(R.id.session_watch_button).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.session_chat_button).visibility)
    }

    @Test
    fun theReminderButtonSetsAndClearsTheSessionsReminder() {
        val page = openSession("Closing panel")
        val button = page.findViewById<TextView>(R.id.session_reminder_button)
        // The first click sets a 15-minute reminder and the second clears it; each idle runs the
        // work queued by the click before the label is read.
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Reminder set (15 min before)", button.text.toString())
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Remind me", button.text.toString())
    }

    @Test
    fun aClosedChatSaysSoAndCloseDismissesIt() {
        val page = openSession("Live from the studio")
        page.findViewById<View>(R.id.session_chat_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // This session's chat is closed, so the chat button shows this dialog instead of opening a
        // chat.
        assertEquals("Chat closed", dialog.titleView.text.toString())
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Here the dialog closes, while showSessionChatClosed on its own keeps it showing, so the
        // page's close callback is what dismisses it.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun registeredSessionsGetTheScheduleReminderAndBookmarksReArmTheirs() {
        // Ticket t1 includes s2 and s3, which become the registered sessions of schedule
        // "f-schedule" through its Registration.
        val ticket = RegistrationTicket("t1", "Ann", includedSessions = listOf("s2", "s3"))
        val schedules = SchedulesState(configs = mapOf("f-schedule" to ScheduleConfig(registration = Registration("e1", listOf(ticket)))))
        val actions = Actions.from(RemindersActions::class.java)
        // reduce receives the SchedulesState so that the reducer can look up a schedule's
        // registered sessions. First s7 gets a reminder of its own, then the schedule-wide action
        // adds s2 and s3.
        var state = RemindersState().reduce(actions.setSessionReminder("f-schedule", "s7", Reminder.MINUTES_15), schedules)
                .reduce(actions.setRegisteredSessionsReminders("f-schedule", Reminder.MINUTES_15), schedules)
        assertEquals(setOf("s2", "s3", "s7"), state.reminders().keys)

        // Clearing with NONE removes only the registered sessions s2 and s3; s7 keeps the reminder
        // it was given on its own.
        state = state.reduce(actions.setRegisteredSessionsReminders("f-schedule", Reminder.NONE), schedules)
        assertEquals(setOf("s7"), state.reminders().keys)

        // Only bookmarked sessions keep a reminder; a new bookmark gets one.
        state = state.reduce(actions.refreshAlarms(listOf(ScheduleBriefcase("s5"))), schedules)
        // Worked case: from the keys {s7} and the bookmarks [s5], the result is exactly s5 with
        // MINUTES_15, so s7's reminder is dropped even though it was set by hand.
        assertEquals(mapOf("s5" to Reminder.MINUTES_15), state.reminders().mapValues { it.value.reminder })
    }
}
