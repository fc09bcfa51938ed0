/*
 * Searches the drawer's event list in GuideActivity against a backend from startBackend and opens
 * a found event. The list shows a "Suggested events" section and a "Your events" section; typing
 * into events_search filters both. The test asserts the exact row texts in order, then clicks the
 * matching row and expects GuideActivity to be restarted for that event's app id.
 */
package com.brivivel.android.app.fragments.slidingmenu

import android.widget.EditText
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.startBackend
import com.brivivel.android.app.texts
import com.brivivel.android.app.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class EventsTest {
    private var backend: BackendStandIn? = null

    @After
    fun stopBackend() {
        backend?.stop()
    }

    @Test
    fun searchingTheUsersEventsShowsTheSuggestedFirstAndAFoundEventOpens() {
        backend = startBackend()
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        // Waiting for a known event name makes sure the list has loaded before the search field is
        // used.
        waitFor("the events") { "Design Week 2023" in activity.texts(R.id.events_list) }
        val search = activity.findViewById<EditText>(R.id.events_search)

        // "2023" matches one event in each section, and the expected order puts the suggested
        // section, with its "Suggested" label row, before the user's own events.
        search.setText("2023")
        waitFor("the results") { "Your events" in activity.texts(R.id.events_list) }
        assertEquals(listOf("Suggested events", "Design Week 2023", "Suggested", "Your events", "Product Expo 2023"), activity.texts(R.id.events_list))
        // Case and surrounding spaces are ignored: " EXPO " matches only Product Expo 2023, and
        // the suggested section disappears because its only event no longer matches.
        search.setText(" EXPO ")
        waitFor("the results") { "Design Week 2023" !in activity.texts(R.id.events_list) }
        assertEquals(listOf("Your events", "Product Expo 2023"), activity.texts(R.id.events_list))

        val list = activity.findViewById<RecyclerView>(R.id.events_list)
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it) == listOf("Product Expo 2023") }.performClick()

        // Opening an event finishes this activity; the started intent carries the event's app id
        // "expo23".
        waitFor("the event") { activity.isFinishing }
        assertEquals("expo23", shadowOf(activity).nextStartedActivity.getStringExtra(BaseAppActivity.EXTRA_APP_ID))
    }
}
