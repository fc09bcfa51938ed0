/*
 * Drives the streaming screens without a backend by starting them through the guide's content
 * switcher with params built in the test. The first test is one long flow, because
 * WebPlayerHelper.stateChannel lives for the whole process and keeps its state from test to test.
 * That flow loads a web stream into the player WebView and plays the page's side of the
 * "PlayerStateManager" JavaScript bridge. It checks when the controls hide and show, recreates the
 * activity to see the saved state applied again, leaves through the back dialog, and checks that a
 * second stream reaches the shared state. The second test opens one Zoom meeting twice and watches
 * the first screen's participant list.
 */
package com.brivivel.android.app.fragments.schedule.stream

import android.os.Looper
import android.view.View
import java.time.Duration
import android.webkit.WebView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.FullScreenActivity
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.model.features.items.WebStream
import com.brivivel.android.app.model.features.items.ZoomStream
import com.brivivel.android.app.texts
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.utils.stream.webplayer.WebPlayerHelper
import com.brivivel.android.app.utils.stream.webplayer.WebPlayerJsInterface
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
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class SessionStreamTest {
    /**
     * Runs only the tasks that are due now; the tests use idleFor where the clock must move
     * forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** One flow: the web player is a process-wide singleton, kept from test to test. */
    @Test
    fun streamPlaysOnTheWebPlayerIsRestoredAfterARecreateAndLeavingAsksFirst() {
        // The overlay permission is reported as missing, so leaving shows a dialog whose neutral
        // button opens the overlay settings.
        ShadowSettings.setCanDrawOverlays(false)
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        guide.contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.SESSION_STREAM,
                SessionStreamParams(WebStream("s1", "https://video.example/keynote", "youtube"), "https://speakers.example/s1")))
        val controller = Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(guide).nextStartedActivity).setup()
        var player = controller.get().findViewById<WebView>(R.id.session_stream_player)
        idle()
        // The stream address is embedded in HTML passed to loadDataWithBaseURL, not loaded as the
        // page's own URL.
        assertTrue(shadowOf(player).lastLoadDataWithBaseURL.data.contains("https://video.example/keynote"))

        // the speaker's bar: its link opens the browser, its close button dismisses it
        controller.get().findViewById<View>(R.id.speaker_button_link).performClick()
        // The link button opens the speaker's page as an intent whose data is the link given in
        // SessionStreamParams.
        assertEquals("https://speakers.example/s1", shadowOf(controller.get()).nextStartedActivity.dataString)
        controller.get().findViewById<View>(R.id.speaker_button_close).performClick()
        idle()
        // Closing removes the speaker bar from the view tree, so findViewById returns null instead
        // of a hidden view.
        assertEquals(null, controller.get().findViewById<View>(R.id.speaker_button_link))

        // the page reports as the embedded player does
        val page = shadowOf(player).getJavascriptInterface("PlayerStateManager") as WebPlayerJsInterface
        page.onInitialized("youtube", "s1")
        page.onPositionUpdated(42f)
        page.onPlaying(false)
        idle()
        // stateChannel.value holds the latest state: position 42 and paused.
        assertEquals(42f, WebPlayerHelper.stateChannel.value.streamState.position)
        assertEquals(false, WebPlayerHelper.stateChannel.value.streamState.playing)

        // controls: pinned while paused, hidden 5 s after playing starts, back on a tap
        val screen0 = controller.get()
        val playPause = screen0.findViewById<View>(R.id.player_button_play_pause)
        // While paused, six seconds pass and the controls stay clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue(playPause.isClickable)
        page.onPlaying(true)
        idle()
        // Five seconds after playing starts, the controls are no longer clickable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(playPause.isClickable)
        // A tap on the controls area shows them again.
        screen0.findViewById<View>(R.id.session_stream_controls).performClick()
        assertTrue(playPause.isClickable)
        playPause.performClick()
        // While playing, the button sends pausePlayer to the page as a javascript: URL.
        assertEquals("javascript:pausePlayer()", shadowOf(player).lastLoadedUrl)

        // recreate() destroys and rebuilds the activity, so the screen and the player must be
        // looked up again.
        controller.recreate()
        val screen = controller.get()
        player = screen.findViewById(R.id.session_stream_player)
        idle()
        (shadowOf(player).getJavascriptInterface("PlayerStateManager") as WebPlayerJsInterface).onInitialized("youtube", "s1")
        idle()
        // Once the new page reports that it is ready, it receives applyState with playing true and
        // position 42. That state comes from the shared channel, which the pause click did not
        // change, because only the page reports state.
        assertTrue(shadowOf(player).lastLoadedUrl.startsWith("javascript:applyState('{\"playing\":true,\"position\":42"))

        screen.onBackPressedDispatcher.onBackPressed()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        dialog.getActionButton(DialogAction.NEUTRAL).performClick()
        // The neutral button opens the overlay permission settings; the positive button, clicked
        // next, leaves the screen.
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).nextStartedActivity.action)
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        idle()
        assertTrue(screen.isFinishing)
        // Leaving finishes the screen and clears the stream from the shared state.
        assertEquals(null, WebPlayerHelper.stateChannel.value.stream)

        // the next stream reaches the player's state
        guide.contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.SESSION_STREAM,
                SessionStreamParams(WebStream("s2", "https://video.example/panel", "youtube"), null)))
        Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(guide).nextStartedActivity).setup()
        idle()
        // A new stream with no speaker link still reaches the shared state after the previous one
        // was cleared.
        assertEquals("s2", WebPlayerHelper.stateChannel.value.stream?.id)
    }

    @Test
    fun zoomMeetingListsItsParticipantsAsTheyJoinAndLeave() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        // Each call starts and builds a further screen for the same meeting and returns its
        // controller, so the test can take it down later.
        fun join() = guide.contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.ZOOM_STREAM,
                ZoomStreamParams(ZoomStream("z1", "https://zoom.example/j/1")))).let {
            Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(guide).nextStartedActivity).setup()
        }
        val first = join()
        idle()
        val me = texts(first.get().findViewById(R.id.zoom_users))
        // The first screen starts with a single participant, its own.
        assertEquals(1, me.size)
        val second = join()
        idle()
        assertEquals(2, texts(first.get().findViewById(R.id.zoom_users)).size)
        // Taking the second screen through pause, stop and destroy makes it leave, so the first
        // list goes back to its single original entry.
        second.pause().stop().destroy()
        idle()
        assertEquals(me, texts(first.get().findViewById(R.id.zoom_users)))
    }
}
