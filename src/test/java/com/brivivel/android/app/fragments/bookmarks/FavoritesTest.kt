/*
 * Seeds bookmarks in shared preferences, opens Favorites from GuideActivity's drawer against
 * BackendStandIn, and checks the per-feature filters and the list they narrow.
 */
package com.brivivel.android.app.fragments.bookmarks

import android.content.Context
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.startBackend
import com.brivivel.android.app.texts
import com.brivivel.android.app.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class FavoritesTest {
    private var backend: BackendStandIn? = null

    @After
    fun stopBackend() {
        backend?.stop()
    }

    @Test
    fun theDrawersFavoritesListTheBookmarkedItemsAndAFilterShowsOneFeaturesOnly() {
        backend = startBackend()
        // commit writes synchronously, so the bookmarks are in the "app" preferences before the
        // activity starts; sp2 is bookmarked as an item and s2 as a session.
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("app", Context.MODE_PRIVATE).edit()
                .putStringSet("bookmarked_items", setOf("sp2")).putStringSet("bookmarked_sessions", setOf("s2")).commit()
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        // Opened without animation so the drawer rows can be read and clicked at once.
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        waitFor("the drawer") { "Favorites" in activity.texts(R.id.left_menu_frame) }
        // Only laid-out rows are searched; first fails the test if no row reads exactly
        // "Favorites".
        val drawer = activity.findViewById<RecyclerView>(R.id.navigation_list)
        (0 until drawer.childCount).map { drawer.getChildAt(it) }.first { texts(it) == listOf("Favorites") }.performClick()
        waitFor("the favorites") { activity.texts(R.id.favorites_list).isNotEmpty() }
        // Each filter names a feature with its bookmark count: one session under Schedule and one
        // item under Speakers.
        assertEquals(listOf("Schedule (1)", "Speakers (1)"), activity.texts(R.id.bookmarks_filters))
        // Unfiltered, the list includes the bookmarked session.
        assertTrue("Opening keynote" in activity.texts(R.id.favorites_list))

        // Filter 1 is Speakers; choosing it leaves only that speaker, shown by name and title.
        activity.findViewById<RecyclerView>(R.id.bookmarks_filters).getChildAt(1).performClick()
        waitFor("the speakers only") { activity.texts(R.id.favorites_list) == listOf("Grace Hopper", "Rear Admiral") }
    }
}
