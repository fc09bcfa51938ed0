/*
 * Opens the drawer's Search in GuideActivity against a backend from startBackend and checks both
 * the results and the queries the fragment reports. The query is typed through the SearchView in
 * the search toolbar, and the results are read as texts of search_results. Each reported query is
 * read back from the fragment's keenHelper. Clicking the toolbar's first child leaves search and
 * returns the content frame to TimeLineFragment.
 */
package com.brivivel.android.app.fragments.slidingmenu

import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.fragments.TimeLineFragment
import com.brivivel.android.app.startBackend
import com.brivivel.android.app.texts
import com.brivivel.android.app.waitFor
import com.brivivel.android.app.widget.search.SearchView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class SearchFragmentTest {
    private var backend: BackendStandIn? = null

    @After
    fun stopBackend() {
        backend?.stop()
    }

    @Test
    fun theDrawersSearchFindsTheEventsItemsReportsEachQueryAndClosesToTheStartContent() {
        backend = startBackend()
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        waitFor("the drawer") { "Search" in activity.texts(R.id.left_menu_frame) }
        val drawer = activity.findViewById<RecyclerView>(R.id.navigation_list)
        (0 until drawer.childCount).map { drawer.getChildAt(it) }.first { texts(it) == listOf("Search") }.performClick()
        waitFor("the search") { activity.supportFragmentManager.findFragmentById(R.id.content_frame) is SearchFragment }
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as SearchFragment
        // The SearchView is found among the toolbar's direct children; single() fails the test if
        // there is none or more than one.
        val searchView = (0 until activity.findViewById<Toolbar>(R.id.search_toolbar).childCount)
                .map { activity.findViewById<Toolbar>(R.id.search_toolbar).getChildAt(it) }.filterIsInstance<SearchView>().single()

        // Passing false sets the text without submitting, so results have to come from typing
        // alone.
        searchView.setQuery("ada", false)
        waitFor("the results") { activity.texts(R.id.search_results).isNotEmpty() }
        // A person result shows as two texts, the name and then the role.
        assertEquals(listOf("Ada Lovelace", "Analyst"), activity.texts(R.id.search_results))
        searchView.setQuery("kotlin", false)
        waitFor("the session") { "Kotlin in production" in activity.texts(R.id.search_results) }
        searchView.setQuery("", false)
        // The real-time sleep followed by an always-true waitFor gives any delayed handling of the
        // cleared query time to run, so the assertion below would catch an empty query being
        // reported.
        Thread.sleep(400)
        waitFor("the empty query") { true }
        // Each recorded event is a pair whose second part maps property names to values; only the
        // two non-empty queries may appear, in typing order.
        assertEquals(listOf("ada", "kotlin"), fragment.keenHelper.events.map { it.second["query"] })

        // The toolbar's first child acts as the control that closes search and brings back the
        // start content.
        activity.findViewById<Toolbar>(R.id.search_toolbar).getChildAt(0).performClick()
        waitFor("the start content") { activity.supportFragmentManager.findFragmentById(R.id.content_frame) is TimeLineFragment }
    }
}
