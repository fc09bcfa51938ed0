/*
 * Exercises the meet-now flow: the representatives list, the pre-meeting settings screen, the
 * meeting screen and the failed screen. open switches content on a guide, and started waits for a
 * recorded start before building that activity, because these starts happen after asynchronous
 * work. The meeting server is driven and queried directly through participants, send and leave.
 * waitRunning moves the main looper's clock forward 100 ms on each poll, so that timed callbacks
 * such as the callee answering can run.
 */
package com.brivivel.android.app.fragments.meetnow

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brivivel.android.app.App
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.adapters.meetnow.MeetingBottomSheetInfoAdapter
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.startBackend
import com.brivivel.android.app.texts
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentType
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.MeetNowMembersParams
import com.brivivel.android.app.ui.navigation.params.MeetingParams
import com.brivivel.android.app.waitFor
import com.brivivel.android.app.widget.PlayerToolbar
import com.brivivel.liveswitch.sdk.LiveSwitchServer
import com.brivivel.liveswitch.view.PresenterView
import com.google.android.material.tabs.TabLayout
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class MeetNowTest {
    private val backend: BackendStandIn = startBackend()

    @After
    fun stopBackend() = backend.stop()

    /**
     * When no guide is passed, a new one is built for the call.
     */
    private fun <P : ContentParams> open(type: ContentType<P>, params: P, guide: Activity = guide()): Activity {
        (guide as BaseAppActivity).contentSwitcher().switchContent(SwitcherParams.create(type, params))
        return started(guide)
    }

    private fun guide() = Robolectric.buildActivity(GuideActivity::class.java).setup().get()

    private fun started(from: Activity): Activity {
        // Peeking does not consume the intent, so nextStartedActivity on the next line still finds
        // it.
        waitFor("a screen from ${from.javaClass.simpleName}") { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** Waits while the main looper's clock runs (the callee answers after a while). */
    private fun waitRunning(what: String, condition: () -> Boolean) = waitFor(what) {
        // Each poll moves the paused main looper 100 ms ahead and runs whatever became due, then
        // checks the condition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    private fun Activity.opponent() = findViewById<PresenterView>(R.id.opponent_video_view).presenter

    /**
     * Leaving takes three steps: click the leave button, confirm the dialog's positive action,
     * then wait while the clock runs until the activity finishes.
     */
    private fun leave(meeting: Activity, button: Int = R.id.meeting_button_leave) {
        meeting.findViewById<View>(button).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        waitRunning("the meeting to close") { meeting.isFinishing }
    }

    @Test
    fun anAvailableRepresentativeIsCalledWithTheChosenSettingsUntilTheUserLeaves() {
        // The camera permission is granted on the application, so the settings screen can start
        // with the camera on.
        shadowOf(backendContext()).grantPermissions(Manifest.permission.CAMERA)
        val members = open(ContentTypes.MEET_NOW_MEMBERS, MeetNowMembersParams("exhibitor", "f-exhibitors", "x1"))
        val list = members.findViewById<RecyclerView>(R.id.recycler_view)
        // The list shows four representatives, each as a name followed by a status.
        waitFor("the representatives") { list.childCount == 4 }
        assertEquals(listOf("Ada Lovelace", "Available", "Alan Turing", "Unavailable", "Grace", "In a meeting"), texts(list).take(6))

        // Child 1 is the unavailable representative, and clicking it must start nothing.
        list.getChildAt(1).performClick()
        assertEquals(null, shadowOf(members).peekNextStartedActivity())
        list.getChildAt(0).performClick()
        val settings = started(members)
        // The settings screen shows the signed-in user's name once it has loaded.
        waitFor("the user") { "Sam Taylor" in texts(settings.window.decorView) }
        assertTrue(settings.findViewById<CompoundButton>(R.id.meeting_control_camera).isChecked)
        // The microphone is turned off here, so the meeting must open with it off and the camera
        // on.
        settings.findViewById<CompoundButton>(R.id.meeting_control_microphone).isChecked = false
        settings.findViewById<View>(R.id.meet_now_start).performClick()

        val meeting = started(settings)
        // The settings screen closes as the meeting starts.
        assertTrue(settings.isFinishing)
        assertEquals(listOf("Ada Lovelace", "Connecting you to"), texts(meeting.findViewById(R.id.initial_call_view)))
        // The answer arrives only as the clock runs, after which the opponent view shows the
        // callee with id a1.
        waitRunning("Ada to answer") { meeting.opponent()?.userId == "a1" }
        assertEquals(View.GONE, meeting.findViewById<View>(R.id.initial_call_view).visibility)
        val controls = meeting.findViewById<PlayerToolbar>(R.id.meeting_toolbar).menu
        assertTrue(controls.findItem(R.id.meeting_control_camera).isChecked)
        assertFalse(controls.findItem(R.id.meeting_control_microphone).isChecked)
        assertEquals(View.VISIBLE, meeting.findViewById<View>(R.id.my_video_view).visibility)

        leave(meeting)
        // After the user leaves, the meeting's channel has no participants left.
        assertEquals(emptyList<String>(), LiveSwitchServer.participants("channel-m1").map { it.userId })
    }

    @Test
    fun theCalleeLeavingShowsTheWaitingViewWithoutLeaveAndMessagesCountOnTheChatTab() {
        val callee = Attendee("a1", "Ada", "Lovelace")
        val guide = guide()
        // Waits for the timeline, so the guide has finished loading before the meeting starts.
        waitFor("the timeline") { guide.texts(R.id.timeline_list).isNotEmpty() }
        // The meeting service is started with the same params the meeting screen is opened with.
        App.component(guide).meetingServiceManager().start(MeetingParams("x1", callee))
        val meeting = open(ContentTypes.MEETING, MeetingParams("x1", callee), guide)
        waitRunning("Ada to answer") { meeting.opponent() != null }
        val leave = meeting.findViewById<View>(R.id.meeting_button_leave)
        // The leave button is fully visible while the callee is present.
        assertEquals(1f, leave.alpha)

        val channel = LiveSwitchServer.participants("channel-m1")
        // A message sent as the callee must show an unread count of 1 on the chat tab.
        LiveSwitchServer.send("channel-m1", channel.first { it.userId == "a1" }, "Hello")
        waitRunning("the unread badge") { meeting.findViewById<TextView>(R.id.meeting_chat_tab_badge)?.text == "1" }
        // Selecting the organization page must show the exhibitor's name.
        meeting.findViewById<TabLayout>(R.id.meeting_bottom_sheet_tabs).getTabAt(MeetingBottomSheetInfoAdapter.Pages.ORGANIZATION.position)!!.select()
        waitRunning("the organization page") { "Acme Robotics" in texts(meeting.findViewById(R.id.meeting_bottom_sheet_view_pager)) }

        // The callee's client leaves the channel, which must bring back the waiting view.
        LiveSwitchServer.leave("channel-m1", channel.first { it.userId == "a1" }.clientId)
        waitRunning("the waiting view") { meeting.findViewById<View>(R.id.initial_call_view).visibility == View.VISIBLE }
        assertEquals("Waiting for Ada Lovelace to come back…", meeting.findViewById<TextView>(R.id.status_text).text.toString())
        // While the meeting waits for the callee, the leave button is hidden with alpha 0 and
        // clicking it opens no dialog. Leaving goes through the handset-down button instead.
        assertEquals(0f, leave.alpha)
        leave.performClick()
        assertEquals(null, ShadowDialog.getLatestDialog())
        leave(meeting, R.id.handset_down_button)
    }

    @Test
    fun callingARepresentativeInAnotherMeetingOpensTheFailedScreen() {
        // The representative with id a3 is the one listed as in a meeting.
        val settings = open(ContentTypes.MEET_NOW_PRE_MEETING, MeetingParams("x1", Attendee("a3", "Grace")))
        settings.findViewById<View>(R.id.meet_now_start).performClick()
        val meeting = started(settings)
        // The meeting screen opens the failed screen itself and finishes.
        val failed = started(meeting)
        assertTrue(meeting.isFinishing)
        assertEquals(listOf("Grace is in another meeting", "You can send them a message instead.", "Close"), texts(failed.window.decorView))
    }

    private fun backendContext() = androidx.test.core.app.ApplicationProvider.getApplicationContext<App>()
}
