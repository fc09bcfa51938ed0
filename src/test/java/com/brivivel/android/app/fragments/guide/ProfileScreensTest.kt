/*
 * Tests the screens that exhibitor x2's profile opens, against a backend started for each test
 * instance. profileAt opens the profile through GuideActivity's content switcher and waits until
 * its DetailsAdapter holds a row of the wanted kind, then scrolls to that row and waits until it
 * is bound. A row is tapped by its visible text, and each next screen is built from the intent
 * Robolectric recorded. started returns the ActivityController rather than the activity, so the
 * rating test can replay the profile's lifecycle afterwards.
 */
package com.brivivel.android.app.fragments.guide

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.adapters.guide.details.DetailsAdapter
import com.brivivel.android.app.adapters.guide.details.DetailsItem
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.startBackend
import com.brivivel.android.app.texts
import com.brivivel.android.app.ui.navigation.CONTENT_PARAMS
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.ExhibitorParams
import com.brivivel.android.app.ui.navigation.params.SessionParams
import com.brivivel.android.app.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The screens an exhibitor's profile opens from its rows: a related speaker, its booth on the map, its rating. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ProfileScreensTest {
    private val backend: BackendStandIn = startBackend()

    @After
    fun stopBackend() = backend.stop()

    /**
     * Returns the controller, so callers can drive the lifecycle of the activity as well as read
     * it.
     */
    private fun started(from: Activity): ActivityController<FragmentActivity> {
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<FragmentActivity>, intent).setup()
    }

    private fun FragmentActivity.list() = findViewById<RecyclerView>(R.id.recycler_view)

    /** Cloudy Data's profile, scrolled to its first row of [kind]. */
    private fun profileAt(kind: Class<out DetailsItem>): ActivityController<FragmentActivity> {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        guide.contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.EXHIBITOR, ExhibitorParams.create(Exhibitor("x2", "f-exhibitors"))))
        val profile = started(guide)
        val rows = { (profile.get().list().adapter as DetailsAdapter).items }
        // A speaker row must be present too, which holds the scroll back until the profile has
        // loaded that part.
        waitFor("the profile's rows") { rows().any(kind::isInstance) && rows().any { it is DetailsItem.SpeakerItem } }
        profile.get().list().scrollToPosition(rows().indexOfFirst(kind::isInstance))
        // A ViewHolder exists for the position only after the scroll has been laid out.
        waitFor("the row") { profile.get().list().findViewHolderForAdapterPosition(rows().indexOfFirst(kind::isInstance)) != null }
        return profile
    }

    private fun clickRow(root: View, text: String) =
            generateSequence(findTextView(root, text)!!) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()

    /**
     * Searches depth-first and returns the first shown TextView whose text is an exact match.
     */
    private fun findTextView(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.isShown && it.text.toString() == text }
        is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findTextView(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun aRelatedSpeakerOpensWithTheirSessions() {
        val profile = profileAt(DetailsItem.SpeakerItem::class.java).get()
        clickRow(profile.list(), "Ada Lovelace")

        val speaker = started(profile).get()
        val texts = texts(speaker.findViewById(android.R.id.content))
        // The speaker's name comes first, then their title.
        assertEquals(listOf("Ada Lovelace", "Analyst"), texts.take(2))
        // By day: one header over both of June 2's sessions.
        assertEquals(listOf("June 1", "Kotlin in production", "June 2", "Testing on the JVM", "Closing panel"),
                texts.filter { it.startsWith("June") || it in listOf("Kotlin in production", "Testing on the JVM", "Closing panel") })
        clickRow(speaker.list(), "Testing on the JVM")
        // The session screen's params are read from the "fragment_args" bundle of the recorded
        // intent.
        val session = shadowOf(speaker).nextStartedActivity.getBundleExtra("fragment_args")!!.getParcelable<ContentParams>(CONTENT_PARAMS) as SessionParams
        assertEquals("s6", session.session.id())
    }

    @Test
    fun aBoothRowOpensItsMapWithThePinAtTheBooth() {
        val profile = profileAt(DetailsItem.BoothItem::class.java).get()
        clickRow(profile.list(), "Cloudy Data")

        val map = started(profile).get()
        val toolbar = map.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Cloudy Data" to "A12", toolbar.title.toString() to toolbar.subtitle.toString())
        val mapView = map.findViewById<View>(R.id.map_layout)
        val pin = map.findViewById<View>(R.id.map_icon_pin)
        waitFor("the map's layout") { mapView.width > 0 }
        // The pin's horizontal centre lies at 25% of the map's width and its bottom edge at 40% of
        // its height, each within 1 px.
        assertEquals(0.25f * mapView.width, pin.x + pin.width / 2f, 1f)
        assertEquals(0.4f * mapView.height, pin.y + pin.height, 1f)
    }

    @Test
    fun aRatingIsPostedAndShownOnTheProfile() {
        val controller = profileAt(DetailsItem.RatingItem::class.java)
        val profile = controller.get()
        // The rating row offers both the count and a prompt to review.
        assertTrue(texts(profile.list()).containsAll(listOf("3 ratings", "Write a review")))
        clickRow(profile.list(), "3 ratings")

        val rating = started(profile).get()
        val screen = rating.findViewById<View>(android.R.id.content)
        waitFor("the reviews") { texts(screen).contains("★★★★★ Great data demos") }
        assertEquals(listOf("3 ratings", "Write a review", "★★★★★ Great data demos", "★★★★ Friendly team", "Write a review"), texts(screen))
        rating.findViewById<RatingBar>(R.id.rate_bar).rating = 4f
        rating.findViewById<EditText>(R.id.review_edit).setText("Nice booth")
        rating.findViewById<View>(R.id.submit_button).performClick()
        waitFor("the rating") { texts(screen).contains("★★★★ Nice booth") }
        // After submitting, the count goes from 3 to 4, the user's four stars are shown, and the
        // new review is listed after the others with an option to edit it.
        assertEquals(listOf("4 ratings Your rating: 4", "★★★★★ Great data demos", "★★★★ Friendly team", "★★★★ Nice booth", "Nice booth", "Edit your review"), texts(screen))

        // Back on the profile, it loads again with the user's rating.
        controller.pause().stop().start().resume()
        // Once resumed, the profile has to report the new count and the user's own rating.
        waitFor("the profile's new rating") { texts(profile.list()).contains("4 ratings Your rating: 4") }
    }
}
