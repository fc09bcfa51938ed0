/*
 * Drives GuideActivity under Robolectric against BackendStandIn and checks what the guide shows:
 * the starting timeline, the drawer's features and other events, the notification count, and where
 * picking a feature, another event or a content switch leads. Each test that needs the backend
 * keeps it in backend so stopBackend can shut it after the test. Tests that leave it null exercise
 * the cached config file and the no-data state. The drawer and clickDrawerItem helpers open the
 * drawer without animation and read or click the rows its lists have laid out.
 */
package com.brivivel.android.app.activities

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.fragments.TimeLineFragment
import com.brivivel.android.app.startBackend
import com.brivivel.android.app.texts
import com.brivivel.android.app.ui.navigation.CONTENT_PARAMS
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.Empty
import com.brivivel.android.app.ui.navigation.transition.TransitionParams
import com.brivivel.android.app.ui.navigation.transition.slideUp
import com.brivivel.android.app.waitFor
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The tall screen gives the drawer lists room to lay out their rows, which matters because
 * clickDrawerItem only looks at attached child views.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class GuideActivityTest {
    private var backend: BackendStandIn? = null

    @After
    fun stopBackend() {
        backend?.stop()
    }

    /**
     * setup drives the activity through create, start, resume and visible in one call.
     */
    private fun start(): GuideActivity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()

    private fun GuideActivity.drawer(): List<String> {
        // Opened with animate false so the drawer is open at once, before its texts are read.
        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        return texts(R.id.left_menu_frame)
    }

    private fun GuideActivity.clickDrawerItem(title: String) {
        // childCount and getChildAt cover only the rows currently laid out, not every adapter
        // item; first throws, failing the test, if no row's texts are exactly [title].
        listOf(R.id.navigation_list, R.id.events_list).map { findViewById<androidx.recyclerview.widget.RecyclerView>(it) }
                .flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }.first { texts(it) == listOf(title) }.performClick()
    }

    @Test
    fun startsOnTheTimelineWithTheDrawerListingTheEventsFeatures() {
        backend = startBackend()
        val activity = start()

        waitFor("the timeline") { activity.texts(R.id.timeline_list).isNotEmpty() }
        // Each post gives author, message and likes count, but the third post shows no message, so
        // three posts give eight texts.
        assertEquals(listOf("Ada Lovelace", "Keynote starts in ten minutes in Hall A.", "2 likes",
                "Alan Turing", "Welcome to the conference!", "1 like", "Grace", "0 likes"), activity.texts(R.id.timeline_list))

        // The config, the other events and the notifications load each on their own.
        waitFor("the drawer") {
            // Checking both lets the test read the drawer and the mark only once each has filled
            // in, since either can arrive first.
            activity.drawer().containsAll(listOf("Timeline", "Product Expo 2023")) && activity.texts(R.id.notifications_mark).isNotEmpty()
        }
        // The event name heads the list, then its features and Sign out, then the other events,
        // with the code entry last.
        assertEquals(listOf("Tech Conference 2022", "Timeline", "Schedule", "Exhibitors", "Sponsors", "Speakers",
                "Attendees", "Search", "Favorites", "News", "Twitter", "Messages", "Sign out", "Product Expo 2023", "Design Week 2023", "Enter an event code"), activity.drawer())
        assertEquals(listOf("3"), activity.texts(R.id.notifications_mark))
    }

    @Test
    fun pickingAFeatureOpensItsContentInPlace() {
        backend = startBackend()
        val activity = start()
        waitFor("the drawer") { "Timeline" in activity.drawer() }

        activity.clickDrawerItem("Timeline")
        // Idling the main looper lets the fragment transaction started by the click run before
        // content_frame is inspected.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val content = activity.supportFragmentManager.findFragmentById(R.id.content_frame)!!
        assertTrue(content is TimeLineFragment)
        // The timeline gets its params under CONTENT_PARAMS even though Empty carries no data.
        assertTrue(content.requireArguments().getParcelable<Empty>(CONTENT_PARAMS) is Empty)
        // Picking a feature adds one back-stack entry on top of the starting timeline.
        assertEquals(1, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun pickingAnotherEventOpensItsGuide() {
        backend = startBackend()
        val activity = start()
        waitFor("the events") { "Product Expo 2023" in activity.drawer() }

        activity.clickDrawerItem("Product Expo 2023")

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(GuideActivity::class.java.name, next.component!!.className)
        // The other event's guide gets its id "expo23" in EXTRA_APP_ID, and the current guide
        // finishes rather than staying beneath it.
        assertEquals("expo23", next.getStringExtra(BaseAppActivity.EXTRA_APP_ID))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun contentOpensInAFullScreenActivityWithItsParams() {
        backend = startBackend()
        val activity = start()

        // Without a transition the content opens in FullScreenActivity; its intent is kept for the
        // last step of the test.
        activity.contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.TIMELINE, Empty.create()))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(FullScreenActivity::class.java.name, intent.component!!.className)

        // Adding a slide-up transition and request code 7 starts the screen for a result with code
        // 7 and sets slide_up as the enter animation.
        activity.contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.TIMELINE, Empty.create(),
                TransitionParams.buildActivityTransition().slideUp(), 7))
        val slidingUp = shadowOf(activity).nextStartedActivityForResult
        assertEquals(7, slidingUp.requestCode)
        assertEquals(R.anim.slide_up, shadowOf(activity).pendingTransitionEnterAnimationResourceId)

        // Building FullScreenActivity from the first intent shows the params travel in it: the
        // screen loads the timeline and resolves the same app id the guide used.
        val screen = Robolectric.buildActivity(FullScreenActivity::class.java, intent).setup().get()
        waitFor("the timeline") { screen.texts(R.id.content_frame).contains("Welcome to the conference!") }
        assertEquals("conf22cwye", screen.appId)
    }

    @Test
    fun withTheBackendDownTheCachedConfigIsUsed() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // No backend is started here; the file name joins "app_config_" with the guide's app id,
        // so the activity finds this config in filesDir.
        File(app.filesDir, "app_config_conf22cwye.json").writeText(
                """{"appId":"conf22cwye","data":{"name":"Cached event","features":[{"id":"f1","name":"Cached feature","type":"timeline"}]}}""")

        val activity = start()

        waitFor("the cached config") { "Cached feature" in activity.drawer() }
        // The cached config has one feature and no other events, so the drawer shows only its
        // name, that feature and the code entry, with no Sign out.
        assertEquals(listOf("Cached event", "Cached feature", "Enter an event code"), activity.drawer())
        // The timeline itself still needs the backend, so content_frame shows its load error.
        waitFor("the timeline's error") { activity.texts(R.id.content_frame) == listOf("The timeline could not be loaded") }
    }

    @Test
    fun withNeitherBackendNorCacheTheDrawerSaysSo() {
        val activity = start()

        // With no config at all the drawer shows the error and still offers the code entry.
        waitFor("the error") { activity.drawer() == listOf("The event could not be loaded", "Enter an event code") }
        // The notification mark is hidden rather than showing a count.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.notifications_mark).visibility)
    }

    @Test
    fun aLoadedConfigIsCachedForTheNextStart() {
        backend = startBackend()
        val activity = start()
        waitFor("the drawer") { "Timeline" in activity.drawer() }

        // This is the file name withTheBackendDownTheCachedConfigIsUsed seeds; the write may land
        // after the drawer fills, so the test waits for the file too.
        val cache = File(activity.filesDir, "app_config_conf22cwye.json")
        waitFor("the cache") { cache.exists() }
        assertTrue(cache.readText().contains("Tech Conference 2022"))
    }
}
