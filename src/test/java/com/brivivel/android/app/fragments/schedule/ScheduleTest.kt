/*
 * Checks the schedule screen that the drawer opens in three ways. It verifies how sessions are
 * laid out on the selected day in the device zone. It checks how the zone picker switches the
 * schedule to its own zone and shifts the rows. It checks how the track filter narrows the list to
 * chosen tracks, grouped by day. Each test goes through openSchedule, which starts the backend and
 * the guide activity, then polls with waitFor because the rows arrive after the screen opens. The
 * JVM default zone is forced to UTC before each test and restored after, so the expected clock
 * times do not depend on the machine running them.
 */
package com.brivivel.android.app.fragments.schedule

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class ScheduleTest {
    private var backend: BackendStandIn? = null
    /**
     * Captured when the instance is built, before deviceInUtc changes the default, so stop() can
     * put it back. JUnit makes a fresh instance for each test.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun deviceInUtc() {
        // Runs before each test; the "Times in UTC" header and every time asserted in the first
        // test depend on it.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    @After
    fun stop() {
        backend?.stop()
        // TimeZone.setDefault is process-wide, so without this restore, later tests in the same
        // JVM would keep running in UTC.
        TimeZone.setDefault(zone)
    }

    private fun openSchedule(): GuideActivity {
        // Kept in the field so that stop() can shut it down after the test.
        backend = startBackend()
        val activity = openScheduleFromDrawer()
        return activity
    }

    @Test
    fun theDrawerOpensTheScheduleOnTheEventsDaysInTheDeviceZone() {
        val activity = openSchedule()
        // Waits until both texts are present; the exact-list assertion below would fail on a list
        // that is only partly filled.
        waitFor("the sessions") { activity.texts(R.id.content_frame).containsAll(listOf("Closing panel", "Ticket")) }

        // 21:00 in New York is 1:00 the next day in UTC: the meetup moves to the last day, which opens (past the event).
        assertEquals(listOf("Times in UTC · Sam Taylor", "Filter", "Ticket", "Wed 1", "Thu 2",
                "1:00 AM", "Evening meetup", "1:00 AM - 3:00 AM, Rooftop",
                "1:30 PM", "Testing on the JVM", "1:30 PM - 2:30 PM, Room 1",
                "8:00 PM", "Closing panel", "8:00 PM - 9:00 PM, Hall A",
                "9:30 PM", "Live from the studio", "9:30 PM - 10:00 PM, Online"), activity.texts(R.id.content_frame))
    }

    @Test
    fun thePickerSavesTheScheduleZoneAndTheRowsMoveBack() {
        val activity = openSchedule()
        waitFor("the sessions") { "Evening meetup" in activity.texts(R.id.content_frame) }

        // schedule_info starts the zone picker as its own activity, which the test builds from the
        // recorded intent.
        activity.findViewById<View>(R.id.schedule_info).performClick()
        val picker = Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        waitFor("the zones") { "Schedule time zone" in picker.texts(R.id.content_frame) }
        val save = picker.findViewById<View>(R.id.button_save_changes)
        // Only the head of the picker list is checked; the current zone it lists is UTC, as set in
        // deviceInUtc.
        assertEquals(listOf("Time zone", "Current time zone", "UTC", "Schedule time zone"), picker.texts(R.id.content_frame).take(4))
        // Nothing has changed yet, so save starts disabled.
        assertFalse(save.isEnabled)

        // Clicks the recycler's second child view; the header checked after saving shows that this
        // choice is the schedule's own zone.
        picker.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(save.isEnabled)
        save.performClick()
        // Saving finishes the picker right away; the schedule then refreshes with the new zone.
        assertTrue(picker.isFinishing)

        // Each row moves four hours back from the UTC list, so 1:30 PM becomes 9:30 AM. The meetup
        // at 1:00 AM UTC falls on the previous day in New York, so it is missing from this day's
        // rows.
        waitFor("the schedule's zone") { activity.texts(R.id.content_frame).containsAll(listOf("Times in America/New_York · Sam Taylor", "Ticket")) }
        assertEquals(listOf("Times in America/New_York · Sam Taylor", "Filter", "Ticket", "Wed 1", "Thu 2",
                "9:30 AM", "Testing on the JVM", "9:30 AM - 10:30 AM, Room 1",
                "4:00 PM", "Closing panel", "4:00 PM - 5:00 PM, Hall A",
                "5:30 PM", "Live from the studio", "5:30 PM - 6:00 PM, Online"), activity.texts(R.id.content_frame))
    }

    @Test
    fun theFilteredListShowsTheSessionsOfThePickedTracksByDay() {
        val activity = openSchedule()
        waitFor("the sessions") { "Evening meetup" in activity.texts(R.id.content_frame) }

        // filter_button starts a separate screen with track entries in R.id.tracks and a session
        // list in recycler_view.
        activity.findViewById<View>(R.id.filter_button).performClick()
        val list = Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        waitFor("the tracks") { "No track" in list.texts(R.id.tracks) }
        assertEquals(listOf("main", "mobile", "backend", "No track"), list.texts(R.id.tracks))
        // The adapter holds two items besides the 8 sessions, so the subtraction leaves the number
        // of sessions before any track is picked.
        assertEquals(8, list.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount - 2)

        val tracks = list.findViewById<android.view.ViewGroup>(R.id.tracks)
        // Children 1 and 3 are the second and fourth entries in the track list asserted above.
        tracks.getChildAt(1).performClick()
        tracks.getChildAt(3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Only sessions of the two picked tracks remain, each under a dated header for its day;
        // sessions of other tracks are gone.
        assertEquals(listOf("June 1", "Registration and coffee", "12:00 PM - 1:00 PM, Lobby",
                "Kotlin in production", "2:30 PM - 3:30 PM, Room 1",
                "June 2", "Testing on the JVM", "1:30 PM - 2:30 PM, Room 1"), list.texts(R.id.recycler_view))
    }
}
