/*
 * Opens News from GuideActivity's drawer against a backend that the test starts, checks the texts
 * of the feed's rows, and checks that tapping an article sends an ACTION_VIEW intent for its link.
 */
package com.brivivel.android.app.fragments.guide

import android.content.Intent
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.GuideActivity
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
class NewsTest {
    private var backend: BackendStandIn? = null

    @After
    fun stopBackend() {
        backend?.stop()
    }

    @Test
    fun theDrawersNewsListTheFeedsArticlesAndAnArticleOpensInTheBrowser() {
        backend = startBackend()
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        waitFor("the drawer") { "News" in activity.texts(R.id.left_menu_frame) }
        val drawer = activity.findViewById<RecyclerView>(R.id.navigation_list)
        (0 until drawer.childCount).map { drawer.getChildAt(it) }.first { texts(it) == listOf("News") }.performClick()
        waitFor("the news") { activity.texts(R.id.news_list).isNotEmpty() }
        assertEquals(listOf("Doors open at 8", "Badges at the lobby desk.", "Wi-Fi details"), activity.texts(R.id.news_list))

        // Child 1 is the Wi-Fi article, whose link is expected in the intent below.
        activity.findViewById<RecyclerView>(R.id.news_list).getChildAt(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://news.example.org/wifi", intent.action to intent.dataString)
    }
}
