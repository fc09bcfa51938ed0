/*
 * Opens the drawer's Twitter entry in GuideActivity against a backend from startBackend, waits
 * until the feed has loaded all its pages and checks the tweets shown. Clicking a tweet must start
 * an ACTION_VIEW intent for that tweet's web address.
 */
package com.brivivel.android.app.fragments.twitter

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
class TwitterTest {
    private var backend: BackendStandIn? = null

    @After
    fun stopBackend() {
        backend?.stop()
    }

    @Test
    fun theDrawersTwitterPagesThroughTheFeedUntilItsEndAndATweetOpensInTheBrowser() {
        backend = startBackend()
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        waitFor("the drawer") { "Twitter" in activity.texts(R.id.left_menu_frame) }
        val drawer = activity.findViewById<RecyclerView>(R.id.navigation_list)
        (0 until drawer.childCount).map { drawer.getChildAt(it) }.first { texts(it) == listOf("Twitter") }.performClick()
        // A lambda, so each call looks up the list again once the Twitter fragment has created it;
        // until then it returns null.
        val list = { activity.findViewById<RecyclerView>(R.id.twitter_list) }
        // Three adapter items with six texts means three tweets of two lines each and no trailing
        // loading row, which would make the count four.
        waitFor("every page, no more loading row") { list()?.adapter?.itemCount == 3 && texts(list()).size == 6 }
        assertEquals(listOf("@devconf", "Keynote at 9 in Hall A", "@ada", "See you at the booth", "@devconf", "Lunch is served"),
                activity.texts(R.id.twitter_list))

        // Child 1 is the second tweet, by @ada, so the opened address is that tweet's.
        list().getChildAt(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // Action and address are compared as one pair, so a mismatch in either fails with both
        // shown.
        assertEquals(Intent.ACTION_VIEW to "https://x.example.org/ada/t2", intent.action to intent.dataString)
    }
}
