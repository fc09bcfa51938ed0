/*
 * Runs the timeline inside GuideActivity against BackendStandIn, covering optimistic posts,
 * failures and retries, photo posts and edits, a post's likes and the cached recently-here line.
 * backendUp restarts the backend while a stopped one may still hold its port, which the tests that
 * stop and restart it mid-test rely on. start waits for both the seeded timeline and the user
 * attendee before any posting. post, refresh and waitForFirst drive the screen, with waitForFirst
 * pulling a refresh every fifteenth check until the stored version of a post heads the list.
 */
package com.brivivel.android.app.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.BackendStandIn
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.FullScreenActivity
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.startBackend
import com.brivivel.android.app.texts
import com.brivivel.android.app.waitFor
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/** Starts the backend stand-in, waiting for the port a stopped one held. */
fun backendUp(): BackendStandIn = (1..50).asSequence().mapNotNull {
    // Up to 50 tries, sleeping 100 ms after each failure, so about five seconds; the sequence is
    // lazy, so it stops at the first success, and the last startBackend outside the loop lets its
    // exception fail the test.
    runCatching { startBackend() }.onFailure { Thread.sleep(100) }.getOrNull()
}.firstOrNull() ?: startBackend()

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class TimelineTest {
    // Tests that stop the backend and start it again reassign this, so @After stops the newest
    // one.
    private var backend: BackendStandIn? = null

    @After
    fun stopBackend() {
        backend?.stop()
    }

    private fun start(): GuideActivity {
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        waitFor("the timeline") { "Welcome to the conference!" in activity.texts(R.id.timeline_list) }
        val timeline = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as TimeLineFragment
        // Later assertions expect the user as author of new posts, so the user must be loaded
        // first.
        waitFor("the user") { timeline.userAttendeeProvider.attendee() != null }
        return activity
    }

    private fun Activity.post(text: String) {
        findViewById<EditText>(R.id.post_input).setText(text)
        findViewById<View>(R.id.post_send).performClick()
        // Idling runs the work the send click posted before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    // Calls the SwipeRefreshLayout's listener directly, read from its private mListener field, to
    // start a refresh without a swipe gesture; this depends on that field's name in the library.
    private fun Activity.refresh() = ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(
            findViewById(R.id.timeline_refresh), "mListener").onRefresh()

    /** Refreshes the timeline (each 15th look) until its first item's texts are [first]. */
    private fun Activity.waitForFirst(vararg first: String, each: () -> Unit = {}): Unit = (0..Int.MAX_VALUE).iterator().let { looks ->
        waitFor("the stored item") {
            // looks counts the checks: the first check (0) and every 15th after it run each, then
            // refresh, so a retry click comes before the refresh that fetches its result.
            if (looks.next() % 15 == 0) each().also { refresh() }
            // Only the first first.size texts are compared, e.g. four strings cover the new post's
            // three and the next post's author.
            texts(R.id.timeline_list).take(first.size) == first.toList()
        }
    }

    // Returns the child laid out at index, which is not necessarily the adapter's item at that
    // position once the list scrolls.
    private fun Activity.row(id: Int, index: Int): View = findViewById<ViewGroup>(id).getChildAt(index)

    @Test
    fun aPostShowsAtOnceThenAsStoredAndOffersTheNetworksItWasNotSharedTo() {
        backend = backendUp()
        val activity = start()
        waitFor("the recent attendees") { activity.texts(R.id.timeline_recent) == listOf("Recently here: Ada Lovelace, Alan Turing, Grace") }

        // post_share is clicked before posting; the networks later offered for cross-posting are
        // facebook and linkedin.
        activity.findViewById<View>(R.id.post_share).performClick()
        activity.post("Hello from the test")
        // The post shows at once, before the backend has stored it, with the user as author and no
        // likes.
        assertEquals(listOf("Sam Taylor", "Hello from the test", "0 likes"), activity.texts(R.id.timeline_list).take(3))

        // Waits for the stored post to lead the list with Ada Lovelace's post right behind it.
        activity.waitForFirst("Sam Taylor", "Hello from the test", "0 likes", "Ada Lovelace")
        // Four items, the three seeded posts and this one, so the shown copy and the stored copy
        // do not both remain.
        assertEquals(4, activity.findViewById<RecyclerView>(R.id.timeline_list).adapter!!.itemCount)
        // The poster moves to the head of the recently-here line.
        waitFor("the new recent attendee") { activity.texts(R.id.timeline_recent) == listOf("Recently here: Sam Taylor, Ada Lovelace, Alan Turing, Grace") }

        assertEquals(listOf("Post to facebook", "Post to linkedin"), activity.texts(R.id.timeline_cross_post))
        activity.row(R.id.timeline_cross_post, 0).performClick()
        // Posting to facebook removes it from the offer and leaves linkedin.
        waitFor("the remaining network") { activity.texts(R.id.timeline_cross_post) == listOf("Post to linkedin") }
    }

    @Test
    fun aFailedPostIsMarkedAndSentAgainOnRetry() {
        backend = backendUp()
        val activity = start()
        // Stopping the backend after start makes the next post fail.
        backend!!.stop()

        activity.post("Lost in the network")
        waitFor("the failure") { activity.texts(R.id.timeline_failed) == listOf("Your message couldn't be sent", "Retry", "Cancel") }
        // The text after the first row's author, message and likes marks it as not sent.
        assertEquals("Not sent", activity.texts(R.id.timeline_list)[3])

        // backendUp rather than startBackend, since the stopped backend may still hold the port.
        backend = backendUp()
        activity.waitForFirst("Sam Taylor", "Lost in the network", "0 likes", "Ada Lovelace") {
            // Retry is clicked on each refresh round; the safe calls skip it once the failure row
            // is gone.
            activity.findViewById<ViewGroup>(R.id.timeline_failed).getChildAt(0)?.findViewById<View>(R.id.failed_retry)?.performClick()
        }
        // Once the stored post leads, the failure banner is empty.
        assertEquals(emptyList<String>(), activity.texts(R.id.timeline_failed))
    }

    @Test
    fun twoFailedPostsBothStay() {
        backend = backendUp()
        val activity = start()
        backend!!.stop()

        activity.post("Lost in the network")
        activity.post("Lost as well")
        // Two failed posts give two "Not sent" markers rather than one replacing the other.
        waitFor("the failures") { activity.texts(R.id.timeline_list).count { it == "Not sent" } == 2 }
        // They stay in the order they were sent.
        assertEquals(listOf("Lost in the network", "Lost as well"), activity.texts(R.id.timeline_list).filter { it.startsWith("Lost") })
    }

    @Test
    fun aPhotoPostIsUploadedAndItsEditReplacedByTheStoredRevision() {
        backend = backendUp()
        val activity = start()
        // A temp file gives the picker result a file Uri; three bytes are all the test writes to
        // it.
        val image = File.createTempFile("photo", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        activity.findViewById<View>(R.id.post_photo).performClick()
        // Answers the picker intent the photo button started with RESULT_OK and the file's Uri, as
        // a chosen image.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().setData(Uri.fromFile(image)))
        activity.post("Our booth")
        activity.waitForFirst("Sam Taylor", "Our booth", "0 likes", "Ada Lovelace")

        // A long click on the user's own post loads its text into the input for editing.
        activity.row(R.id.timeline_list, 0).performLongClick()
        assertEquals("Our booth", activity.findViewById<EditText>(R.id.post_input).text.toString())
        activity.post("Our booth, hall B")
        // The edit replaces the post's text at once, before the backend stores it.
        assertEquals(listOf("Sam Taylor", "Our booth, hall B", "0 likes"), activity.texts(R.id.timeline_list).take(3))
        activity.waitForFirst("Sam Taylor", "Our booth, hall B", "0 likes", "Ada Lovelace")
        // A second GuideActivity fetches the timeline again and shows the edited text first, so
        // the stored revision replaced the post instead of adding one.
        assertEquals(listOf("Sam Taylor", "Our booth, hall B"), start().texts(R.id.timeline_list).take(2))
    }

    @Test
    fun aPostOpensAndItsLikesListTheUserFirstThenByBadgeWithoutHiddenLikesOrBannedAttendees() {
        backend = backendUp()
        val activity = start()
        activity.row(R.id.timeline_list, 0).performClick()
        // Clicking a post opens it in FullScreenActivity, built here from the captured intent.
        val post = Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        waitFor("the post") { post.texts(R.id.content_frame) == listOf("Ada Lovelace", "Keynote starts in ten minutes in Hall A.", "2 likes") }

        post.findViewById<View>(R.id.post_likes).performClick()
        val screen = Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(post).nextStartedActivity).setup().get()

        waitFor("the likes") { screen.texts(R.id.likes_list).isNotEmpty() }
        // The likes screen shows the count, then the user, then Alan Turing.
        assertEquals(listOf("2 likes", "Sam Taylor", "Alan Turing"), screen.texts(R.id.content_frame))
    }

    @Test
    fun recentAttendeesComeFromTheCacheWhenTheBackendIsDown() {
        backend = backendUp()
        val activity = start()
        waitFor("the recent attendees") { activity.texts(R.id.timeline_recent).isNotEmpty() }
        // Nulling backend after stopping keeps @After from stopping it a second time.
        backend!!.stop()
        backend = null

        // A new GuideActivity with the backend down still shows the recently-here line, taken from
        // what the first activity cached.
        val next = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        waitFor("the cached recent attendees") { next.texts(R.id.timeline_recent) == listOf("Recently here: Ada Lovelace, Alan Turing, Grace") }
    }
}
