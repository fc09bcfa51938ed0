/*
 * Covers choosing a ticket on the schedule and registering sessions for that ticket.
 * scheduleOfTicket opens the schedule, taps the ticket button, picks the chooser row holding the
 * given name, and returns the guide, whose header then names that holder. One test opens the
 * registration screen from there, registers a session that has limited seats, swaps it for an
 * overlapping session through a confirmation dialog, and submits. Another test adds a session to
 * the chosen ticket from the session page. Rows are located by their text with find and row, and
 * each screen the app starts is built from its recorded intent.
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
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.startBackend
import com.brivivel.android.app.texts
import com.brivivel.android.app.openScheduleFromDrawer
import com.brivivel.android.app.waitFor
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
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
class TicketRegistrationTest {
    private var backend: BackendStandIn? = null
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

    /** Drawer → Schedule → Ticket → the ticket of [name]. */
    private fun scheduleOfTicket(name: String): GuideActivity {
        backend = startBackend()
        val guide = openScheduleFromDrawer()
        // The button is missing or hidden until the tickets load; ?. then yields null, the
        // comparison with true is false, and waitFor keeps polling.
        waitFor("the tickets") { guide.findViewById<View>(R.id.ticket_button)?.isShown == true }
        guide.findViewById<View>(R.id.ticket_button).performClick()
        val chooser = ShadowDialog.getLatestDialog() as MaterialDialog
        // The chooser opens with the first ticket selected, at index 0.
        assertEquals(0, chooser.selectedIndex)
        // Measures and lays out the dialog's list by hand at 400 by 400 pixels, so the
        // RecyclerView creates item views for find to search.
        chooser.recyclerView.let { it.measure(0, 0); it.layout(0, 0, 400, 400) }
        row(chooser.recyclerView, name).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return guide
    }

    /**
     * Returns the direct child of list that contains text. If nothing matches, error reports the
     * missing text along with every text the list does show.
     */
    private fun row(list: RecyclerView, text: String): View {
        var view: View = find(list, text) ?: error("no $text in ${texts(list)}")
        // Compares by identity with !== and stops at the list's own child. find searched inside
        // list, so the climb always reaches it.
        while (view.parent !== list) view = view.parent as View
        return view
    }

    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun choosingATicketShowsTheScheduleOfThatTicket() {
        val guide = scheduleOfTicket("Ben Ortiz")
        waitFor("Ben's schedule") { "Times in UTC · Ben Ortiz" in guide.texts(R.id.content_frame) }
        // The registration entry appears for the chosen ticket.
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.register_sessions_button).visibility)
    }

    @Test
    fun aTicketsSessionsArePickedWithOverlapAndSeatsThenRegistered() {
        val guide = scheduleOfTicket("Ben Ortiz")
        waitFor("Ben's schedule") { "Times in UTC · Ben Ortiz" in guide.texts(R.id.content_frame) }
        // Starts the registration screen for the ticket chosen above.
        guide.findViewById<View>(R.id.register_sessions_button).performClick()
        val page = Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(guide).nextStartedActivity).setup().get()
        var list = page.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the sessions") { "Kotlin in production" in texts(list) }
        // its view made again, as on coming back to it, lists the sessions again
        val screen = page.supportFragmentManager.findFragmentById(R.id.content_frame)!!
        // Detach, then attach, each committed at once, rebuilds the fragment's view while keeping
        // the same fragment.
        page.supportFragmentManager.beginTransaction().detach(screen).commitNow()
        page.supportFragmentManager.beginTransaction().attach(screen).commitNow()
        // The old RecyclerView was dropped with the old view, so the list must be looked up again.
        list = page.findViewById(R.id.recycler_view)
        waitFor("the sessions again") { "Kotlin in production" in texts(list) }
        // Joins the toolbar title to the day tabs.
        assertEquals(listOf("Sessions for Ben Ortiz", "Time zone", "Wed 1", "Thu 2"), page.texts(R.id.toolbar) + page.texts(R.id.tabs))
        // s3 has 28 of its 40 seats left, s6 none.
        assertEquals(listOf("12:00 PM", "Registration and coffee", "12:00 PM - 1:00 PM, Lobby",
                "1:00 PM", "Opening keynote", "1:00 PM - 2:00 PM, Hall A",
                "2:30 PM", "Kotlin in production", "2:30 PM - 3:30 PM, Room 1", "28 remaining",
                "Scaling the backend", "2:30 PM - 3:30 PM, Room 2"), texts(list).take(12))

        // Finds the row with this title and, inside it, the status view that toggles registration.
        fun status(title: String) = row(list, title).findViewById<View>(R.id.session_registration_status_view)
        status("Kotlin in production").performClick()
        // Registering s3 removes the seat count from its row, so the test polls until "28
        // remaining" is gone.
        waitFor("s3 registered") { "28 remaining" !in texts(list) }
        // s4 overlaps s3: it replaces it once confirmed.
        status("Scaling the backend").performClick()
        val confirm = ShadowDialog.getLatestDialog() as MaterialDialog
        // Picking a session that overlaps a registered one first asks for confirmation.
        assertEquals("Sessions overlap", confirm.titleView.text.toString())
        confirm.getActionButton(DialogAction.POSITIVE).performClick()
        // After the swap, s3 is no longer registered, so its seat count shows again.
        waitFor("s3 free again") { "28 remaining" in texts(list) }

        page.findViewById<View>(R.id.register_button).performClick()
        // Submitting finishes this page and starts the confirmation screen built on the next line.
        waitFor("the registration") { page.isFinishing }
        val done = Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        assertEquals("You are registered", done.texts(R.id.content_frame).first())
    }

    @Test
    fun theSessionPageAddsTheSessionToTheChosenTicket() {
        val guide = scheduleOfTicket("Ben Ortiz")
        // Waits for both the ticket's header and the row; the row alone could belong to the
        // schedule shown before the switch.
        waitFor("Ben's sessions") { "Times in UTC · Ben Ortiz" in guide.texts(R.id.content_frame) && "Closing panel" in guide.texts(R.id.content_frame) }
        var row: View = find(guide.findViewById(R.id.content_frame), "Closing panel")!!
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        val page = Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(guide).nextStartedActivity).setup().get()
        // Before the click, the chosen ticket is listed as Available and the button offers to add
        // the session to it.
        waitFor("Ben's status") { "Ben Ortiz: Available" in page.texts(R.id.content_frame) }
        assertEquals("Add to Ben Ortiz", page.findViewById<TextView>(R.id.session_register_button).text.toString())

        page.findViewById<View>(R.id.session_register_button).performClick()
        waitFor("the registration") { "Ben Ortiz: Registered" in page.texts(R.id.content_frame) }
        // After registering, both tickets read Registered and the button offers removal instead.
        assertEquals("Your tickets: Sam Taylor: Registered, Ben Ortiz: Registered", page.findViewById<TextView>(R.id.session_tickets).text.toString())
        assertEquals("Remove from Ben Ortiz", page.findViewById<TextView>(R.id.session_register_button).text.toString())
    }
}
