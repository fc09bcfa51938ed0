/*
 * Checks the guide's feature lists opened from the navigation drawer: grouped rows under section
 * titles, a sticky header for the top section, the toolbar's title and color, and search
 * filtering. openFromDrawer builds a GuideActivity, clicks a drawer entry by its text and waits
 * for the list to fill. list reads the visible texts of feature_list in order. The backend is
 * started only when a test needs it, and the cached-config test never starts one.
 */
package com.brivivel.android.app.fragments.guide.list

import android.app.Application
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.fragments.TimeLineFragment
import com.brivivel.android.app.startBackend
import com.brivivel.android.app.texts
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.Empty
import com.brivivel.android.app.ui.navigation.transition.TransitionParams
import com.brivivel.android.app.waitFor
import com.brivivel.android.app.widget.search.SearchView
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class GuideListsTest {
    /**
     * Stays null in a test that never starts a backend, and stopBackend skips it in that case.
     */
    private var backend: BackendStandIn? = null

    @After
    fun stopBackend() {
        backend?.stop()
    }

    private fun openFromDrawer(feature: String): GuideActivity {
        // The backend is started on the first call and reused on later calls in the same test, so
        // opening a second screen does not start a second backend.
        backend = backend ?: startBackend()
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        activity.clickInDrawer(feature)
        waitFor("the list") { activity.list().isNotEmpty() }
        return activity
    }

    private fun GuideActivity.clickInDrawer(feature: String) {
        // The drawer opens without animation, so its entries can be searched for right away.
        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        waitFor("the drawer") { feature in texts(R.id.left_menu_frame) }
        // The entry clicked is the drawer child whose only text equals the feature. first throws
        // if no such child is on screen.
        val drawer = findViewById<RecyclerView>(R.id.navigation_list)
        (0 until drawer.childCount).map { drawer.getChildAt(it) }.first { texts(it) == listOf(feature) }.performClick()
    }

    private fun GuideActivity.list() = texts(R.id.feature_list)

    private fun GuideActivity.search(query: String) {
        (findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView).setQuery(query, false)
        waitFor("the search") { true }
    }

    @Test
    fun theExhibitorsFeatureListsItsExhibitorsByGroupWithAStickyHeaderAndSearch() {
        val activity = openFromDrawer("Exhibitors")

        // Each group title comes first, and each item is followed by its subtitle. Items without a
        // group come last, under "Uncategorized".
        assertEquals(listOf("Hardware", "Acme Robotics", "Robots for every lab", "Bolt Circuits", "Boards made to order",
                "Software", "Cloudy Data", "Your data, anywhere", "Uncategorized", "Startup Corner"), activity.list())
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Exhibitors", toolbar.title)
        // Compares the toolbar's background with a fixed opaque ARGB value.
        assertEquals(0xFF00695C.toInt(), (toolbar.background as ColorDrawable).color)
        // The sticky header shows the title of the section at the top of the list.
        waitFor("the sticky header") { activity.texts(R.id.sticky_content) == listOf("Hardware") }

        // The search ignores case, since "BOLT" matches "Bolt Circuits". The matching item keeps
        // its group title above it.
        activity.search("BOLT")
        assertEquals(listOf("Hardware", "Bolt Circuits", "Boards made to order"), activity.list())
    }

    @Test
    fun eachScreenOpenedFromTheDrawerShowsItsFeaturesNameInTheBar() {
        val activity = openFromDrawer("Speakers")
        // The entries are clicked one after another from the same activity, and each time the
        // toolbar must show the entry's text.
        for (feature in listOf("Favorites", "Search", "News", "Twitter", "Messages", "Sign out", "Schedule")) {
            activity.clickInDrawer(feature)
            waitFor("the $feature screen") { true }
            assertEquals(feature, activity.findViewById<Toolbar>(R.id.toolbar).title)
        }
    }

    @Test
    fun aSearchMatchesTheGroupNameAndUncategorizedForItemsWithoutAGroup() {
        val activity = openFromDrawer("Sponsors")
        assertEquals(listOf("Gold", "Globex", "Umbrella Labs", "Silver", "Initech"), activity.list())

        // "gold" matches a group name, so every item in that group stays. The empty query brings
        // back all five rows.
        activity.search("gold")
        assertEquals(listOf("Gold", "Globex", "Umbrella Labs"), activity.list())
        activity.search("")
        assertEquals(5, activity.list().size)

        val exhibitors = openFromDrawer("Exhibitors")
        // A query can also match the "Uncategorized" heading, which then keeps its items.
        exhibitors.search("uncat")
        assertEquals(listOf("Uncategorized", "Startup Corner"), exhibitors.list())
    }

    @Test
    fun anUngroupedFeatureHasNoHeadersAndIsSearchedByItsItemsOnly() {
        val activity = openFromDrawer("Speakers")
        // Without groups, the rows are just names and subtitles and there is no sticky header.
        assertEquals(listOf("Ada Lovelace", "Analyst", "Grace Hopper", "Rear Admiral"), activity.list())
        assertEquals(emptyList<String>(), activity.texts(R.id.sticky_content))

        activity.search("admiral")
        assertEquals(listOf("Grace Hopper", "Rear Admiral"), activity.list())
        // An ungrouped feature has no "Uncategorized" heading to match, so this query leaves the
        // list empty.
        activity.search("uncategorized")
        assertEquals(emptyList<String>(), activity.list())
    }

    /**
     * The 150 dp screen height is short enough for sections to scroll past the top.
     */
    @Test
    @Config(qualifiers = "w400dp-h150dp")
    fun theStickyHeaderFollowsTheTopSectionOnceTheListIsIdle() {
        backend = startBackend()
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        activity.contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.EXHIBITORS, Empty.create(),
                TransitionParams.buildFragmentTransition().build()))
        waitFor("the first header") { activity.texts(R.id.sticky_content) == listOf("Hardware") }

        (activity.findViewById<RecyclerView>(R.id.feature_list).layoutManager as LinearLayoutManager).scrollToPositionWithOffset(3, 0)
        // With rows Hardware at 0, its two exhibitors at 1 and 2, and Software at 3, putting
        // position 3 at the top must change the sticky header to "Software".
        waitFor("the next header") { activity.texts(R.id.sticky_content) == listOf("Software") }
    }

    @Test
    fun aFeatureMissingFromTheConfigFallsBackToTheTimeline() {
        // Writes a cached config for the app id that has only a timeline feature, before the
        // activity starts, and no backend is started.
        val app = ApplicationProvider.getApplicationContext<Application>()
        File(app.filesDir, "app_config_conf22cwye.json").writeText(
                """{"appId":"conf22cwye","data":{"name":"Cached event","features":[{"id":"f1","name":"Timeline","type":"timeline"}]}}""")
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()

        activity.contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.EXHIBITORS, Empty.create(),
                TransitionParams.buildFragmentTransition().build()))

        // Asking for EXHIBITORS, a feature missing from the config, must show the TimeLineFragment
        // in content_frame instead.
        waitFor("the timeline") { activity.supportFragmentManager.findFragmentById(R.id.content_frame) is TimeLineFragment }
    }
}
