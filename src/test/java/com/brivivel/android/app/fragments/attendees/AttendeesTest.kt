/*
 * Covers attendee screens opened from GuideActivity against BackendStandIn: the user's own profile
 * with badge, QR codes, photo editing and camera settings, another attendee's profile and social
 * links, and the attendees list with its leaderboard. openOwnProfile reaches its screen by posting
 * and clicking the author, and openAttendees by picking Attendees in the drawer. Each started
 * screen is rebuilt with Robolectric from the intent the previous activity recorded. Two tests
 * call SocialMetadataHelper and AttendeeQRCodesPresenterImpl directly, the second through a proxy
 * RpcApi, with no activity at all.
 */
package com.brivivel.android.app.fragments.attendees

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import com.brivivel.android.app.App
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.FullScreenActivity
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.fragments.TimeLineFragment
import com.brivivel.android.app.fragments.backendUp
import com.brivivel.android.app.fragments.settings.EditAvatarBottomSheet
import com.brivivel.android.app.model.SocialNetwork
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.attendee.AttendeeQRCode
import com.brivivel.android.app.model.profile.Profile
import com.brivivel.android.app.model.profile.SocialNetworkInfo
import com.brivivel.android.app.mvp.attendees.AttendeeQRCodesPresenter
import com.brivivel.android.app.mvp.attendees.AttendeeQRCodesPresenterImpl
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.texts
import com.brivivel.android.app.utils.social.SocialMetadataHelper
import com.brivivel.android.app.waitFor
import com.fasterxml.jackson.databind.ObjectMapper
import java.lang.reflect.Proxy
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rx.Observable

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class AttendeesTest {
    private var backend: BackendStandIn? = null

    @After
    fun stopBackend() {
        backend?.stop()
    }

    /**
     * Posting first makes sure a post authored by the user exists, so clicking its author opens
     * the user's own profile.
     */
    private fun openOwnProfile(): FullScreenActivity {
        backend = backendUp()
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val timeline = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as TimeLineFragment
        // Waits for the user before posting, so the new post carries the user as author.
        waitFor("the user") { timeline.userAttendeeProvider.attendee() != null }
        activity.findViewById<android.widget.EditText>(R.id.post_input).setText("At the registration desk")
        activity.findViewById<View>(R.id.post_send).performClick()
        waitFor("the post") { "At the registration desk" in activity.texts(R.id.timeline_list) }

        // The row is matched by its text among the laid-out children rather than by position.
        val list = activity.findViewById<RecyclerView>(R.id.timeline_list)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "At the registration desk" in texts(it) }
                .findViewById<View>(R.id.post_author).performClick()
        // The author click starts FullScreenActivity, rebuilt here from the intent GuideActivity
        // recorded.
        val profile = Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        // Other attendees' profiles in this file show no badge entry, so "My badge" marks the
        // user's own.
        waitFor("the profile") { "My badge" in profile.texts(R.id.content_frame) }
        return profile
    }

    @Test
    fun theUsersBadgeShowsTheirQRCodesWithAPageIndicator() {
        val profile = openOwnProfile()
        // The own profile lists the name, a connected network, the badge entry and the photo
        // action.
        assertEquals(listOf("Sam Taylor", "twitter", "My badge", "Edit photo"), profile.texts(R.id.content_frame))

        profile.findViewById<View>(R.id.attendee_badge).performClick()
        val badge = Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()

        waitFor("the codes") { badge.texts(R.id.badge_codes).isNotEmpty() }
        // The badge shows the user's name, the code's label and the page indicator text.
        assertEquals(listOf("Sam Taylor", "Entry", "● ○"), badge.texts(R.id.content_frame))
        // The first code's image has a drawable once rendered.
        assertNotNull(badge.findViewById<RecyclerView>(R.id.badge_codes).getChildAt(0).findViewById<ImageView>(R.id.qr_code_image).drawable)
    }

    @Test
    fun theUserEditsTheirPhotoWithTheCameraOrFromTheGallery() {
        val profile = openOwnProfile()
        profile.findViewById<View>(R.id.attendee_edit_photo).performClick()
        // The bottom sheet lives in the content fragment's child fragment manager, so it is looked
        // up there.
        val fragments = profile.supportFragmentManager.findFragmentById(R.id.content_frame)!!.childFragmentManager
        waitFor("the menu") { EditAvatarBottomSheet.find(fragments) != null }
        val menu = EditAvatarBottomSheet.find(fragments)!!.requireView()
        // The menu's two rows are the camera and gallery choices.
        assertEquals(listOf("Take photo", "Choose photo"), texts(menu))

        // Row 1 is "Choose photo", which asks for content through ACTION_GET_CONTENT.
        menu.findViewById<RecyclerView>(R.id.bottom_menu_list).getChildAt(1).performClick()
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(profile).nextStartedActivity.action)
        // Picking an action closes the sheet.
        waitFor("the menu closed") { EditAvatarBottomSheet.find(fragments) == null }
    }

    @Test
    fun takingAPhotoOpensTheCameraSettingsWhoseFrontBackSwitchFlipsEachTime() {
        val profile = openOwnProfile()
        profile.findViewById<View>(R.id.attendee_edit_photo).performClick()
        val fragments = profile.supportFragmentManager.findFragmentById(R.id.content_frame)!!.childFragmentManager
        waitFor("the menu") { EditAvatarBottomSheet.find(fragments) != null }
        // Row 0 is "Take photo", which opens the camera settings in FullScreenActivity.
        EditAvatarBottomSheet.find(fragments)!!.requireView().findViewById<RecyclerView>(R.id.bottom_menu_list).getChildAt(0).performClick()
        val camera = Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        val front = camera.findViewById<CompoundButton>(R.id.camera_front)
        val flash = camera.findViewById<CompoundButton>(R.id.camera_flash)

        flash.performClick()
        front.performClick()
        // Each click toggles its own switch; flash and front are independent.
        waitFor("the front camera") { front.isChecked && flash.isChecked }
        // A second click on the front switch flips it back to the back camera.
        front.performClick()
        waitFor("the back camera") { !front.isChecked }
        // The flash choice is kept in the app component's camera config provider, not only on the
        // switch.
        assertEquals(true, App.component(camera).cameraConfigProvider().getState().flashOn)
    }

    @Test
    fun anAttendeesProfileOpensTheirConnectedNetworksTheEventShows() {
        backend = backendUp()
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        waitFor("the timeline") { activity.texts(R.id.timeline_list).isNotEmpty() }

        // Row 0 is Ada Lovelace's post, as the seeded timeline starts with it.
        activity.findViewById<RecyclerView>(R.id.timeline_list).getChildAt(0).findViewById<View>(R.id.post_author).performClick()
        val profile = Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        waitFor("the networks") { profile.texts(R.id.attendee_networks).isNotEmpty() }
        // Her profile lists only facebook among networks and, unlike the user's, no badge or photo
        // action.
        assertEquals(listOf("Ada Lovelace", "facebook"), profile.texts(R.id.content_frame))

        profile.findViewById<ViewGroup>(R.id.attendee_networks).getChildAt(0).performClick()
        // Clicking the network row opens her facebook profile address as the intent's data.
        assertEquals("https://www.facebook.com/ada.lovelace", shadowOf(profile).nextStartedActivity.dataString)
    }

    private fun openAttendees(): GuideActivity {
        backend = backendUp()
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        // Opened without animation so the drawer rows can be read and clicked at once.
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        waitFor("the drawer") { "Attendees" in activity.texts(R.id.left_menu_frame) }
        val drawer = activity.findViewById<RecyclerView>(R.id.navigation_list)
        (0 until drawer.childCount).map { drawer.getChildAt(it) }.first { texts(it) == listOf("Attendees") }.performClick()
        // Waits until the attendees feature has listed someone.
        waitFor("the attendees") { activity.texts(R.id.attendees_list).isNotEmpty() }
        return activity
    }

    @Test
    fun theAttendeesFeatureListsTheEventsAttendeesAndOpensAProfile() {
        val activity = openAttendees()
        // The list holds four attendees, the user among them, in this order.
        assertEquals(listOf("Ada Lovelace", "Alan Turing", "Grace", "Sam Taylor"), activity.texts(R.id.attendees_list))

        // Row 1 is Alan Turing, whose profile shows only his name.
        activity.findViewById<RecyclerView>(R.id.attendees_list).getChildAt(1).performClick()
        val profile = Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        waitFor("the profile") { profile.texts(R.id.content_frame).isNotEmpty() }
        assertEquals(listOf("Alan Turing"), profile.texts(R.id.content_frame))
    }

    @Test
    fun theLeaderboardRanksMostPointsFirstEqualPointsByName() {
        val activity = openAttendees()
        // Clicking the toolbar switches the list to the leaderboard.
        activity.findViewById<View>(R.id.attendees_toolbar).performClick()
        // Leaderboard rows join a name and points with "·", so its appearance marks the switch.
        waitFor("the leaderboard") { "·" in activity.texts(R.id.attendees_list).joinToString() }
        // Alan Turing and Grace tie at 30 and the last two tie at 0, each tie ordered by name; the
        // leaderboard also lists an attendee missing from the attendees list.
        assertEquals(listOf("Leaderboard", "Alan Turing · 30", "Grace · 30", "Ada Lovelace · 15", "Eve · 0", "Sam Taylor · 0"),
                activity.texts(R.id.content_frame))

        // Row 1 of the leaderboard is Grace, so the click opens her profile rather than Alan
        // Turing's.
        activity.findViewById<RecyclerView>(R.id.attendees_list).getChildAt(1).performClick()
        val profile = Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        waitFor("the profile") { profile.texts(R.id.content_frame).isNotEmpty() }
        assertEquals(listOf("Grace"), profile.texts(R.id.content_frame))
    }

    @Test
    fun socialProfileLinksPreferTheStoredAddressThenTheNetworksOwnFormOfTheAccount() {
        val helper = SocialMetadataHelper(ObjectMapper())
        // link builds a Profile whose connection map and metadata map hold only the given network,
        // so each case checks one rule.
        fun link(network: SocialNetwork, metadata: String?, connected: Boolean = true) = helper.getSocialProfileUrl(
                Profile(mapOf(network.name to connected), mapOf(network.metadataName to metadata)), network)

        // A stored profileURL wins over the nickname.
        assertEquals("https://x.example/me", link(SocialNetwork.twitter, """{"profileURL":"https://x.example/me","nickname":"sam"}"""))
        // With only a nickname, twitter forms the address from it.
        assertEquals("https://twitter.com/sam", link(SocialNetwork.twitter, """{"nickname":"sam"}"""))
        // linkedin forms no address from a nickname.
        assertEquals(null, link(SocialNetwork.linkedin, """{"nickname":"sam"}"""))
        // A network marked as not connected gives no link even with an account id.
        assertEquals(null, link(SocialNetwork.facebook, """{"accountID":"ada"}""", connected = false))
        // Metadata that is not JSON gives null rather than an exception.
        assertEquals(null, link(SocialNetwork.facebook, "not json"))
        // The title joins the first and last name from metadata made by createMetadata.
        assertEquals("Ann Lee", helper.getSocialTitle(Profile(mapOf("twitter" to true),
                mapOf("twitter_metadata" to helper.createMetadata(SocialNetworkInfo("1", "Ann", "Lee", null)))), SocialNetwork.twitter))
    }

    @Test
    fun oneCodeHasNoPagingTwoToFiveHaveAnIndicatorOtherCountsACounter() {
        // Returns [page counter shown, page indicator shown] after attaching a view for a user
        // with the given number of codes.
        fun paging(codes: Int): List<Boolean> {
            val user = Attendee("a4", barcodes = List(codes) { AttendeeQRCode("code $it") })
            // The proxy answers every RpcApi call with Observable.just(user), whatever method is
            // called.
            val rpcApi = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RpcApi::class.java)) { _, _, _ -> Observable.just(user) } as RpcApi
            // Both flags start false and keep that value unless the presenter calls the view.
            val shown = mutableListOf(false, false)
            // shown is read right after attachView returns, so the flags reflect only calls the
            // presenter made by then.
            AttendeeQRCodesPresenterImpl(UserAttendeeProvider(rpcApi, "conf22cwye")).attachView(object : AttendeeQRCodesPresenter.View {
                override fun onShowPageCounter(show: Boolean) { shown[0] = show }
                override fun onShowPageIndicator(show: Boolean) { shown[1] = show }
                override fun onQRCodesReceived(codes: List<AttendeeQRCode>) = Unit
            })
            return shown
        }

        // No codes shows the counter.
        assertEquals(listOf(true, false), paging(0))
        // One code shows neither.
        assertEquals(listOf(false, false), paging(1))
        // Two to five codes show the indicator; 5 is the upper bound checked.
        assertEquals(listOf(false, true), paging(2))
        assertEquals(listOf(false, true), paging(5))
        // Six codes switch to the counter.
        assertEquals(listOf(true, false), paging(6))
    }
}
