/*
 * Drives one flow against a backend started by the test: the schedule is opened from the drawer, a
 * session row is clicked, and the session is read back out of the intent that the click records.
 * The same session is then reopened as a recommended session with a request code, and its
 * FullScreenActivity is built by hand, because Robolectric only records started activities and
 * never runs them. On that page, discarding asks for a reason in a MaterialDialog. After the
 * reason is confirmed, the test checks the activity result and the reason that the fragment's
 * mKeenHelper logged.
 */
package com.brivivel.android.app.fragments.schedule

import android.app.Activity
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
import com.brivivel.android.app.startBackend
import com.brivivel.android.app.texts
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.SessionParams
import com.brivivel.android.app.openScheduleFromDrawer
import com.brivivel.android.app.waitFor
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class RecommendedSessionTest {
    /**
     * Nullable so that stop() still runs when a test fails before the backend is started; the test
     * body assigns it.
     */
    private var backend: BackendStandIn? = null

    @After
    fun stop() {
        // Runs after every test, failed ones included; the ?. call skips the stop when no backend
        // was started.
        backend?.stop()
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly. Children are
     * visited in index order and the sequence stops at the first hit, so when two views share the
     * text, the earlier one in layout order wins. Any other leaf yields null.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun discardingWithAReasonReturnsTheSessionToTheCaller() {
        backend = startBackend()
        val guide = openScheduleFromDrawer()
        // The rows appear some time after the activity opens, so the test polls with waitFor
        // before searching. Without the wait, find returns null and the !! below throws.
        waitFor("the sessions") { "Closing panel" in guide.texts(R.id.content_frame) }
        var row: View = find(guide.findViewById(R.id.content_frame), "Closing panel")!!
        // Climbs from the matching TextView to the RecyclerView's direct child, which is the item
        // view, so the click lands on the row itself and not on its nested label.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        // The click starts the session page. The test does not open that page; it reads the
        // session out of the "fragment_args" bundle under "content_params" so it can reuse it
        // below.
        val session = shadowOf(guide).nextStartedActivity.getBundleExtra("fragment_args")!!
                .getParcelable<SessionParams>("content_params")!!.session

        // Passing requestCode 7 makes the switcher start the screen for a result. The next lines
        // check that the 7 arrived and build the page from that recorded intent.
        guide.contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.RECOMMENDED_SESSION, SessionParams.create(session), requestCode = 7))
        val started = shadowOf(guide).nextStartedActivityForResult
        assertEquals(7, started.requestCode)
        // setup() takes the activity through create, start and resume, so the fragment in
        // content_frame has its view; the first text there is the session title.
        val page = Robolectric.buildActivity(FullScreenActivity::class.java, started.intent).setup().get()
        assertEquals("Closing panel", page.texts(R.id.content_frame).first())

        page.findViewById<View>(R.id.recommendation_discard_bottom_bar).performClick()
        // Runs the work queued by the discard click, so the reason dialog exists before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as MaterialDialog
        // The confirm button stays disabled until a reason is picked, so discarding without a
        // reason is impossible.
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled)
        // Picks the item at adapter position 2. The final assertion ties this choice to the logged
        // reason "time_conflict". The !! fails if that item has no bound view holder.
        dialog.recyclerView.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(dialog.getActionButton(DialogAction.POSITIVE).isEnabled)
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        // Advances the main looper by one second so tasks posted after the confirm click, with a
        // delay up to that long, have run before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))

        val result = shadowOf(page)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // The result intent carries the discarded session's id under "discarded_session", so the
        // caller can tell which session was dropped.
        assertEquals(session.id(), result.resultIntent.getStringExtra("discarded_session"))
        // single() throws if the page holds no RecommendedSessionFragment or more than one.
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<RecommendedSessionFragment>().single()
        // Each logged event is a pair whose second part is a map. The last event's "reason" entry
        // is the key of the item picked at position 2.
        assertEquals("time_conflict", fragment.mKeenHelper.events.last().second["reason"])
    }
}
