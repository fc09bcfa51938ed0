/*
 * Drives the guide's exhibitor and sponsor profile screens under Robolectric against a backend
 * that is started for each test and stopped after it. Each test builds a GuideActivity and opens a
 * profile, either by clicking a row in the exhibitors list or by switching content to a sponsor.
 * It then builds the activity the guide recorded as started, using started. Assertions read the
 * profile's DetailsAdapter rows through rows and labels, and click views found by their visible
 * text. Loading is asynchronous, so every check that follows a load polls with waitFor. Screens
 * opened from a profile are mostly checked through the params in the intent they record, not by
 * running them.
 */
package com.brivivel.android.app.fragments.guide

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.adapters.guide.details.DetailsAdapter
import com.brivivel.android.app.adapters.guide.details.DetailsItem
import com.brivivel.android.app.fragments.meetnow.MeetNowBottomSheet
import com.brivivel.android.app.fragments.note.NewNoteFragment
import com.brivivel.android.app.fragments.note.NotesFragment
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.startBackend
import com.brivivel.android.app.texts
import com.brivivel.android.app.ui.navigation.CONTENT_PARAMS
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.CreateConversationParams
import com.brivivel.android.app.ui.navigation.params.Empty
import com.brivivel.android.app.ui.navigation.params.ExhibitorParams
import com.brivivel.android.app.ui.navigation.params.SponsorParams
import com.brivivel.android.app.ui.navigation.transition.TransitionParams
import com.brivivel.android.app.waitFor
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
@Config(qualifiers = "w400dp-h2000dp")
class ProfilesTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own backend from
     * startBackend, and stopBackend ends it afterwards.
     */
    private val backend: BackendStandIn = startBackend()

    @After
    fun stopBackend() = backend.stop()

    private fun started(from: Activity): FragmentActivity {
        // nextStartedActivity removes the latest recorded start intent and returns it, so each
        // call of started needs its own start. If nothing was started, the intent is null and the
        // !! below fails at once.
        val intent = shadowOf(from).nextStartedActivity
        // Builds the activity class named in the intent and takes it through setup, which creates,
        // starts and resumes it. The same intent is passed in so that its extras reach the screen.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get() as FragmentActivity
    }

    /**
     * The visible screen is the first fragment in the manager with an inflated view, so fragments
     * without a view are skipped. If no fragment has a view, first throws NoSuchElementException.
     */
    private fun FragmentActivity.screen(): Fragment = supportFragmentManager.fragments.first { it.view != null }

    /**
     * Reads the items straight from the list's DetailsAdapter rather than from laid-out views, so
     * rows that are off screen count too.
     */
    private fun FragmentActivity.rows(): List<DetailsItem> = (findViewById<RecyclerView>(R.id.recycler_view).adapter as DetailsAdapter).items

    /** The rows as short labels: a section by its title, another row by its kind. */
    private fun FragmentActivity.labels() = rows().map { if (it is DetailsItem.GroupItem) it.title else it::class.java.simpleName }

    /** Clicks the list row showing [text]. */
    private fun clickRow(root: View, text: String) =
            generateSequence(findTextView(root, text)!!) { it.parent as? View }.first { it.parent is RecyclerView }.performClick()

    /**
     * Depth-first search in child order that returns the first TextView that is shown and whose
     * text equals the given text exactly. clickRow walks up from that match to the direct child of
     * a RecyclerView and clicks it, and fails if there is no match.
     */
    private fun findTextView(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.isShown && it.text.toString() == text }
        is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findTextView(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /**
     * Reads the content params from the "fragment_args" bundle of the next started intent, which
     * consumes that intent. The cast to P is unchecked.
     */
    private fun <P : ContentParams> FragmentActivity.startedParams(): P =
            shadowOf(this).nextStartedActivity.getBundleExtra("fragment_args")!!.getParcelable<ContentParams>(CONTENT_PARAMS) as P

    /** Exhibitors → [name], once its rows are in. */
    private fun exhibitorProfile(name: String = "Acme Robotics"): FragmentActivity {
        // A new guide is built on every call, so each profile comes from its own guide.
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        guide.contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.EXHIBITORS, Empty.create(),
                TransitionParams.buildFragmentTransition().build()))
        // Waits until the name appears among the texts of content_frame, which shows that the
        // exhibitors list has loaded.
        waitFor("the exhibitors") { texts(guide.findViewById(R.id.content_frame)).contains(name) }
        clickRow(guide.findViewById(R.id.content_frame), name)

        // The row click recorded an activity start, and started builds that profile activity.
        val profile = started(guide)
        assertTrue(profile.screen() is ExhibitorProfileFragment)
        // The profile fragment is shown before its rows arrive, hence the second wait.
        waitFor("the exhibitor's rows") { profile.rows().isNotEmpty() }
        return profile
    }

    @Test
    fun anExhibitorRowOpensItsProfileWithItsMeetNowSheet() {
        val profile = exhibitorProfile()
        // A section shows as its title followed by its rows. For example, "Products" followed by
        // two ProductItem entries means two products.
        assertEquals(listOf("SocialItem", "GetStartedItem", "RatingItem", "About", "DescriptionItem", "LevelItem", "LocationsItem", "IndustriesItem",
                "TagsItem", "Meet now", "MeetNowItem", "Media", "MediaGalleryItem", "Products", "ProductItem", "ProductItem",
                "Documents", "DocumentItem", "Related content", "ScheduleItem"), profile.labels())
        assertTrue(texts(profile.findViewById(R.id.motion_layout)).containsAll(listOf("Acme Robotics", "Hall A, booth 12", "Robots for every lab")))

        // Ada is available: the sheet offers a call and a message; a message starts a conversation with her.
        profile.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(profile.labels().indexOf("MeetNowItem"))
        // Scrolling to the MeetNowItem binds that row, and its representatives appear only after
        // that, so the test waits for the name.
        waitFor("the representatives") { findTextView(profile.findViewById(R.id.recycler_view), "Ada Lovelace") != null }
        (findTextView(profile.findViewById(R.id.recycler_view), "Ada Lovelace")!!.parent as View).findViewById<View>(R.id.meet_now_meet).performClick()
        // The meet button is a sibling of the name inside the name's parent view. The sheet it
        // opens is added asynchronously.
        waitFor("the sheet") { MeetNowBottomSheet.find(profile.supportFragmentManager) != null }
        val sheet = MeetNowBottomSheet.find(profile.supportFragmentManager)!!
        // The sheet lists its header first, then the call option, then the message option.
        assertEquals(listOf("Connect with Ada Lovelace", "Meet now", "Message"), texts(sheet.requireView()))
        clickRow(sheet.requireView(), "Message")
        // peekNextStartedActivity leaves the intent in place, so startedParams can still consume
        // it next.
        waitFor("the conversation") { shadowOf(profile).peekNextStartedActivity() != null }
        // The new conversation has exactly one participant, with the representative's id.
        assertEquals(listOf("a1"), profile.startedParams<CreateConversationParams>().participants.map { it.id })
    }

    @Test
    fun aRelatedScheduleBoundAgainReportsItsSessionsToTheNewListener() {
        val profile = exhibitorProfile()
        val list = profile.findViewById<RecyclerView>(R.id.recycler_view)
        // The position of the related-schedule row, used both for scrolling and for the view
        // holder lookup.
        val at = profile.labels().indexOf("ScheduleItem")
        list.scrollToPosition(at)
        // A view holder exists only once that position has been laid out.
        waitFor("the related schedule") { list.findViewHolderForAdapterPosition(at) != null }
        val adapter = list.adapter as DetailsAdapter
        val clicked = mutableListOf<String>()
        // The listener is replaced after the row's first bind.
        adapter.onRelatedSessionClick = { clicked += it.id() }
        // Rebinding the same holder at the same position must send clicks to the new listener, not
        // the one captured at the first bind.
        @Suppress("UNCHECKED_CAST")
        (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(list.findViewHolderForAdapterPosition(at)!!, at)
        // The nested sessions list inside the row uses the same id as the outer list, so it is
        // looked up from the row's itemView.
        val sessions = list.findViewHolderForAdapterPosition(at)!!.itemView.findViewById<RecyclerView>(R.id.recycler_view)
        // A spec of 0 means UNSPECIFIED, so the inner list gets an exact width of 400 px and any
        // height. It is then laid out at its measured height so that its children exist to be
        // clicked.
        sessions.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), 0)
        sessions.layout(0, 0, 400, sessions.measuredHeight)

        sessions.getChildAt(0).performClick()
        // A click on the first child must report the first session's id exactly once.
        assertEquals(listOf((adapter.items[at] as DetailsItem.ScheduleItem).sessions[0].id()), clicked)
    }

    @Test
    fun anExhibitorsNotesReturnToItsProfile() {
        val profile = exhibitorProfile("Cloudy Data")
        // The menu is read again at each use rather than kept, so the item acted on is the one in
        // the current menu.
        val menu = { profile.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu }

        // While the exhibitor has no notes, the notes item opens the note editor.
        menu().performIdentifierAction(R.id.menu_notes, 0)
        waitFor("the note editor") { profile.screen() is NewNoteFragment }
        profile.findViewById<android.widget.EditText>(R.id.note_edit).setText("Ask about the cloud")
        profile.findViewById<View>(R.id.note_save).performClick()
        // The wait also ends if the activity finishes, so the assertion that follows fails at once
        // instead of timing out.
        waitFor("the profile") { profile.isFinishing || profile.screen() is ExhibitorProfileFragment }
        assertFalse(profile.isFinishing)

        // Now that a note exists, the same menu item opens the notes list.
        menu().performIdentifierAction(R.id.menu_notes, 0)
        waitFor("the notes") { profile.screen() is NotesFragment }
        // Going back from the notes list must return to the profile, not close the activity.
        profile.onBackPressed()
        waitFor("the profile") { profile.isFinishing || profile.screen() is ExhibitorProfileFragment }
        assertFalse(profile.isFinishing)
        // After going back, the rows and the header text must both be shown again.
        waitFor("the profile's rows") { profile.rows().isNotEmpty() && "Cloudy Data" in texts(profile.findViewById(R.id.motion_layout)) }
    }

    @Test
    fun aSponsorProfileOpensItsSponsoredPostsAndItsRelatedExhibitor() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        (guide as BaseAppActivity).contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.SPONSOR, SponsorParams.create(Sponsor("s1", "f-sponsors"))))
        // Switching to a sponsor starts a separate profile activity, which started builds.
        val profile = started(guide)
        // These two rows arrive later than the others, so the test waits for both.
        waitFor("the sponsor's rows") { profile.labels().contains("SponsoredPostsItem") && profile.labels().contains("ExhibitorItem") }
        assertEquals(listOf("SocialItem", "SponsoredPostsItem", "About", "DescriptionItem", "LevelItem", "Media", "MediaGalleryItem",
                "Products", "ProductItem", "Related content", "ExhibitorItem"), profile.labels())

        // The sponsored posts row is set off by a divider above and below and a tiny top margin; a section title only by the space.
        val list = profile.findViewById<RecyclerView>(R.id.recycler_view)
        // The layout manager reports the top decoration that the list's item decorations added to
        // each item view.
        val layout = list.layoutManager!!
        fun top(position: Int) = layout.getTopDecorationHeight(list.findViewHolderForAdapterPosition(position)!!.itemView)
        val density = profile.resources.displayMetrics.density
        // For position 1, the sponsored posts row, the top decoration is a 1 dp divider, 8 dp of
        // space and a 4 dp margin, 13 dp in all. At density 2 that is 26 px, checked to within 1
        // px.
        assertEquals((1 + 8 + 4) * density, top(1).toFloat(), 1f)
        // Position 2, the "About" section title, gets only the 8 dp space.
        assertEquals(8 * density, top(2).toFloat(), 1f)

        // Clicking the sponsored posts row starts a separate posts screen.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val posts = started(profile)
        // The posts screen must show exactly two post titles, in this order.
        waitFor("the sponsored post") { texts(posts.findViewById(R.id.sponsored_posts)) == listOf("Globex Cloud: first month free", "Meet Globex at booth 12") }

        // The related exhibitor is the last row, so the list scrolls to it before searching for
        // its name.
        list.scrollToPosition(profile.rows().size - 1)
        waitFor("the related exhibitor") { findTextView(list, "Acme Robotics") != null }
        clickRow(list, "Acme Robotics")
        // The click starts an exhibitor profile whose params carry the related exhibitor's id.
        assertEquals("x1", profile.startedParams<ExhibitorParams>().exhibitor().id())
    }

    @Test
    fun theBookmarkTogglesAndANoteIsKept() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        (guide as BaseAppActivity).contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.SPONSOR, SponsorParams.create(Sponsor("s2", "f-sponsors"))))
        val profile = started(guide)
        val menu = profile.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu
        // The bookmark state loads asynchronously. "Add to favorites" is the title while the
        // sponsor is not bookmarked.
        waitFor("the bookmark state") { menu.findItem(R.id.menu_bookmark).title == "Add to favorites" }

        // Each action flips the title, and two toggles bring it back to the starting state.
        profile.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_bookmark, 0)
        waitFor("bookmarked") { menu.findItem(R.id.menu_bookmark).title == "Remove from favorites" }
        menu.performIdentifierAction(R.id.menu_bookmark, 0)
        waitFor("unbookmarked") { menu.findItem(R.id.menu_bookmark).title == "Add to favorites" }

        // Without notes the menu writes a new one; with one it lists the notes.
        menu.performIdentifierAction(R.id.menu_notes, 0)
        // The editor counts as shown once any NewNoteFragment has a view.
        waitFor("the note editor") { profile.supportFragmentManager.fragments.any { it is NewNoteFragment && it.view != null } }
        profile.findViewById<android.widget.EditText>(R.id.note_edit).setText("Ask about pricing")
        profile.findViewById<View>(R.id.note_save).performClick()
        // Saving the note returns to the sponsor profile.
        waitFor("the profile") { profile.screen() is SponsorProfileFragment }

        // Opening the same sponsor again builds a new activity, so the note must have been kept
        // outside the first one.
        guide.contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.SPONSOR, SponsorParams.create(Sponsor("s2", "f-sponsors"))))
        val again = started(guide)
        again.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_notes, 0)
        waitFor("the notes") { again.supportFragmentManager.fragments.any { it is NotesFragment && it.view != null } }
        // The notes list shows the saved note, followed by the "New note" entry.
        assertEquals(listOf("Ask about pricing", "New note"), texts(again.findViewById(android.R.id.content)))
        again.onBackPressed()
        waitFor("the profile") { again.screen() is SponsorProfileFragment }
    }
}
