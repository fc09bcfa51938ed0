/*
 * Checks the schedule's recommendations screen. openSchedule starts the backend and opens the
 * schedule from the drawer. openRecommendations clicks the recommended menu item and builds the
 * FullScreenActivity from the recorded intent. recommended reads session ids straight from the
 * adapter's items, skipping items that are not sessions. One test discards a session through its
 * detail page and hands that page's result back by hand, and the other stops the backend before
 * the screen asks for recommendations.
 */
package com.brivivel.android.app.fragments.schedule

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.FullScreenActivity
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.adapters.guide.schedule.BaseSessionsAdapter
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.startBackend
import com.brivivel.android.app.texts
import com.brivivel.android.app.openScheduleFromDrawer
import com.brivivel.android.app.waitFor
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class RecommendationsTest {
    private var backend: BackendStandIn? = null

    @After
    fun stop() {
        backend?.stop()
    }

    /**
     * filterIsInstance drops adapter items that are not sessions, so only session ids are
     * compared.
     */
    private fun recommended(list: RecyclerView) = (list.adapter as BaseSessionsAdapter).getItems().filterIsInstance<Session>().map { it.id() }

    private fun openSchedule(): GuideActivity {
        backend = startBackend()
        val guide = openScheduleFromDrawer()
        return guide
    }

    private fun openRecommendations(guide: GuideActivity): FullScreenActivity {
        shadowOf(guide).clickMenuItem(R.id.menu_recommended)
        return Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(guide).nextStartedActivity).setup().get()
    }

    @Test
    fun theScheduleRecommendsTheUnbookmarkedSessionsAndADiscardedOneLeavesTheList() {
        // Stores s2 as bookmarked before any activity starts, so s2 must be missing from the
        // recommendations.
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("app", Context.MODE_PRIVATE).edit()
                .putStringSet("bookmarked_sessions", setOf("s2")).commit()
        val host = openRecommendations(openSchedule())
        val list = host.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the recommendations") { recommended(list).isNotEmpty() }
        assertEquals(listOf("s1", "s3", "s4", "s5", "s6", "s7", "s8"), recommended(list))

        // findViewsWithText collects every view showing the title. The loop then climbs from the
        // first one to the row that is a direct child of the list.
        var row = ArrayList<View>().also { list.findViewsWithText(it, "Closing panel", View.FIND_VIEWS_WITH_TEXT) }.first()
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        // The page is started for a result, and the intent is kept so that the result can be
        // delivered to the host later.
        val started = shadowOf(host).nextStartedActivityForResult
        val page = Robolectric.buildActivity(FullScreenActivity::class.java, started.intent).setup().get()
        assertEquals("Closing panel", page.texts(R.id.content_frame).first())
        page.findViewById<View>(R.id.recommendation_discard_bottom_bar).performClick()
        // Running the main looper lets the discard dialog appear.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        // Picks the first choice in the dialog and confirms it, then lets 1000 ms of looper time
        // pass so that the discard finishes and the page sets its result.
        dialog.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))

        // The page was built separately, so its result intent is handed to the host by hand.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(page).resultIntent)
        // The discarded "Closing panel" is s7, and only s7 leaves the list.
        waitFor("the discarded session to leave") { "s7" !in recommended(list) }
        assertEquals(listOf("s1", "s3", "s4", "s5", "s6", "s8"), recommended(list))
    }

    @Test
    fun noAnswerFromTheBackendShowsNoRecommendations() {
        val guide = openSchedule()
        // The backend is stopped after the schedule has loaded, so the recommendations request
        // gets no answer.
        backend!!.stop()
        backend = null
        val list = openRecommendations(guide).findViewById<RecyclerView>(R.id.recycler_view)
        // A timezone provider being set shows that the adapter has received its answer, and that
        // answer must contain no sessions.
        waitFor("the empty answer") { (list.adapter as BaseSessionsAdapter).getTimezoneProvider() != null }
        assertEquals(emptyList<String>(), recommended(list))
    }
}
