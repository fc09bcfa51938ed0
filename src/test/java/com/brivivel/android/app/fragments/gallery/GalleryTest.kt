/*
 * Tests the full-screen gallery and its web-view video player under Robolectric with no backend.
 * Media items are parsed from inline JSON by the app's own ObjectMapper, whose "type" field
 * selects MediaImage or MediaVideo. The first test pages through the gallery and calls the
 * player's page callbacks by hand to check the overlay's timing. The second checks that
 * WebViewVideoPlayer holds commands back until the loaded page reports the matching video, and
 * that it sends them as javascript: URLs. The third checks that PlaybackConfigurationHandler
 * remembers playback per video and derives the volume from muted.
 */
package com.brivivel.android.app.fragments.gallery

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.FullscreenOrientationControlActivity
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.dagger.modules.AppModule
import com.brivivel.android.app.data.reductor.AppState
import com.brivivel.android.app.model.media.MediaImage
import com.brivivel.android.app.model.media.MediaImageViewable
import com.brivivel.android.app.model.media.MediaItem
import com.brivivel.android.app.model.media.MediaVideo
import com.brivivel.android.app.model.media.MediaVideoViewable
import com.brivivel.android.app.ui.navigation.ContentSwitcherCompat
import com.brivivel.android.app.utils.stream.webplayer.WebViewVideoPlayer
import com.brivivel.android.app.utils.stream.webplayer.WebViewVideoPlayer.PlayerState
import com.fasterxml.jackson.core.type.TypeReference
import com.yheriatovych.reductor.Store
import java.time.Duration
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
@Config(qualifiers = "w400dp-h800dp")
class GalleryTest {
    /**
     * Lazy, so the application context exists by the time a test first reads it.
     */
    private val media: List<MediaItem> by lazy {
        // An AppModule with a fresh store is built only for its configured objectMapper.
        AppModule(ApplicationProvider.getApplicationContext(), Store.create(AppState.reducer(), AppState())).objectMapper().readValue("""[
            {"type": "media-image", "id": "i1", "caption": "Booth", "origin": {"originId": "o1", "cropUrl": "", "cropResizeUrls": {"thumb": "http://127.0.0.1:1/a.jpg"}}},
            {"type": "media-image", "id": "i2", "caption": "Stage", "origin": {"originId": "o2", "cropUrl": "", "cropResizeUrls": {"thumb": "http://127.0.0.1:1/b.jpg"}}},
            {"type": "media-video", "id": "v1", "duration": 90, "url": "https://video.example/v1", "videoType": "youtube", "videoId": "yt1"}
        ]""", object : TypeReference<List<MediaItem>>() {})
    }

    /**
     * Runs the main looper's tasks that are due within ms of clock time; the default of 0 runs
     * only those already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun galleryPagesImagesAndAVideoAndHidesItsOverlayWhilePlaying() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val items = listOf(MediaImageViewable(media[0] as MediaImage), MediaImageViewable(media[1] as MediaImage),
                MediaVideoViewable(media[2] as MediaVideo))
        val fragment = ContentSwitcherCompat.asFragment(FullScreenGalleryParams(items, sourceId = "e1", sourceType = "exhibitor"),
                FullScreenGalleryFragment::class.java)
        // Robolectric only records this start, so the next statement builds the activity from the
        // recorded intent.
        guide.startActivity(FullscreenOrientationControlActivity.intent(guide, fragment))
        val gallery = Robolectric.buildActivity(FullscreenOrientationControlActivity::class.java,
                shadowOf(guide).nextStartedActivity).setup().get()
        idle()
        val title = gallery.findViewById<TextView>(R.id.toolbar_title)
        val mute = gallery.findViewById<View>(R.id.mute_button)
        // The title shows the 1-based page over the item count.
        assertEquals("1/3", title.text.toString())
        // The mute button is hidden on image pages and shown on the video page, as the next check
        // shows.
        assertFalse(mute.isShown)

        val pager = gallery.findViewById<RecyclerView>(R.id.pager)
        pager.scrollToPosition(2)
        idle()
        assertEquals("3/3", title.text.toString())
        assertTrue(mute.isShown)

        // the page reports its player ready, then playing: the saved start is applied, and the overlay goes after 5 s
        val player = pager.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<WebViewVideoPlayer>(R.id.web_view_player)
        player.onInitialized("youtube", "yt1")
        // Initialization with the loaded video's type and id makes the player send startPlayer to
        // the page.
        assertEquals("javascript:startPlayer()", shadowOf(player).lastLoadedUrl)
        player.onPlaying(true)
        assertTrue(player.isShown)
        // After 4.9 s the overlay, and with it the title, is still shown.
        idle(4_900)
        assertTrue(title.isShown)
        // Another 0.2 s passes the 5 s mark, and the title and mute button hide together.
        idle(200)
        assertFalse(title.isShown)
        assertFalse(mute.isShown)

        mute.performClick() // still there to tap: the volume goes to 0
        assertEquals("javascript:playerVolume(0.0)", shadowOf(player).lastLoadedUrl)
    }

    @Test
    fun playerQueuesCommandsUntilThePageIsReadyAndReportsItsState() {
        val player = WebViewVideoPlayer(ApplicationProvider.getApplicationContext())
        val states = mutableListOf<PlayerState>()
        player.setOnPlayerStateChanged { states.add(it) }
        player.load(WebViewVideoPlayer.VideoData("v9", "vimeo", "https://video.example/v9"))
        // The video URL is written into the HTML that is loaded with loadDataWithBaseURL.
        assertTrue(shadowOf(player).lastLoadDataWithBaseURL.data.contains("https://video.example/v9"))
        player.play()
        player.switchTo(12f)
        player.onPlaying(true) // not initialized yet: ignored
        // play and switchTo are held back, and onPlaying before initialization changes nothing, so
        // Loading is the only state reported.
        assertEquals(listOf(PlayerState.Loading), states)

        player.onInitialized("vimeo", "other") // another video's page
        // A ready report naming a different video id leaves the player loading.
        assertEquals(PlayerState.Loading, player.state)
        player.onInitialized("vimeo", "v9")
        // Once the matching id is reported, the held commands go out, the last being the seek to
        // 12.
        assertEquals("javascript:playerSeekPosition(12.0)", shadowOf(player).lastLoadedUrl)
        player.onPositionUpdated(13f)
        player.onPlaying(true)
        // The position reported before playing started is kept in the Ready state.
        assertEquals(13f, (player.state as PlayerState.Ready).state.position)
        player.playPause()
        assertEquals("javascript:pausePlayer()", shadowOf(player).lastLoadedUrl)
        player.onVideoAccessRestricted()
        assertTrue(player.state is PlayerState.Error)

        player.load(WebViewVideoPlayer.VideoData("x", "dailymotion", "https://video.example/x"))
        // Loading a dailymotion video after the error still leaves the player in Error.
        assertTrue(player.state is PlayerState.Error)
    }

    @Test
    fun playbackIsRememberedPerVideoAndMutingSetsTheVolume() {
        val handler = PlaybackConfigurationHandler(autoplay = true)
        val video = MediaVideoViewable(media[2] as MediaVideo)
        // With autoplay on, a video with no saved state starts playing from 0.
        assertEquals(VideoPlaybackState(true, 0f), handler.lastPlaybackState(video))
        handler.savePlaybackPosition(30f, video)
        handler.savePlaybackPlaying(false, video)
        assertEquals(VideoPlaybackState(false, 30f), handler.lastPlaybackState(video))
        // A copy that differs only in its url gets the defaults, so saved state is keyed to that
        // video, url included.
        assertEquals(VideoPlaybackState(true, 0f), handler.lastPlaybackState(MediaVideoViewable((media[2] as MediaVideo).copy(url = "https://video.example/v2"))))

        handler.muted = true
        // Muting gives a volume of 0, and unmuting gives 1.
        assertEquals(0f, handler.volume)
        handler.muted = false
        assertEquals(1f, handler.volume)
    }
}
